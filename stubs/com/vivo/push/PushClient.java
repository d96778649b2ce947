// Stand-in for vivo's push SDK (a device push service, not served here): one client per app.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;

    private final Context app;
    private boolean initialized;
    private String regId;

    private PushClient(Context app) {
        this.app = app;
    }

    /** A new application (as in a new test) gets a new client. */
    public static synchronized PushClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new PushClient(app);
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    /** Reports state 0 and broadcasts the reg id to the app's receiver; before initialize(), state 1 and no reg id. */
    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(1);
            return;
        }
        if (regId == null) {
            regId = app.getPackageName() + "." + UUID.randomUUID();
        }
        listener.onStateChanged(0);
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION)
                .setPackage(app.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
        app.sendBroadcast(intent);
    }
}
