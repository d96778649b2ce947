/*
 * Contract for media fetchers: resolve an element to a URL, then record that URL or an error in a
 * message map.
 */
package com.albevex.ooquan.app.tim;

import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMElem;

public interface TimFetcher {
    void getToUrl(TIMElem elem, final TimFeedback feedback);

    void writeFetcher(String url, TimFetcherSupplier supplier, TIMElem elem, WritableMap messageRef);

    void writeError(int code, String desc, TIMElem elem, WritableMap messageRef);
}
