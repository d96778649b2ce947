// Stand-in for OPPO's push SDK (a device push service, not served here): service base handing a data message to processMessage.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

import java.io.Serializable;

public class DataMessageCallbackService extends Service {
    public static final String ACTION = "com.heytap.msp.push.RECEIVE_DATA_MESSAGE";
    public static final String EXTRA_MESSAGE = "com.heytap.msp.push.extra.MESSAGE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof DataMessage) {
            processMessage(this, (DataMessage) message);
        }
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
