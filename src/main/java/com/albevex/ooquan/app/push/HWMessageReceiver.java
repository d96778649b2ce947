/*
 * Receives HMS push events and turns them into Protocol objects passed to ThirdPushTokenMgr's
 * notifyCompactProtocol. onMessageReceived fills a Protocol from the message id, sender,
 * notification fields and the data payload parsed as JSON into a string Bundle. onNewToken stores
 * the new token and then calls setPushTokenToTIM. getIntentData rebuilds a Protocol from the
 * extras of an intent carrying a push message id.
 */
package com.albevex.ooquan.app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HWMessageReceiver extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Protocol protocol = new Protocol();
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        protocol.setUnique(remoteMessage.getMessageId());
        // A data-only message has no notification part, and keeps the defaults for its fields.
        if (notification != null) {
            protocol.setMessage(notification.getBody());
            protocol.setTitle(notification.getTitle());
        }
        protocol.setAccount(remoteMessage.getFrom());
        String data = remoteMessage.getData();
        try {
            // If the data is not a JSON object the exception is only printed; extra stays unset
            // but the message is still forwarded below.
            JSONObject jsonObject = new JSONObject(data);
            Bundle bundle = new Bundle();
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = iterator.next();
                // Each value is stored as its string form, so the number 5 arrives as "5" and a
                // nested object as JSON text.
                bundle.putString(key, jsonObject.get(key).toString());
            }
            protocol.setExtra(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (notification != null) {
            protocol.setId(notification.getNotifyId());
            // Importance and visibility ints go through the enums, so an unknown importance
            // becomes DEFAULT and an unknown visibility PRIVATE.
            protocol.setImportance(NotificationImportance.valueOfImportance(notification.getImportance()));
            protocol.setPlaySound(!TextUtils.isEmpty(notification.getSound()));
            protocol.setGroup(notification.getChannelId());
            protocol.setLargeIcon(notification.getIcon());
            protocol.setNumber(notification.getBadgeNumber());
            // Vibrate is on when the vibrate pattern has at least one entry, and playSound when a
            // sound name is present.
            protocol.setVibrate(notification.getVibrateConfig() != null && notification.getVibrateConfig().length > 0);
            protocol.setVisibility(NotificationVisibility.valueOfVisibility(notification.getVisibility()));
        }
        ThirdPushTokenMgr.getInstance().notifyCompactProtocol(getApplicationContext(), protocol);
    }

    @Override
    public void onNewToken(String token) {
        //获取本地Token并上报
        ThirdPushTokenMgr.getInstance().setThirdPushToken(token, getApplicationContext());
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

    public static void getIntentData(Intent intent, Context context){
        if (intent != null) {
            String unique = intent.getStringExtra("_push_msgid");
            intent.getStringExtra("_push_cmd_type");
            // -1 is used when the intent carries no notify id.
            int notifyId = intent.getIntExtra("_push_notifyid", -1);
            Bundle extra = intent.getExtras();
            // Intents without a non-empty _push_msgid produce no Protocol.
            if (null != extra && !TextUtils.isEmpty(unique)) {
                Protocol protocol = new Protocol();
                Bundle notification = new Bundle();
                for (String key : extra.keySet()) {
                    // Bundle.getString returns null for extras that are not Strings, so such keys
                    // are copied with a null value.
                    String value = extra.getString(key);
                    notification.putString(key, value);
                }
                protocol.setExtra(notification);
                protocol.setUnique(unique);
                protocol.setId(notifyId);
                ThirdPushTokenMgr.getInstance().notifyCompactProtocol(context, protocol);
            }
        }
    }
}
