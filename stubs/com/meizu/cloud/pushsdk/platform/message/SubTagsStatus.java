// Stand-in for Meizu's push SDK (a device push service, not served here): the result of a tag subscription.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus implements java.io.Serializable {
}
