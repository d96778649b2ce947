/*
 * Declares one hook that prepares a message element using a TimFetcherSupplier.
 */
package com.albevex.ooquan.app.tim;

import com.tencent.imsdk.TIMElem;

public interface TimPrepare {
    void prepare(TimFetcherSupplier supplier, TIMElem elem);
}
