/*
 * Handles MZ push SDK callbacks: a registration status passes its push id to ThirdPushTokenMgr,
 * and a notification click becomes a Protocol forwarded to notifyCompactProtocol. The alias, tag,
 * unregister and push-switch callbacks have empty bodies, so those events are ignored.
 */
package com.albevex.ooquan.app.push;

import android.content.Context;
import android.os.Bundle;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.Iterator;

import org.json.JSONObject;

public class MZMessageReceiver extends MzPushMessageReceiver {

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        ThirdPushTokenMgr.getInstance().setThirdPushToken(registerStatus.getPushId(), context);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // Notify id, content and title are copied directly, and the task id serves as the unique
        // key.
        Protocol protocol = new Protocol();
        protocol.setId(mzPushMessage.getNotifyId());
        protocol.setUnique(mzPushMessage.getTaskId());
        protocol.setMessage(mzPushMessage.getContent());
        protocol.setTitle(mzPushMessage.getTitle());
        // Content that does not parse as a JSON object throws, and because the forward sits inside
        // the try, the click is then dropped after the stack trace is printed.
        String data = mzPushMessage.getSelfDefineContentString();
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
    }

}
