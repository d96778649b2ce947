/*
 * Resolves the download URL of a video element's video file through the IM SDK and records the
 * outcome in a bridge message map. getToUrl passes the SDK's asynchronous URL or error to the
 * TimFeedback. writeFetcher and writeError find the message entry in "elements" by the video's
 * uuid. They replace it with a rebuilt entry whose nested "video" map gains "url", or "status" and
 * "errorMessage". Nothing changes when the map has no "elements" or no entry matches.
 */
package com.albevex.ooquan.app.tim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.albevex.ooquan.app.exif.PathResolver;

public class TimVideoFetcher implements TimFetcher {

    @Override
    public void getToUrl(TIMElem timElem, TimFeedback feedback) {
        // The cast throws ClassCastException for a non-video element.
        TIMVideoElem videoElem = (TIMVideoElem) timElem;
        videoElem.getVideoInfo().getUrl(new TIMValueCallBack<String>() {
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
        TIMVideoElem videoElem = (TIMVideoElem) timElem;
        TIMVideo video = videoElem.getVideoInfo();

        PathResolver resolver = new PathResolver(url);
        ReadableArray extractElements = TimUtils.getReadableElements(writableMap);

        if (extractElements != null) {
            // findReadableElementIndex checks an entry's nested "video" uuid only when the entry
            // has no top-level "uuid".
            int idx = TimUtils.findReadableElementIndex(extractElements, video.getUuid());

            if (idx >= 0) {
                // Copying the stored "video" map first keeps its other keys, and the put then
                // overwrites any earlier "url".
                WritableMap data = Arguments.createMap();
                ReadableMap stored = extractElements.getMap(idx);
                data.merge(stored.getMap("video"));
                data.putString("url", resolver.toProtocol());
                // The entry is rebuilt around the new video map, so its sibling keys such as
                // "snapshot" are kept.
                WritableMap elemRef = Arguments.createMap();
                elemRef.merge(stored);
                elemRef.putMap("video", data);
                // Replaces only the entry at idx and leaves the rest in order.
                WritableArray latestElements = TimUtils.spliceReadableArray(extractElements, idx, 1, new ReadableMap[]{elemRef});
                TimUtils.rewriteElements(writableMap, latestElements);
            }
        }
    }

    @Override
    public void writeError(int status, String err, TIMElem timElem, WritableMap writableMap) {
        TIMVideoElem videoElem = (TIMVideoElem) timElem;
        TIMVideo video = videoElem.getVideoInfo();
        ReadableArray extractElements = TimUtils.getReadableElements(writableMap);

        if (extractElements != null) {
            int idx = TimUtils.findReadableElementIndex(extractElements, video.getUuid());
            if (idx >= 0) {
                WritableMap data = Arguments.createMap();
                ReadableMap stored = extractElements.getMap(idx);
                // The error fields are added to a copy of the video map, so a "url" from an
                // earlier success stays in place.
                data.merge(stored.getMap("video"));
                data.putInt("status", status);
                data.putString("errorMessage", err);
                WritableMap elemRef = Arguments.createMap();
                elemRef.merge(stored);
                elemRef.putMap("video", data);
                WritableArray latestElements = TimUtils.spliceReadableArray(extractElements, idx, 1, new ReadableMap[]{elemRef});
                TimUtils.rewriteElements(writableMap, latestElements);
            }
        }
    }
}
