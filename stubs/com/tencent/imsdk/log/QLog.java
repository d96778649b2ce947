// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): its logger, writing to the Android log.
package com.tencent.imsdk.log;

import android.util.Log;

public class QLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
