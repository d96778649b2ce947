// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): whether the user gets offline pushes.
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
    boolean enabled;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
