/*
 * Fetches the URL of the original-size image of an image element and records it, or an error, in
 * the message's bridge map. getImage picks which image is used, and subclasses override it to pick
 * another size. Writing works on two levels: inside the element entry found by uuid, the nested
 * "images" entry with the same uuid is copied and updated, then the element entry is rebuilt
 * around the new array and spliced back into "elements".
 */
package com.albevex.ooquan.app.tim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.albevex.ooquan.app.exif.PathResolver;

public class TimImageFetcher implements TimFetcher {
    @Override
    public void getToUrl(TIMElem elem, final TimFeedback feedback) {
        // Unlike the file fetcher, the URL is read directly from the image object, so feedback is
        // called before getToUrl returns.
        TIMImage img = getImage((TIMImageElem) elem);

        if (img != null) {
            feedback.onSuccess(img.getUrl());
            return;
        }

        // When no image of the wanted type exists, the failure code is -1 with an empty
        // description.
        feedback.onFailed(-1, "");
    }

    @Override
    public void writeFetcher(String url, TimFetcherSupplier supplier, TIMElem elem, WritableMap messageRef) {
        TIMImage img = getImage((TIMImageElem) elem);
        ReadableArray elements = TimUtils.getReadableElements(messageRef);
        if (elements != null) {
            // The chosen image's uuid is used both to find the element entry here and to find the
            // image inside its "images" array below.
            int idx = TimUtils.findReadableElementIndex(elements, img.getUuid());
            if (idx >= 0) {
                ReadableMap elemRef = elements.getMap(idx);
                ReadableArray images = elemRef.getArray("images");
                // For example, with images [thumbnail, original] where only index 1 has the
                // matching uuid, only index 1 is replaced and the thumbnail entry is kept as is.
                for (int i = 0; i < images.size(); i++) {
                    ReadableMap image = images.getMap(i);
                    if (img.getUuid().equals(image.getString("uuid"))) {
                        WritableMap imageRef = Arguments.createMap();
                        imageRef.merge(image);
                        PathResolver resolver = new PathResolver(url);
                        imageRef.putString("url", resolver.toProtocol());
                        WritableArray fixedImages = TimUtils.spliceReadableArray(
                                images,
                                i,
                                1,
                                new ReadableMap[]{imageRef}
                        );
                        // The element entry is copied and given the new images array, then
                        // replaces the old entry at idx.
                        WritableMap rsp = Arguments.createMap();
                        rsp.merge(elemRef);
                        rsp.putArray("images", fixedImages);
                        WritableArray replacer = TimUtils.spliceReadableArray(
                                elements,
                                idx,
                                1,
                                new ReadableMap[]{rsp}
                        );

                        TimUtils.rewriteElements(messageRef, replacer);

                        // Stops at the first image with the uuid, so any later duplicate stays
                        // untouched.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void writeError(int code, String desc, TIMElem elem, WritableMap out) {
        TIMImage img = getImage((TIMImageElem) elem);
        ReadableArray elements = TimUtils.getReadableElements(out);
        // The write is also skipped when the element has no image of the wanted type.
        if (elements != null && img != null) {
            int idx = TimUtils.findReadableElementIndex(elements, img.getUuid());
            if (idx >= 0) {
                ReadableMap elemRef = elements.getMap(idx);
                ReadableArray images = elemRef.getArray("images");
                for (int i = 0; i < images.size(); i++) {
                    ReadableMap image = images.getMap(i);
                    if (img.getUuid().equals(image.getString("uuid"))) {
                        WritableMap imageRef = Arguments.createMap();
                        imageRef.merge(image);
                        // The error goes on the nested image entry, not on the element entry:
                        // "status" gets the code and "errorMessage" the description.
                        imageRef.putInt("status", code);
                        imageRef.putString("errorMessage", desc);
                        WritableArray fixedImages = TimUtils.spliceReadableArray(
                                images,
                                i,
                                1,
                                new ReadableMap[]{imageRef}
                        );
                        WritableMap rsp = Arguments.createMap();
                        rsp.merge(elemRef);
                        rsp.putArray("images", fixedImages);
                        WritableArray replacer = TimUtils.spliceReadableArray(
                                elements,
                                idx,
                                1,
                                new ReadableMap[]{rsp}
                        );

                        TimUtils.rewriteElements(out, replacer);

                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the first image of type Original in list order, or null when the list has none.
     */
    protected TIMImage getImage(TIMImageElem elem) {
        for (TIMImage img : elem.getImageList()) {
            if (img.getType() == TIMImageType.Original) {
                return img;
            }
        }

        return null;
    }
}
