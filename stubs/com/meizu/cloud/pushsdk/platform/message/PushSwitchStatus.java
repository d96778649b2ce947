// Stand-in for Meizu's push SDK (a device push service, not served here): the result of a push switch change.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus implements java.io.Serializable {
}
