// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the sizes an image is stored in.
package com.tencent.imsdk;

public enum TIMImageType {
    Original(1),
    Thumb(2),
    Large(3);

    private final int value;

    TIMImageType(int value) {
        this.value = value;
    }

    public int value() { return value; }
}
