/*
 * Handles OPPO push data messages through DataMessageCallbackService the same way as the
 * compatible receiver, and rebuilds a Protocol from an intent's extras. processMessage parses the
 * content as JSON into string extras and forwards the Protocol only when parsing succeeds; the
 * superclass handler runs afterwards in either case.
 */
package com.albevex.ooquan.app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

import java.util.Iterator;

import org.json.JSONObject;

public class OppoMessageReceiver extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        Protocol protocol = new Protocol();
        protocol.setId(dataMessage.getNotifyID());
        protocol.setUnique(dataMessage.getMessageID());
        protocol.setMessage(dataMessage.getContent());
        protocol.setTitle(dataMessage.getTitle());
        String data = dataMessage.getContent();
        try {
            JSONObject jsonObject = new JSONObject(data);
            Bundle bundle = new Bundle();
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                bundle.putString(key, value == null ? "" : value.toString());
            }
            protocol.setExtra(bundle);
            ThirdPushTokenMgr.getInstance().notifyCompactProtocol(context, protocol);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.processMessage(context, dataMessage);
    }

    /**
     * Unlike the HW version, any intent with extras is forwarded, and the Protocol carries only
     * those extras, with no unique key or notify id set.
     */
    public static void getIntentData(Intent intent, Context context){
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                Protocol protocol = new Protocol();
                Bundle notification = new Bundle();
                for (String key : bundle.keySet()) {
                    // Extras that are not Strings come back null from getString and are copied as
                    // null.
                    String value = bundle.getString(key);
                    notification.putString(key, value);
                }
                protocol.setExtra(notification);
                ThirdPushTokenMgr.getInstance().notifyCompactProtocol(context, protocol);
            }
        }
    }
}
