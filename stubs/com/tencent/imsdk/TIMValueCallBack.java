// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the outcome of a call with a result.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
