// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the per-user settings, here the upload progress listener.
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMUploadProgressListener uploadProgressListener;

    public void setUploadProgressListener(TIMUploadProgressListener listener) { uploadProgressListener = listener; }
}
