// Stand-in for vivo's push SDK (a device push service, not served here): told the state of a turnOnPush request.
package com.vivo.push;

public interface IPushActionListener {
    /** 0 means success. */
    void onStateChanged(int state);
}
