// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): an emoticon element, by index and data.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data;

    public TIMFaceElem() {
        super(TIMElemType.Face);
    }

    public void setIndex(int index) { this.index = index; }
    public int getIndex() { return index; }
    public void setData(byte[] data) { this.data = data; }
    public byte[] getData() { return data; }
}
