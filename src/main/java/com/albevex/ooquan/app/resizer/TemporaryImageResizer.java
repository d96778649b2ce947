/*
 * Exposes to React Native a call that decodes an image, turns it upright according to its EXIF
 * orientation, scales it to fit a maximum box and saves it as a JPEG under a random name in the
 * external cache directory. The work runs on a small thread pool, or on the calling thread when
 * the pool refuses it. It reports back through the success callback with name, path and URI, or
 * through the error callback with a message.
 */
package com.albevex.ooquan.app.resizer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.albevex.ooquan.app.exif.ExifModule;
import com.albevex.ooquan.app.exif.PathResolver;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TemporaryImageResizer extends ReactContextBaseJavaModule {

  /**
   * The queue is bounded at 128, so threads beyond the first start only once it is full, and idle
   * extra threads end after 10 seconds. With 5 busy threads and a full queue, execute throws
   * RejectedExecutionException.
   */
  private final ThreadPoolExecutor threadPoolExecutor =
      new ThreadPoolExecutor(
          1, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128));

  public TemporaryImageResizer(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void createResizedImage(
      String imagePath,
      int maxWidth,
      int maxHeight,
      String compressFormat,
      int quality,
      int rotation,
      String outputPath,
      boolean keepMeta,
      Callback successCb,
      Callback errorCb) {

    final Runnable runnable = () -> {
      PathResolver pathResolver = new PathResolver(imagePath);
      String sourceFile = pathResolver.toLocal();
      // A missing source gets its own error message before any reading starts.
      if (!new File(sourceFile).exists()) {
        errorCb.invoke("source file is not exists");
        return;
      }
      try {
        ExifInterface exif = new ExifInterface(sourceFile);
        // A missing tag reads as NORMAL; that code and every other code besides the three
        // rotations, mirrored ones included, give 0 degrees.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // EXIF orientation is a code, not an angle
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
            : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
            : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;

        Bitmap sourceImage = BitmapFactory.decodeFile(sourceFile);
        if (sourceImage == null) {
          errorCb.invoke("source file is not an image");
          return;
        }
        // The smaller ratio makes the whole image fit the box. Example: 4000x3000 into 1000x1000
        // gives min(0.25, 0.333) = 0.25, so 1000x750. A ratio above 1 enlarges small images.
        // An image that the orientation turns by 90 or 270 degrees is fitted to the box turned
        // the same way, since its sides are swapped below.
        boolean turned = degrees == 90 || degrees == 270;
        // Example: a stored 4000x3000 image tagged 90 degrees with a 1000x800 box gives
        // min(800/4000, 1000/3000) = 0.2, so 800x600, which is swapped below to 600x800.
        float scaleRatio = Math.min(
            (float) (turned ? maxHeight : maxWidth) / sourceImage.getWidth(),
            (float) (turned ? maxWidth : maxHeight) / sourceImage.getHeight());

        // The casts truncate: a 1000x1000 image at scale 1/3 becomes 333x333.
        int finalWidth = (int) (sourceImage.getWidth() * scaleRatio);
        int finalHeight = (int) (sourceImage.getHeight() * scaleRatio);

        if (degrees > 0) {
          Matrix matrix = new Matrix();
          matrix.postRotate(degrees);
          sourceImage = Bitmap.createBitmap(
              sourceImage, 0, 0, sourceImage.getWidth(), sourceImage.getHeight(), matrix, true);
          // A half turn keeps width and height, so only 90 and 270 degrees swap them.
          if (degrees != 180) {
            int swap = finalWidth;
            finalWidth = finalHeight;
            finalHeight = swap;
          }
        }

        Bitmap scaledImage = Bitmap.createScaledBitmap(sourceImage, finalWidth, finalHeight, true);
        // Random UUID names keep concurrent calls from overwriting each other; fileName keeps its
        // leading separator and is returned as name.
        String fileName = File.separator + UUID.randomUUID() + ".jpg";
        String saveTo = getReactApplicationContext().getExternalCacheDir().getAbsolutePath() + fileName;
        ExifModule.saveBitmapToFile(scaledImage, Bitmap.CompressFormat.JPEG, saveTo);

        WritableMap res = Arguments.createMap();
        res.putString("name", fileName);
        res.putString("path", saveTo);
        res.putString("uri", new PathResolver(saveTo).toProtocol());
        successCb.invoke(res);
      } catch (IOException e) {
        errorCb.invoke(e.getLocalizedMessage());
      }
    };

    try {
      threadPoolExecutor.execute(runnable);
    } catch (RejectedExecutionException e) {
      // When the pool rejects the task, it runs synchronously on the thread that invoked the React
      // method.
      runnable.run();
    }
  }

  @Override
  public String getName() {
    // The name under which React Native exposes this module to JavaScript.
    return "TempImageResizer";
  }
}
