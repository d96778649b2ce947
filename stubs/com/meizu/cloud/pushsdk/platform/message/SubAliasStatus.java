// Stand-in for Meizu's push SDK (a device push service, not served here): the result of an alias subscription.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus implements java.io.Serializable {
}
