// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Image,
    Face,
    Sound,
    Location,
    File,
    Video,
    Custom
}
