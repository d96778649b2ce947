/*
 * Exposes push setup to React Native under the module name NotificationPush. Creating the module
 * creates the shared token manager. registerPush starts the vendor push service chosen by device
 * brand, and getToken reports the token the manager holds. register ends the manager's lazy mode,
 * so queued notification taps start MainActivity.
 */
package com.albevex.ooquan.app.push;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.meizu.cloud.pushsdk.PushManager;
import com.tencent.imsdk.utils.IMFunc;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushModule extends ReactContextBaseJavaModule {

    PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // initial replaces the shared manager each time a module is built, so its queue and token
        // start empty again.
        ThirdPushTokenMgr.initial(reactContext);
    }

    @Override
    public String getName() {
        return "NotificationPush";
    }

    @ReactMethod
    public void registerPush() {
        // Brands are tested in order, and any brand not matched falls through to Xiaomi
        // registration. Vivo's token arrives later through VivoMessageReceiver.onReceiveRegId;
        // here the turn-on result is only logged.
        if (IMFunc.isBrandVivo()) {
            PushClient.getInstance(getReactApplicationContext()).initialize();
            PushClient.getInstance(getReactApplicationContext()).turnOnPush(state -> Log.d("state", Integer.toString(state)));
        } else if (IMFunc.isBrandOppo()) {
            // On devices without Heytap push support nothing is registered. Failures in init or
            // register are printed and swallowed.
            if (HeytapPushManager.isSupportPush()) {
                try {
                    HeytapPushManager.init(getReactApplicationContext(), true);
                    HeytapPushManager.register(getReactApplicationContext(), "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
                        @Override
                        public void onRegister(int code, String token) {
                            // The token is stored and broadcast first, because setPushTokenToTIM
                            // reads the stored value.
                            ThirdPushTokenMgr.getInstance().setThirdPushToken(token, getReactApplicationContext());
                            ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                        }

                        @Override
                        public void onUnRegister(int i) {

                        }

                        @Override
                        public void onSetPushTime(int i, String s) {

                        }

                        @Override
                        public void onGetPushStatus(int i, int i1) {

                        }

                        @Override
                        public void onGetNotificationStatus(int i, int i1) {

                        }
                    });
                    HeytapPushManager.requestNotificationPermission();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (IMFunc.isBrandMeizu()) {
            PushManager.register(getReactApplicationContext(), "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        } else {
            MiPushClient.registerPush(getReactApplicationContext(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        }
    }

    @ReactMethod
    public void getToken(Callback method) {
        // Passes null when no vendor has delivered a token yet.
        method.invoke(ThirdPushTokenMgr.getInstance().getThirdPushToken());
    }

    @ReactMethod
    public void register() {
        ThirdPushTokenMgr.getInstance().setLazy(false);
    }

}
