// Stand-in for Meizu's push SDK (a device push service, not served here): register's result; the push id is the token.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus implements java.io.Serializable {
    private String pushId;

    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
}
