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

/**
 * Fetcher for sound elements. Unlike the video and snapshot fetchers, it writes onto the element
 * entry itself rather than into a sub-map.
 */
public class TimSoundFetcher implements TimFetcher {
    /**
     * Requests the sound's download URL and passes either result to feedback from the SDK
     * callback.
     */
    @Override
    public void getToUrl(TIMElem timElem, TimFeedback feedback) {
        TIMSoundElem sound = (TIMSoundElem) timElem;

        sound.getUrl(new TIMValueCallBack<String>() {
            @Override
            public void onError(int i, String s) {
                feedback.onFailed(i, s);
            }

            @Override
            public void onSuccess(String s) {
                feedback.onSuccess(s);
            }
        });
    }

    /**
     * Puts "url" at the top level of the entry found by the sound's uuid. Nothing changes when
     * "elements" is absent or no entry matches.
     */
    @Override
    public void writeFetcher(String localPath, TimFetcherSupplier fetcher, TIMElem timElem, WritableMap writableMap) {
        TIMSoundElem soundElem = (TIMSoundElem) timElem;

        PathResolver resolver = new PathResolver(localPath);
        ReadableArray extractElements = TimUtils.getReadableElements(writableMap);

        if (extractElements != null) {
            int storageIdx = TimUtils.findReadableElementIndex(extractElements, soundElem.getUuid());

            if (storageIdx >= 0) {
                WritableMap data = Arguments.createMap();
                ReadableMap stored = extractElements.getMap(storageIdx);
                // Copies the whole entry so its other keys survive the rewrite.
                data.merge(stored);
                data.putString("url", resolver.toProtocol());
                // Only the entry at storageIdx is replaced; its neighbours keep their order.
                WritableArray latestElements = TimUtils.spliceReadableArray(extractElements, storageIdx, 1, new ReadableMap[]{data});
                TimUtils.rewriteElements(writableMap, latestElements);
            }
        }
    }

    /**
     * Adds status and errorMessage to the top level of the matching entry and keeps any existing
     * "url".
     */
    @Override
    public void writeError(int err, String errMessage, TIMElem timElem, WritableMap writableMap) {
        TIMSoundElem soundElem = (TIMSoundElem) timElem;
        ReadableArray extractElements = TimUtils.getReadableElements(writableMap);

        if (extractElements != null) {
            int storageIdx = TimUtils.findReadableElementIndex(extractElements, soundElem.getUuid());
            if (storageIdx >= 0) {
                WritableMap data = Arguments.createMap();
                ReadableMap stored = extractElements.getMap(storageIdx);
                data.merge(stored);
                data.putInt("status", err);
                data.putString("errorMessage", errMessage);
                WritableArray latestElements = TimUtils.spliceReadableArray(extractElements, storageIdx, 1, new ReadableMap[]{data});
                TimUtils.rewriteElements(writableMap, latestElements);
            }
        }
    }
}
