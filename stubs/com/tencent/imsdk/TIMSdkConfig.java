// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the settings init takes.
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int appId;
    int logLevel;
    String logPath;
    /** When set, TIMManager logs its steps through QLog. */
    boolean logPrint;

    public TIMSdkConfig(int appId) {
        this.appId = appId;
    }

    public TIMSdkConfig setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public TIMSdkConfig setLogPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean logPrint) {
        this.logPrint = logPrint;
        return this;
    }
}
