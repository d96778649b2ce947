/*
 * Helpers for the "elements" array of a bridge message map, and for adapting bridge callbacks to
 * an IM SDK callback. The fetchers chain the array helpers: read the array, find an entry's index
 * by uuid, build a new array with that entry replaced, and write it back under the same key.
 */
package com.albevex.ooquan.app.tim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMCallBack;

public class TimUtils {
    /**
     * Returns null when the key is absent, which makes the fetchers skip their update.
     */
    public static ReadableArray getReadableElements(ReadableMap readableMap) {
        return readableMap.hasKey("elements") ? readableMap.getArray("elements") : null;
    }

    /**
     * A null array leaves the map unchanged rather than storing null.
     */
    public static void rewriteElements(WritableMap writableMap, ReadableArray elements) {
        if (elements != null) {
            writableMap.putArray("elements", elements);
        }
    }

    /**
     * An entry with a top-level "uuid" is compared on that key alone; only entries without one are
     * searched in their nested "video" map, then "snapshot", then each map in "images". The first
     * matching index wins, and -1 means no match. For example, an entry {video:{uuid:"a"},
     * snapshot:{uuid:"b"}} is found for both "a" and "b". A null uuid throws NullPointerException
     * as soon as a uuid is compared.
     */
    public static int findReadableElementIndex(ReadableArray array, String uuid) {
        int size = array.size();

        for (int i = 0; i < size; i++) {
            ReadableMap target = array.getMap(i);
            if (target.hasKey("uuid")) {
                if (uuid.equals(target.getString("uuid"))) {
                    return i;
                }
            } else {
                if (target.hasKey("video")) {
                    ReadableMap videoMap = target.getMap("video");
                    if (videoMap.hasKey("uuid")) {
                        if (uuid.equals(videoMap.getString("uuid"))) {
                            return i;
                        }
                    }
                }

                if (target.hasKey("snapshot")) {
                    ReadableMap snapshotMap = target.getMap("snapshot");
                    if (snapshotMap.hasKey("uuid")) {
                        if (uuid.equals(snapshotMap.getString("uuid"))) {
                            return i;
                        }
                    }
                }

                if (target.hasKey("images")) {
                    ReadableArray imageArray = target.getArray("images");
                    int imageMax = imageArray.size();

                    for (int j = 0; j < imageMax; j++) {
                        ReadableMap imageMap = imageArray.getMap(j);
                        if (imageMap.hasKey("uuid")) {
                            if (uuid.equals(imageMap.getString("uuid"))) {
                                return i;
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }



    /**
     * Builds a new array rather than changing the input: entries before start and from start +
     * deleteCount onward are copied, with newItem placed between them. With deleteCount 0 it only
     * inserts, so [a, b, c] with start 1 and item x gives [a, x, b, c]. start must not exceed the
     * array size.
     */
    public static WritableArray spliceReadableArray(ReadableArray array, int start, int deleteCount, ReadableMap[] newItem) {
        WritableArray spliced = Arguments.createArray();
        for (int i = 0; i < start; i ++) {
            WritableMap next = Arguments.createMap();
            next.merge(array.getMap(i));
            spliced.pushMap(next);
        }

        for (ReadableMap map: newItem) {
            spliced.pushMap(map);
        }

        int size = array.size();

        for (int i = start + deleteCount; i < size; i ++) {
            WritableMap next = Arguments.createMap();
            next.merge(array.getMap(i));
            spliced.pushMap(next);
        }

        return spliced;
    }

    /**
     * Either callback may be null, in which case that outcome is ignored; fail receives the SDK
     * error code and description.
     */
    public static TIMCallBack createCallBack(Callback success, Callback fail) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (fail != null) {
                    fail.invoke(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (success != null) {
                    success.invoke();
                }
            }
        };
    }
}
