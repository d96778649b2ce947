package com.albevex.ooquan.app.tim;

import android.util.Pair;

import com.facebook.react.bridge.ReadableMap;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * Callbacks from MessageConverter. acceptSending gets a list that convert clears once it finishes.
 */
public interface TimFetcherConsumer {
    /**
     * call it on sending initializing.
     */
    void acceptSending(TIMMessage message, List<Pair<ElemType, ReadableMap>> rawElements);

    /**
     * call it for each fetchable element of a message.
     */
    void acceptFetching(TIMMessage message, TIMElem elem, List<Pair<String, TimFetcher>> fetchers);
}
