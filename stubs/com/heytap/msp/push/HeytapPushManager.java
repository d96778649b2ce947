// Stand-in for OPPO's push SDK (a device push service, not served here): init, then register answers with a new token.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static Context initializedApp;

    private HeytapPushManager() {
    }

    public static boolean isSupportPush() {
        return true;
    }

    public static void init(Context context, boolean debug) {
        initializedApp = context.getApplicationContext();
    }

    /** Answers onRegister(0, token) at once, or onRegister(-1, null) if this app was not init-ed. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (initializedApp != context.getApplicationContext()) {
            callback.onRegister(-1, null);
            return;
        }
        callback.onRegister(0, appKey + "." + UUID.randomUUID());
    }

    public static void requestNotificationPermission() {
    }
}
