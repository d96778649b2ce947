package com.albevex.ooquan.app.exif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExifModule extends ReactContextBaseJavaModule {

  public ExifModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "exif";
  }

  /**
   * Falls back to ORIENTATION_NORMAL when the file carries no orientation tag.
   */
  public static int getJPEGOrientation(String filepath)
      throws IOException {

    ExifInterface exif = new ExifInterface(filepath);
    return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
  }

  /**
   * Decodes the whole file into memory; when no rotation applies, the decoded bitmap itself is
   * returned.
   */
  public static Bitmap fixJPEGOrientation(String filepath)
      throws IOException {

    Matrix matrix = new Matrix();
    Bitmap source = BitmapFactory.decodeFile(filepath);

    int orientation = getJPEGOrientation(filepath);

    switch (orientation) {
      case ExifInterface.ORIENTATION_NORMAL:
        // Do nothing. The original image is fine.
        return source;

      case ExifInterface.ORIENTATION_ROTATE_90:
        matrix.postRotate(90);
        break;

      case ExifInterface.ORIENTATION_ROTATE_180:
        matrix.postRotate(180);
        break;

      case ExifInterface.ORIENTATION_ROTATE_270:
        matrix.postRotate(270);
        break;

      // Mirrored images are left unchanged.
      case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
      case ExifInterface.ORIENTATION_FLIP_VERTICAL:
      case ExifInterface.ORIENTATION_TRANSPOSE:
      case ExifInterface.ORIENTATION_TRANSVERSE:
      default:
        return source;
    }

    // For 90 or 270 degrees the width and height swap, so a 4000x3000 source comes out 3000x4000.
    return Bitmap.createBitmap(
        source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }

  /**
   * Quality is 100 and append is false, so an existing file at filepath is replaced; the stream
   * closes even if compress or flush throws.
   */
  public static void saveBitmapToFile(
      Bitmap bitmap,
      Bitmap.CompressFormat format,
      String filepath) throws IOException {

    File file = new File(filepath);

    FileOutputStream stream = new FileOutputStream(
        file,
        false);

    try {
      bitmap.compress(format, 100, stream);

      stream.flush();
    } finally {
      stream.close();
    }
  }

  /**
   * Any extension other than png, including none, is converted: /sdcard/a.jpg yields /sdcard/a.png
   * next to the original, which stays in place.
   */
  public static String transformJPEGToPNG(String filepath) throws IOException {
    PathResolver path = new PathResolver(filepath);

    if (path.getExt().equals("png")) {
      return filepath;
    }

    String localPath = path.toLocal();
    String newPath = path.replaceExt(localPath, "png");

    Bitmap source = fixJPEGOrientation(localPath);

    saveBitmapToFile(source, Bitmap.CompressFormat.PNG, newPath);

    return newPath;
  }

  /**
   * Rewrites a jpg or jpeg file in place only for a 90, 180 or 270 degree tag; every other case
   * goes straight to success with the path unchanged.
   */
  @ReactMethod
  public void fixJPEGOrientation(String inputPath, Callback success, Callback error) {
    PathResolver path = new PathResolver(inputPath);
    String localPath = path.toLocal();

    if (path.getExt().equals("jpg") || path.getExt().equals("jpeg")) {
      try {
        int orientation = getJPEGOrientation(localPath);

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
            orientation == ExifInterface.ORIENTATION_ROTATE_180 ||
            orientation == ExifInterface.ORIENTATION_ROTATE_270) {

          Bitmap source = fixJPEGOrientation(localPath);

          saveBitmapToFile(source, Bitmap.CompressFormat.JPEG, localPath);
        }
      } catch (IOException e) {
        error.invoke(e.getMessage());
        return;
      }
    }

    success.invoke(path.toProtocol());
  }

  @ReactMethod
  public void transformJPEGToPNG(String inputPath, boolean deleteOriginal, Callback success, Callback error) {
    try {
      PathResolver path = new PathResolver(inputPath);

      String oldPath = path.toLocal();
      String newPath = transformJPEGToPNG(oldPath);

      // newPath equals oldPath only when the input already ends in png, so that file is never
      // deleted.
      if (deleteOriginal && !newPath.equals(oldPath)) {
        new File(oldPath).delete();
      }

      success.invoke(new PathResolver(newPath).toProtocol());
    } catch (Exception e) {
      error.invoke(e.getMessage());
    }
  }
}
