// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): how a message shows as an offline push.
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
    boolean enabled;
    String descr;
    byte[] ext;
    AndroidSettings androidSettings;
    IOSSettings iosSettings;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setDescr(String descr) { this.descr = descr; }
    public void setExt(byte[] ext) { this.ext = ext; }
    public void setAndroidSettings(AndroidSettings settings) { androidSettings = settings; }
    public void setIOSSettings(IOSSettings settings) { iosSettings = settings; }

    public enum NotifyMode {
        Normal,
        Custom
    }

    public static class AndroidSettings {
        String title;
        NotifyMode notifyMode = NotifyMode.Normal;

        public void setTitle(String title) { this.title = title; }
        public void setNotifyMode(NotifyMode mode) { notifyMode = mode; }
    }

    public static class IOSSettings {
        boolean badgeEnabled;

        public void setBadgeEnabled(boolean enabled) { badgeEnabled = enabled; }
    }
}
