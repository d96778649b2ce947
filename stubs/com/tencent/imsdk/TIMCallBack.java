// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the outcome of a call without a result.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
