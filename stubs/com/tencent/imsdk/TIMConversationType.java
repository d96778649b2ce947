// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the kinds of conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}
