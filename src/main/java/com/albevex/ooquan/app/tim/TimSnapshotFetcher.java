/*
 * Resolves the download URL of a video element's snapshot image through the IM SDK and records the
 * outcome in a bridge message map. getToUrl asks the SDK asynchronously and passes the URL, or the
 * error code and text, to the TimFeedback. writeFetcher records a resolved URL and writeError
 * records a failure. Both find the message's entry in the map's "elements" array by the snapshot
 * uuid and swap in a copy whose nested "snapshot" map carries the new fields. When there is no
 * "elements" array or no entry matches, the map is left untouched.
 */
package com.albevex.ooquan.app.tim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideoElem;
import com.albevex.ooquan.app.exif.PathResolver;

public class TimSnapshotFetcher implements TimFetcher {
    @Override
    public void getToUrl(TIMElem timElem, TimFeedback feedback) {
        // The cast throws ClassCastException for any element that is not a video element, so this
        // fetcher must only be paired with video elements.
        TIMVideoElem videoElem = (TIMVideoElem) timElem;
        videoElem.getSnapshotInfo().getUrl(new TIMValueCallBack<String>() {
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
        TIMSnapshot snapshot = videoElem.getSnapshotInfo();

        PathResolver resolver = new PathResolver(url);
        ReadableArray extractElements = TimUtils.getReadableElements(writableMap);

        if (extractElements != null) {
            // The match uses the snapshot's uuid, which findReadableElementIndex also looks for
            // inside an entry's nested "snapshot" map.
            int idx = TimUtils.findReadableElementIndex(extractElements, snapshot.getUuid());

            if (idx >= 0) {
                // The nested snapshot map is copied and then given "url", so an earlier url is
                // overwritten while its other keys survive.
                WritableMap data = Arguments.createMap();
                ReadableMap stored = extractElements.getMap(idx);
                data.merge(stored.getMap("snapshot"));
                data.putString("url", resolver.toProtocol());
                // The outer entry is rebuilt as a new map around the updated snapshot, because
                // entries read from the array are ReadableMaps with no way to change them in
                // place.
                WritableMap elemRef = Arguments.createMap();
                elemRef.merge(stored);
                elemRef.putMap("snapshot", data);
                // Replaces exactly the one entry at idx. For example, entries [a, b, c]
                // with index 1 become [a, elemRef, c].
                WritableArray latestElements = TimUtils.spliceReadableArray(extractElements, idx, 1, new ReadableMap[]{elemRef});
                TimUtils.rewriteElements(writableMap, latestElements);
            }
        }
    }

    @Override
    public void writeError(int status, String err, TIMElem timElem, WritableMap writableMap) {
        TIMVideoElem videoElem = (TIMVideoElem) timElem;
        TIMSnapshot snapshot = videoElem.getSnapshotInfo();
        ReadableArray extractElements = TimUtils.getReadableElements(writableMap);

        if (extractElements != null) {
            int idx = TimUtils.findReadableElementIndex(extractElements, snapshot.getUuid());
            if (idx >= 0) {
                WritableMap data = Arguments.createMap();
                ReadableMap stored = extractElements.getMap(idx);
                // This is the same rebuild as writeFetcher, but the snapshot map gains "status"
                // and "errorMessage" instead of "url"; an existing "url" key is kept.
                data.merge(stored.getMap("snapshot"));
                data.putInt("status", status);
                data.putString("errorMessage", err);
                WritableMap elemRef = Arguments.createMap();
                elemRef.merge(stored);
                elemRef.putMap("snapshot", data);
                WritableArray latestElements = TimUtils.spliceReadableArray(extractElements, idx, 1, new ReadableMap[]{elemRef});
                TimUtils.rewriteElements(writableMap, latestElements);
            }
        }
    }
}
