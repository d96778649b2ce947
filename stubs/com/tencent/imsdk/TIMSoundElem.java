// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): a voice element whose file is uploaded with the message.
package com.tencent.imsdk;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    private final TIMStoredFile stored = new TIMStoredFile();

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setPath(String path) { this.path = path; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getDuration() { return duration; }
    public String getUuid() { return stored.getUuid(); }
    public long getDataSize() { return stored.getSize(); }

    /** The stored copy's path, or an error before the upload. */
    public void getUrl(TIMValueCallBack<String> cb) { stored.getUrl(cb); }

    @Override
    List<String> files() { return fileList(path); }

    @Override
    void uploaded(List<File> copies) throws IOException {
        super.uploaded(copies);
        stored.stored(copies.get(0));
    }
}
