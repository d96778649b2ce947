// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): hears how far a message's files have been uploaded.
package com.tencent.imsdk;

public interface TIMUploadProgressListener {
    /** Bytes done and in all over the message's files, and done as a percent of them. */
    void onMessagesUpdate(TIMMessage message, int currentSize, int totalSize, int progress);
}
