/*
 * Holds the vendor push token and the React context shared by the push code, and turns
 * notifications into either MainActivity launches or JavaScript events. initial must run before
 * getInstance, which otherwise returns null. A token goes through setThirdPushToken, which stores
 * and broadcasts it, and then setPushTokenToTIM, which hands it to Tencent IM. Notification taps
 * go through notifyCompactProtocol and wait in a queue while lazy, until setLazy(false) starts
 * them. fetchCompactProtocol instead emits a remoteFetch event carrying the notification as JSON.
 */
package com.albevex.ooquan.app.push;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.utils.IMFunc;
import com.albevex.ooquan.app.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPushTokenMgr {
    private static final String TAG = "ThirdPushTokenMgr";

    private String mThirdPushToken;
    private ReactApplicationContext mContext;

    private boolean lazy = true;
    /**
     * 50 is only the starting capacity; the list grows as intents are queued.
     */
    private List<Intent> queue = new ArrayList<>(50);

    private ThirdPushTokenMgr(ReactApplicationContext context) {
        mContext = context;
    }

    private static class ThirdPushTokenHolder {
        private static ThirdPushTokenMgr instance = null;
    }

    public static ThirdPushTokenMgr getInstance() {
        return ThirdPushTokenHolder.instance;
    }

    public boolean isLazy() {
        return lazy;
    }

    /**
     * Turning lazy off starts every queued intent through the stored context and then empties the
     * queue. Those intents carry FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs.
     * Setting lazy back to true resumes queueing.
     */
    public void setLazy(boolean lazy) {
        this.lazy = lazy;
        if (!lazy) {
            for (Intent intent : queue) {
                mContext.startActivity(intent);
            }
            queue.clear();
        }
    }

    public static void initial(ReactApplicationContext context) {
        ThirdPushTokenHolder.instance = new ThirdPushTokenMgr(context);
    }

    public void sendEvent(String eventName, Object params) {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * True only if a running process named like the package is at foreground importance and lists
     * at least one package. A null process list counts as background.
     */
    private boolean isApplicationInForeground() {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                if (process.processName.equals(mContext.getPackageName())) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (process.pkgList.length > 0) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取启动 Activity 的意图
     *
     * @param extra extra
     * @return Intent
     */
    public Intent createCompactContentIntent(Bundle extra) {
        // The caller's bundle is changed in place to carry userInteraction true, then nested under
        // the notification key. SINGLE_TOP lets a MainActivity already on top receive the intent
        // rather than starting a new copy.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        extra.putBoolean("userInteraction", true);
        intent.putExtra("notification", extra);
        return intent;
    }

    /**
     * create application pending event intent
     */
    public PendingIntent createCompactContentPendingIntent(Protocol protocol, Intent intent) {
        // The protocol id is the request code. With FLAG_UPDATE_CURRENT, two protocols with id 7
        // share one PendingIntent, and the later extras replace the earlier ones.
        return PendingIntent.getActivity(mContext, protocol.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Starts the content activity as a new task, or queues it while lazy.
     */
    public void notifyCompactProtocol(Context context, Protocol protocol) {
        Intent intent = createCompactContentIntent(protocol.toBundle());
        // The OR keeps the SINGLE_TOP flag set by createCompactContentIntent.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isLazy()) {
            queue.add(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Sends the notification to JavaScript as a JSON string under dataJSON, marked as not
     * user-driven and with the current foreground state.
     */
    public void fetchCompactProtocol(Protocol protocol) {
        try {
            JSONObject jsonObject = protocol.toJSON();
            jsonObject.put("userInteraction", false);
            jsonObject.put("foreground", isApplicationInForeground());
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("dataJSON", jsonObject.toString());
            sendEvent("remoteFetch", writableMap);
        } catch (JSONException e) {
            // Toast needs a thread with a Looper, so the error is shown from a new thread that
            // prepares one.
            new Thread(() -> {
                Looper.prepare();
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                Looper.loop();
            }).start();
        }
    }

    public String getThirdPushToken() {
        return mThirdPushToken;
    }

    /**
     * Stores the token, then broadcasts it to the app's own package only, with the action package
     * name plus .RNPushNotificationRegisteredToken. A null context only stores it.
     */
    public void setThirdPushToken(String token, Context context) {
        mThirdPushToken = token;
        if (context != null) {
            String packageName = context.getPackageName();
            Intent intent = new Intent(packageName + ".RNPushNotificationRegisteredToken");
            intent.putExtra("token", token);
            intent.setPackage(packageName);
            context.sendBroadcast(intent);
        }

    }

    /**
     * An empty or missing token stops here, and the result of the IM call is only logged.
     */
    public void setPushTokenToTIM() {
        String token = getThirdPushToken();
        if (TextUtils.isEmpty(token)) {
            QLog.i(TAG, "setPushTokenToTIM third token is empty");
            return;
        }
        TIMOfflinePushToken param;
        // The first argument depends on the brand. XiaoMi and Huawei share the Xiaomi business id,
        // and unlisted brands get the Huawei one.
        if (IMFunc.isBrandXiaoMi()) {
            param = new TIMOfflinePushToken(Constants.XM_PUSH_BUZID, token);
        } else if (IMFunc.isBrandHuawei()) {
            param = new TIMOfflinePushToken(Constants.XM_PUSH_BUZID, token);
        } else if (IMFunc.isBrandMeizu()) {
            param = new TIMOfflinePushToken(Constants.MZ_PUSH_BUZID, token);
        } else if (IMFunc.isBrandOppo()) {
            param = new TIMOfflinePushToken(Constants.OPPO_PUSH_BUZID, token);
        } else if (IMFunc.isBrandVivo()) {
            param = new TIMOfflinePushToken(Constants.VIVO_PUSH_BUZID, token);
        } else {
            param = new TIMOfflinePushToken(Constants.HW_PUSH_BUZID, token);
        }
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "setOfflinePushToken err code = " + code);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "setOfflinePushToken success");
            }
        };
        TIMManager.getInstance().setOfflinePushToken(param, callBack);
    }
}
