// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): one stored size of a sent image.
package com.tencent.imsdk;

import java.io.File;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final long size;
    private final long width;
    private final long height;
    private final String url;

    /** The stored file of this size, width by height pixels. */
    TIMImage(TIMImageType type, File stored, long width, long height) {
        this.type = type;
        this.uuid = TIMElem.uuidOf(stored);
        this.size = stored.length();
        this.width = width;
        this.height = height;
        this.url = stored.getAbsolutePath();
    }

    public TIMImageType getType() { return type; }
    public String getUuid() { return uuid; }
    public long getSize() { return size; }
    public long getWidth() { return width; }
    public long getHeight() { return height; }
    /** The stored file's path. */
    public String getUrl() { return url; }
}
