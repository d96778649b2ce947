// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the snapshot image of a video element.
package com.tencent.imsdk;

import java.io.File;

public class TIMSnapshot {
    private String type;
    private long width;
    private long height;
    private String uuid;
    private long size;
    private String url;

    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
    public void setWidth(long width) { this.width = width; }
    public long getWidth() { return width; }
    public void setHeight(long height) { this.height = height; }
    public long getHeight() { return height; }
    public String getUuid() { return uuid; }
    public long getSize() { return size; }

    /** The stored copy's path, or an error before the upload. */
    public void getUrl(TIMValueCallBack<String> cb) { TIMManager.giveUrl(url, cb); }

    void stored(File copy) {
        uuid = TIMElem.uuidOf(copy);
        size = copy.length();
        url = copy.getAbsolutePath();
    }
}
