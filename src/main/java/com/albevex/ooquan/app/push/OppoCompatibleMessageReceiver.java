/*
 * Handles OPPO push data messages through the compatible callback service and forwards each one as
 * a Protocol to notifyCompactProtocol. The content string is used twice: as the message text, and
 * parsed as a JSON object whose entries become string extras.
 */
package com.albevex.ooquan.app.push;

import android.content.Context;
import android.os.Bundle;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import java.util.Iterator;

import org.json.JSONObject;

public class OppoCompatibleMessageReceiver extends CompatibleDataMessageCallbackService {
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
            // This call sits inside the try, so content that is not JSON is never forwarded.
            ThirdPushTokenMgr.getInstance().notifyCompactProtocol(context, protocol);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass handler runs for every message, whether or not parsing succeeded.
        super.processMessage(context, dataMessage);
    }
}
