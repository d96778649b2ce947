/*
 * Robolectric tests of the module registered under the name "TempImageResizer". Each test launches
 * a bridge context, resizes a JPEG made by ExifModuleTest's helper into a 150 by 100 box, and
 * checks the result map's path, name and uri. They also check the output's JPEG marker, its
 * decoded size after EXIF turning, and the error text for a missing or undecodable source.
 */
package com.albevex.ooquan.app.resizer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.albevex.ooquan.app.JavaScript;
import com.albevex.ooquan.app.exif.ExifModuleTest;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TemporaryImageResizerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReactApplicationContext context;
    private TemporaryImageResizer resizer;

    @Before
    public void launch() {
        context = JavaScript.launch();
        resizer = JavaScript.module(context, "TempImageResizer");
    }

    private ReadableMap resize(File source) throws Exception {
        JavaScript.Reply success = new JavaScript.Reply();
        resizer.createResizedImage("file://" + source.getPath(), 150, 100, "JPEG", 80, 0, null, false, success, new JavaScript.Reply());
        return (ReadableMap) success.first();
    }

    @Test
    public void createResizedImageFitsTheBoxInTheExternalCache() throws Exception {
        ReadableMap result = resize(ExifModuleTest.jpeg(folder.newFile("wide.jpg"), 400, 300, ExifInterface.ORIENTATION_NORMAL));

        String path = result.getString("path");
        // The expected path is the external cache directory followed directly by name, with no
        // separator added between them.
        assertEquals(context.getExternalCacheDir().getAbsolutePath() + result.getString("name"), path);
        assertEquals("file://" + path, result.getString("uri"));
        // Every JPEG file begins with the bytes 0xFF 0xD8, so the second byte shows the output was
        // written as JPEG.
        assertEquals((byte) 0xD8, Files.readAllBytes(new File(path).toPath())[1]);
        Bitmap resized = BitmapFactory.decodeFile(path);
        // The box is fitted by the smaller ratio: min(150/400, 100/300) = 1/3, so 400x300 becomes
        // 133x100.
        assertEquals(133, resized.getWidth());
        assertEquals(100, resized.getHeight());
    }

    @Test
    public void createResizedImageTurnsByTheExifOrientation() throws Exception {
        Bitmap resized = BitmapFactory.decodeFile(resize(ExifModuleTest.jpeg(folder.newFile("turned.jpg"), 400, 300, ExifInterface.ORIENTATION_ROTATE_90)).getString("path"));
        // After the 90-degree turn the picture is 300 wide and 400 high, so min(150/300, 100/400)
        // = 1/4 gives 75x100.
        assertEquals(75, resized.getWidth());
        assertEquals(100, resized.getHeight());
        ExifModuleTest.assertRedOnTop(true, resized);
    }

    @Test
    public void createResizedImageOfAMissingOrUndecodableFileFails() throws Exception {
        JavaScript.Reply success = new JavaScript.Reply();
        JavaScript.Reply error = new JavaScript.Reply();
        resizer.createResizedImage(new File(folder.getRoot(), "none.jpg").getPath(), 100, 100, "JPEG", 80, 0, null, false, success, error);
        assertEquals("source file is not exists", error.first());
        // The file exists and ends in .jpg but holds text, so only decoding can fail.
        File text = Files.write(folder.getRoot().toPath().resolve("notes.jpg"), "not a picture".getBytes()).toFile();
        JavaScript.Reply undecodable = new JavaScript.Reply();
        resizer.createResizedImage(text.getPath(), 100, 100, "JPEG", 80, 0, null, false, success, undecodable);
        assertEquals("source file is not an image", undecodable.first());
        // One success reply serves both calls, so this checks that neither call succeeded.
        assertFalse(success.wasCalled());
    }
}
