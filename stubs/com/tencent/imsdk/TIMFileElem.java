// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): a file element whose file is uploaded with the message.
package com.tencent.imsdk;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TIMFileElem extends TIMElem {
    private String fileName;
    private String path;
    private final TIMStoredFile stored = new TIMStoredFile();

    public TIMFileElem() {
        super(TIMElemType.File);
    }

    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileName() { return fileName; }
    public void setPath(String path) { this.path = path; }
    public String getUuid() { return stored.getUuid(); }
    public long getFileSize() { return stored.getSize(); }

    /** The stored copy's path, or an error before the upload. */
    public void getUrl(TIMValueCallBack<String> cb) { stored.getUrl(cb); }

    @Override
    List<String> files() { return fileList(path); }

    /** Without a file name of its own, the element takes the local file's. */
    @Override
    void uploaded(List<File> copies) throws IOException {
        super.uploaded(copies);
        File copy = copies.get(0);
        stored.stored(copy);
        if (fileName == null) {
            fileName = copy.getName();
        }
    }
}
