/*
 * Generates a snapshot image for a video element that lacks one. It reads the video's size and
 * rotation metadata and grabs a frame scaled to fit 512x512, then turns the frame by the stored
 * rotation. It saves the frame as a JPEG under the supplier's storage path and attaches a
 * TIMSnapshot and the file path to the element.
 */
package com.albevex.ooquan.app.tim;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideoElem;
import com.albevex.ooquan.app.exif.ExifModule;

import java.io.IOException;
import java.util.UUID;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class TimVideoPrepare implements TimPrepare {
    @Override
    public void prepare(TimFetcherSupplier fetcherSupplier, TIMElem elem) {
        TIMVideoElem videoElem = (TIMVideoElem) elem;
        // A random UUID file name gives every generated snapshot its own file.
        String out = fetcherSupplier.getStoragePath(UUID.randomUUID() + ".jpg");
        Bitmap bitmap;
        FFmpegMediaMetadataRetriever mmr;
        int targetHeight;
        int targetWidth;
        float degree;

        // Work happens only when either the snapshot path or the snapshot info is missing; a null
        // element is skipped.
        if (videoElem != null && (videoElem.getSnapshotPath() == null || videoElem.getSnapshotInfo() == null)) {
            mmr = new FFmpegMediaMetadataRetriever();
            mmr.setDataSource(videoElem.getVideoPath());

            String rotateString = mmr.extractMetadata("rotate");
            String widthString = mmr.extractMetadata("video_width");
            String heightString = mmr.extractMetadata("video_height");

            // Sizes from the metadata are preferred; only when either is missing is a frame
            // decoded just to measure it.
            if (widthString != null && heightString != null) {
                targetWidth = Integer.parseInt(widthString);
                targetHeight = Integer.parseInt(heightString);
            } else {
                bitmap = mmr.getFrameAtTime();
                targetWidth = bitmap.getWidth();
                targetHeight = bitmap.getHeight();
            }
            degree = rotateString != null ? Float.parseFloat(rotateString) : 0;
            // Fit the snapshot inside a 512x512 box, keeping the aspect ratio
            float scaleWidth = (float) 512 / targetWidth;
            float scaleHeight = (float) 512 / targetHeight;
            // For 1920x1080 the scale is min(0.267, 0.474) = 0.267, giving 512x288; a 320x240
            // video is scaled up by 1.6 to 512x384.
            float scale = Math.min(scaleWidth, scaleHeight);
            int nextWidth = (int) (targetWidth * scale);
            int nextHeight = (int) (targetHeight * scale);
            // The frame time is in microseconds, so this asks for the frame at one second.
            bitmap = mmr.getScaledFrameAtTime(1000 * 1000, 2, nextWidth, nextHeight);
            mmr.release();

            // Only a positive rotation is applied; turning a 512x288 frame by 90 degrees yields
            // 288x512.
            if (degree > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            try {
                ExifModule.saveBitmapToFile(bitmap, Bitmap.CompressFormat.JPEG, out);

                TIMSnapshot snapshot = new TIMSnapshot();
                // The saved bitmap's own sides, which a 90 or 270 degree turn has swapped.
                snapshot.setHeight(bitmap.getHeight());
                snapshot.setWidth(bitmap.getWidth());
                snapshot.setType("JPEG");
                videoElem.setSnapshot(snapshot);
                videoElem.setSnapshotPath(out);
            } catch (IOException e) {
                // On a save failure the element keeps no snapshot path, so a later prepare call
                // tries again with a new file name.
                e.printStackTrace();
            }
        }
    }
}
