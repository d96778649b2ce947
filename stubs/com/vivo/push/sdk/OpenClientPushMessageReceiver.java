// Stand-in for vivo's push SDK (a device push service, not served here): receiver base dispatching a reg id or a click.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

import java.io.Serializable;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.push.sdk.ACTION_RECEIVE";
    /** A reg id String (to onReceiveRegId). */
    public static final String EXTRA_REG_ID = "com.vivo.push.extra.REG_ID";
    /** A clicked UPSNotificationMessage (to onNotificationMessageClicked). */
    public static final String EXTRA_MESSAGE = "com.vivo.push.extra.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra(EXTRA_REG_ID);
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof UPSNotificationMessage) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) message);
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
