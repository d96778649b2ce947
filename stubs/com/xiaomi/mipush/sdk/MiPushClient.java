// Stand-in for Xiaomi's push SDK (a device push service, not served here): registerPush broadcasts a new reg id to the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    private MiPushClient() {
    }

    /** Broadcasts the register result (code 0, the reg id as first argument) to the app's package. */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = appId + "." + UUID.randomUUID();
        MiPushCommandMessage result = new MiPushCommandMessage();
        result.setCommand("register");
        result.setResultCode(0L);
        result.setCommandArguments(Collections.singletonList(regId));
        Intent intent = new Intent(PushMessageReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_REGISTER)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, result);
        context.sendBroadcast(intent);
    }
}
