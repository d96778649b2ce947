// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): a file of a message as the server stored it.
package com.tencent.imsdk;

import java.io.File;

class TIMStoredFile {
    private String uuid;
    private long size;
    private String url;

    public String getUuid() { return uuid; }
    public long getSize() { return size; }

    /** The stored copy's path, or an error before the upload. */
    public void getUrl(TIMValueCallBack<String> cb) {
        if (url == null) {
            cb.onError(TIMManager.ERR_NOT_UPLOADED, "not uploaded");
        } else {
            cb.onSuccess(url);
        }
    }

    void stored(File copy) {
        uuid = TIMElem.uuidOf(copy);
        size = copy.length();
        url = copy.getAbsolutePath();
    }
}
