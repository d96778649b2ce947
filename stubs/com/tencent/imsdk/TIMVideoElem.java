// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): a video element; its video and snapshot files are uploaded with the message.
package com.tencent.imsdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TIMVideoElem extends TIMElem {
    private String videoPath;
    private TIMVideo video;
    private String snapshotPath;
    private TIMSnapshot snapshot;

    public TIMVideoElem() {
        super(TIMElemType.Video);
    }

    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public String getVideoPath() { return videoPath; }
    public void setVideo(TIMVideo video) { this.video = video; }
    public TIMVideo getVideoInfo() { return video; }
    public void setSnapshotPath(String snapshotPath) { this.snapshotPath = snapshotPath; }
    public String getSnapshotPath() { return snapshotPath; }
    public void setSnapshot(TIMSnapshot snapshot) { this.snapshot = snapshot; }
    public TIMSnapshot getSnapshotInfo() { return snapshot; }

    /** The video file, then the snapshot file, each when set. */
    @Override
    List<String> files() {
        List<String> files = new ArrayList<>(fileList(videoPath));
        files.addAll(fileList(snapshotPath));
        return files;
    }

    @Override
    void uploaded(List<File> copies) throws IOException {
        super.uploaded(copies);
        Iterator<File> stored = copies.iterator();
        if (videoPath != null) {
            if (video == null) {
                video = new TIMVideo();
            }
            video.stored(stored.next());
        }
        if (snapshotPath != null) {
            if (snapshot == null) {
                snapshot = new TIMSnapshot();
            }
            snapshot.stored(stored.next());
        }
    }
}
