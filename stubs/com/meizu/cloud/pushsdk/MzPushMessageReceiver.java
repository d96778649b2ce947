// Stand-in for Meizu's push SDK (a device push service, not served here): receiver base dispatching a delivered status or click.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.io.Serializable;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.meizu.cloud.pushsdk.ACTION_RECEIVE";
    /** A status object or an MzPushMessage (a click); its type picks the callback. */
    public static final String EXTRA_MESSAGE = "com.meizu.cloud.pushsdk.extra.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof RegisterStatus) {
            onRegisterStatus(context, (RegisterStatus) message);
        } else if (message instanceof SubAliasStatus) {
            onSubAliasStatus(context, (SubAliasStatus) message);
        } else if (message instanceof SubTagsStatus) {
            onSubTagsStatus(context, (SubTagsStatus) message);
        } else if (message instanceof UnRegisterStatus) {
            onUnRegisterStatus(context, (UnRegisterStatus) message);
        } else if (message instanceof PushSwitchStatus) {
            onPushStatus(context, (PushSwitchStatus) message);
        } else if (message instanceof MzPushMessage) {
            onNotificationClicked(context, (MzPushMessage) message);
        }
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
    }

    public void onPushStatus(Context context, PushSwitchStatus status) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }
}
