// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): an image element, stored with the message as the original plus large and thumbnail JPEGs.
package com.tencent.imsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMImageElem extends TIMElem {
    // Large and Thumb fit into squares of these sides; smaller images are not enlarged.
    static final int LARGE_SIDE = 720;
    static final int THUMB_SIDE = 198;

    private String path;
    private int level;
    private int imageFormat;
    private volatile List<TIMImage> imageList = Collections.emptyList();

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) { this.path = path; }
    public void setLevel(int level) { this.level = level; }
    public int getLevel() { return level; }
    /** Original, Large and Thumb once uploaded; empty before. */
    public List<TIMImage> getImageList() { return imageList; }
    /** 1 JPEG, 2 GIF, 3 PNG, 4 BMP, 0 anything else or not uploaded. */
    public int getImageFormat() { return imageFormat; }

    @Override
    List<String> files() { return fileList(path); }

    @Override
    void uploaded(List<File> copies) throws IOException {
        super.uploaded(copies);
        File original = copies.get(0);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getPath(), bounds);
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath());
        if (bitmap == null || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        List<TIMImage> images = new ArrayList<>();
        images.add(new TIMImage(TIMImageType.Original, original, bounds.outWidth, bounds.outHeight));
        images.add(scaled(bitmap, TIMImageType.Large, LARGE_SIDE));
        images.add(scaled(bitmap, TIMImageType.Thumb, THUMB_SIDE));
        bitmap.recycle();
        String mime = String.valueOf(bounds.outMimeType);
        imageFormat = mime.endsWith("jpeg") ? 1 : mime.endsWith("gif") ? 2 : mime.endsWith("png") ? 3
                : mime.endsWith("bmp") ? 4 : 0;
        imageList = images;
    }

    /** A JPEG copy of the bitmap fit into a side by side square, written to the store. */
    private static TIMImage scaled(Bitmap bitmap, TIMImageType type, int side) throws IOException {
        float scale = Math.min(1f, (float) side / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        File file = TIMManager.getInstance().newStoredFile(type.name().toLowerCase() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            small.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        return new TIMImage(type, file, width, height);
    }
}
