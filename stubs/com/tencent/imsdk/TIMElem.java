// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): one element of a message.
package com.tencent.imsdk;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public abstract class TIMElem {
    private static int lastTaskId;

    private final TIMElemType type;
    /** The upload task of an element with files; 0 until it is uploaded. */
    int taskId;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() { return type; }
    public int getTaskId() { return taskId; }

    /** Local files this element sends; the server stores them before the message leaves. */
    List<String> files() { return Collections.emptyList(); }

    /** Takes the stored copies of files(), in the same order; called only when it has files. */
    void uploaded(List<File> copies) throws IOException {
        synchronized (TIMElem.class) {
            taskId = ++lastTaskId;
        }
    }

    /** A stored copy's uuid: the name of its folder in the store. */
    static String uuidOf(File copy) { return copy.getParentFile().getName(); }

    /** The given path as a one-file list, or no files when it is null. */
    static List<String> fileList(String path) {
        return path == null ? Collections.emptyList() : Collections.singletonList(path);
    }
}
