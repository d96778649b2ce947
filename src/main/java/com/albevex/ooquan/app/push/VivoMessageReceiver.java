/*
 * Receives Vivo push callbacks. A tapped notification becomes a Protocol passed to the shared
 * manager's notifyCompactProtocol, and a new registration id is stored, broadcast and sent to
 * Tencent IM.
 */
package com.albevex.ooquan.app.push;

import android.content.Context;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VivoMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // The new Protocol keeps its random id and its HIGH priority and importance defaults.
        Protocol protocol = new Protocol();
        protocol.setUnique(Long.toString(msg.getMsgId()));
        protocol.setMessage(msg.getContent());
        protocol.setTitle(msg.getTitle());
        Map<String, String> map = msg.getParams();
        // A message without params stops here, and nothing is passed to notifyCompactProtocol.
        if (map != null) {
            Bundle extras = new Bundle();
            for (String key : map.keySet()) {
                String value = map.get(key);
                extras.putString(key, value == null ? "" : value);
            }
            protocol.setExtra(extras);
            ThirdPushTokenMgr.getInstance().notifyCompactProtocol(context, protocol);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId, context);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

}
