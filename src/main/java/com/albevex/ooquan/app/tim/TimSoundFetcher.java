/*
 * Resolves the download URL of a sound element through the IM SDK and records the outcome on that
 * message's entry in a bridge message map. getToUrl passes the SDK's asynchronous result to the
 * TimFeedback. writeFetcher and writeError locate the entry in "elements" by the sound element's
 * uuid and replace it with a copy carrying either "url" or "status" and "errorMessage". Unlike the
 * video fetchers, these fields sit directly on the entry, not in a nested map.
 */
package com.albevex.ooquan.app.tim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.albevex.ooquan.app.exif.PathResolver;

public class TimSoundFetcher implements TimFetcher {
    @Override
    public void getToUrl(TIMElem timElem, TimFeedback feedback) {
        // Any element other than a sound element makes this cast throw ClassCastException.
        TIMSoundElem sound = (TIMSoundElem) timElem;

        sound.getUrl(new TIMValueCallBack<String>() {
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
    public void writeFetcher(String url, TimFetcherSupplier supplier, TIMElem timElem, WritableMap writableMap) {
        TIMSoundElem soundElem = (TIMSoundElem) timElem;

        PathResolver resolver = new PathResolver(url);
        ReadableArray extractElements = TimUtils.getReadableElements(writableMap);

        if (extractElements != null) {
            int idx = TimUtils.findReadableElementIndex(extractElements, soundElem.getUuid());

            if (idx >= 0) {
                WritableMap data = Arguments.createMap();
                ReadableMap stored = extractElements.getMap(idx);
                // The whole entry is copied, so its other keys survive and only "url" is set or
                // overwritten.
                data.merge(stored);
                data.putString("url", resolver.toProtocol());
                // Only the entry at idx is replaced; its neighbours keep their order.
                WritableArray latestElements = TimUtils.spliceReadableArray(extractElements, idx, 1, new ReadableMap[]{data});
                TimUtils.rewriteElements(writableMap, latestElements);
            }
        }
    }

    @Override
    public void writeError(int code, String desc, TIMElem timElem, WritableMap writableMap) {
        TIMSoundElem soundElem = (TIMSoundElem) timElem;
        ReadableArray extractElements = TimUtils.getReadableElements(writableMap);

        if (extractElements != null) {
            int idx = TimUtils.findReadableElementIndex(extractElements, soundElem.getUuid());
            if (idx >= 0) {
                WritableMap data = Arguments.createMap();
                ReadableMap stored = extractElements.getMap(idx);
                // The error fields are added beside whatever the entry already holds, including a
                // "url" from an earlier success.
                data.merge(stored);
                data.putInt("status", code);
                data.putString("errorMessage", desc);
                WritableArray latestElements = TimUtils.spliceReadableArray(extractElements, idx, 1, new ReadableMap[]{data});
                TimUtils.rewriteElements(writableMap, latestElements);
            }
        }
    }
}
