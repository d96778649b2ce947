// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the video file of a video element.
package com.tencent.imsdk;

public class TIMVideo extends TIMStoredFile {
    private String type;
    private long duaration;

    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
    /** Duration in seconds (the SDK's spelling). */
    public void setDuaration(long duaration) { this.duaration = duaration; }
    public long getDuaration() { return duaration; }
}
