// Stand-in for Huawei's push kit (a device push service, not served here): service base dispatching a delivered message or token.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;

public class HmsMessageService extends Service {
    public static final String ACTION = "com.huawei.hms.push.MESSAGING_EVENT";
    /** A RemoteMessage (to onMessageReceived). */
    public static final String EXTRA_MESSAGE = "com.huawei.hms.push.extra.MESSAGE";
    /** A token String (to onNewToken). */
    public static final String EXTRA_TOKEN = "com.huawei.hms.push.extra.TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = intent.getStringExtra(EXTRA_TOKEN);
        if (token != null) {
            onNewToken(token);
        }
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof RemoteMessage) {
            onMessageReceived((RemoteMessage) message);
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
