// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the snapshot image of a video element.
package com.tencent.imsdk;

public class TIMSnapshot extends TIMStoredFile {
    private String type;
    private long width;
    private long height;

    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
    public void setWidth(long width) { this.width = width; }
    public long getWidth() { return width; }
    public void setHeight(long height) { this.height = height; }
    public long getHeight() { return height; }
}
