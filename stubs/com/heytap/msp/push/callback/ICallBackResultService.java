// Stand-in for OPPO's push SDK (a device push service, not served here): callback for HeytapPushManager results.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    /** code 0 is success. */
    void onRegister(int code, String token);

    void onUnRegister(int code);

    void onSetPushTime(int code, String time);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
