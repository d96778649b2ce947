// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): an element of the app's own bytes.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public void setData(byte[] data) { this.data = data; }
    public byte[] getData() { return data; }
}
