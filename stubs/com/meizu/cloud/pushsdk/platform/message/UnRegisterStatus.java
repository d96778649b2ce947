// Stand-in for Meizu's push SDK (a device push service, not served here): the result of unregister.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus implements java.io.Serializable {
}
