// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the video file of a video element.
package com.tencent.imsdk;

import java.io.File;

public class TIMVideo {
    private String type;
    private long duaration;
    private String uuid;
    private long size;
    private String url;

    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
    /** Duration in seconds (the SDK's spelling). */
    public void setDuaration(long duaration) { this.duaration = duaration; }
    public long getDuaration() { return duaration; }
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
