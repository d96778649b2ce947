// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): a message's priority; every message here has the normal one.
package com.tencent.imsdk;

public enum TIMMessagePriority {
    Normal
}
