/*
 * Fetches the download URL of a file element and writes it, or an error, into the matching entry
 * of a message's bridge map. getToUrl forwards the SDK's URL callback to the feedback. Both write
 * methods locate the entry by the element's uuid and replace it with an updated copy.
 */
package com.albevex.ooquan.app.tim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.albevex.ooquan.app.exif.PathResolver;

public class TimFileFetcher implements TimFetcher {
    @Override
    public void getToUrl(TIMElem elem, final TimFeedback feedback) {
        ((TIMFileElem) elem).getUrl(new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                feedback.onFailed(code, desc);
            }

            @Override
            public void onSuccess(String url) {
                feedback.onSuccess(url);
            }
        });
    }

    @Override
    public void writeFetcher(String url, TimFetcherSupplier supplier, TIMElem elem, WritableMap messageRef) {
        TIMFileElem fileElem = (TIMFileElem) elem;
        PathResolver resolver = new PathResolver(url);
        ReadableArray elements = TimUtils.getReadableElements(messageRef);
        // When getReadableElements yields null, nothing is written.
        if (elements != null) {
            int idx = TimUtils.findReadableElementIndex(elements, fileElem.getUuid());
            // A negative index means no entry carries this uuid, and the map is left unchanged.
            if (idx >= 0) {
                // The entry is copied into a new writable map, which gains "url" and is spliced
                // back at idx, replacing exactly one item.
                WritableMap elemRef = Arguments.createMap();
                elemRef.merge(elements.getMap(idx));
                elemRef.putString("url", resolver.toProtocol());
                WritableArray fixedElements = TimUtils.spliceReadableArray(
                        elements,
                        idx,
                        1,
                        new ReadableMap[]{elemRef}
                );
                // The spliced array is stored back into messageRef so the caller's map reflects
                // the change.
                TimUtils.rewriteElements(messageRef, fixedElements);
            }
        }
    }

    @Override
    public void writeError(int code, String desc, TIMElem elem, WritableMap out) {
        TIMFileElem fileElem = (TIMFileElem) elem;
        ReadableArray elements = TimUtils.getReadableElements(out);
        if (elements != null) {
            int idx = TimUtils.findReadableElementIndex(elements, fileElem.getUuid());
            if (idx >= 0) {
                WritableMap elemRef = Arguments.createMap();
                elemRef.merge(elements.getMap(idx));
                // "status" takes the SDK error code and "errorMessage" its description; the other
                // fields of the entry are kept through merge.
                elemRef.putInt("status", code);
                elemRef.putString("errorMessage", desc);
                WritableArray replacer = TimUtils.spliceReadableArray(
                        elements,
                        idx,
                        1,
                        new ReadableMap[]{elemRef}
                );

                TimUtils.rewriteElements(out, replacer);
            }
        }
    }

}
