// Stand-in for Meizu's push SDK (a device push service, not served here): register broadcasts a new push id to the app's receiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import java.util.UUID;

public class PushManager {
    private PushManager() {
    }

    /** Broadcasts a RegisterStatus with a new push id to the app's package. */
    public static void register(Context context, String appId, String appKey) {
        RegisterStatus status = new RegisterStatus();
        status.setPushId(appId + "." + UUID.randomUUID());
        Intent intent = new Intent(MzPushMessageReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, status);
        context.sendBroadcast(intent);
    }
}
