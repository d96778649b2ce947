/*
 * Exercises the exif module's two JPEG methods on real files in a temporary folder. Each test
 * builds a JPEG whose left half is red and right half is blue, and tags it with an EXIF
 * orientation. It then calls the module with Reply objects as the success and error callbacks.
 * Finally it decodes the result to check that width and height swapped and which colour now lies
 * on top.
 */
package com.albevex.ooquan.app.exif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.albevex.ooquan.app.JavaScript;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExifModuleTest {
    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so files
     * from one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ExifModule exif;

    @Before
    public void launch() {
        // Each test launches MainActivity and takes the module by its JavaScript name, so the
        // module under test is the one the app's host created.
        exif = JavaScript.module(JavaScript.launch(), "exif");
    }

    /** A JPEG, red on the left half and blue on the right, whose EXIF tag asks for the given turn. */
    public static File jpeg(File file, int width, int height, int orientation) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The blue rectangle spans x from width / 2 to width; for a 40 by 20 image, blue covers
        // columns 20 to 39 and red covers columns 0 to 19.
        new Canvas(picture).drawRect(width / 2f, 0, width, height, blue);
        // The pixels are written unturned by the module's own saveBitmapToFile. ExifInterface then
        // rewrites the file with only the orientation tag added, so the tag alone asks for the
        // turn.
        ExifModule.saveBitmapToFile(picture, Bitmap.CompressFormat.JPEG, file.getPath());
        ExifInterface tags = new ExifInterface(file.getPath());
        tags.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
        tags.saveAttributes();
        return file;
    }

    /** Asserts that the red half of a picture turned upright stands above its blue half, or below it. */
    public static void assertRedOnTop(boolean redOnTop, Bitmap upright) {
        // Samples the middle column at a quarter and three quarters of the height; once a 40 by 20
        // image stands as 20 by 40, these are (10, 10) and (10, 30), one in each half.
        int top = upright.getPixel(upright.getWidth() / 2, upright.getHeight() / 4);
        int bottom = upright.getPixel(upright.getWidth() / 2, upright.getHeight() * 3 / 4);
        int red = redOnTop ? top : bottom;
        int blue = redOnTop ? bottom : top;
        // The loose bounds, above 200 and below 60, leave room for JPEG compression shifting the
        // colours.
        assertTrue(Color.red(red) > 200 && Color.blue(red) < 60);
        assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 60);
    }

    @Test
    public void fixJPEGOrientationTurnsTheImageUprightInPlace() throws Exception {
        // A 40 by 20 image tagged ROTATE_90 becomes 20 wide and 40 tall when upright, and the
        // quarter turn clockwise puts the left, red half on top.
        File photo = jpeg(folder.newFile("photo.jpg"), 40, 20, ExifInterface.ORIENTATION_ROTATE_90);
        JavaScript.Reply success = new JavaScript.Reply();
        exif.fixJPEGOrientation(photo.getPath(), success, new JavaScript.Reply());

        assertEquals("file://" + photo.getPath(), success.first());
        Bitmap fixed = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(20, fixed.getWidth());
        assertEquals(40, fixed.getHeight());
        assertRedOnTop(true, fixed);
    }

    @Test
    public void fixJPEGOrientationLeavesOtherFilesAlone() throws Exception {
        File upright = jpeg(folder.newFile("upright.jpg"), 40, 20, ExifInterface.ORIENTATION_NORMAL);
        // Recorded before the call, so the test can show that an upright JPEG's file is not
        // rewritten.
        long modified = upright.lastModified();
        // An empty file made by newFile; success still gets its path back, so a .png is returned
        // without being read as a JPEG.
        File png = folder.newFile("image.png");
        JavaScript.Reply uprightSuccess = new JavaScript.Reply();
        JavaScript.Reply pngSuccess = new JavaScript.Reply();
        exif.fixJPEGOrientation("file://" + upright.getPath(), uprightSuccess, new JavaScript.Reply());
        exif.fixJPEGOrientation(png.getPath(), pngSuccess, new JavaScript.Reply());

        assertEquals("file://" + upright.getPath(), uprightSuccess.first());
        assertEquals(modified, upright.lastModified());
        assertEquals(40, BitmapFactory.decodeFile(upright.getPath()).getWidth());
        assertEquals("file://" + png.getPath(), pngSuccess.first());
    }

    @Test
    public void fixJPEGOrientationOfAnUnreadableJpegReachesOnlyError() throws Exception {
        JavaScript.Reply success = new JavaScript.Reply();
        JavaScript.Reply error = new JavaScript.Reply();
        // This path is never created, so reading it fails and only error may be called.
        exif.fixJPEGOrientation(new File(folder.getRoot(), "missing.jpg").getPath(), success, error);
        assertNotNull(error.first());
        // Checked after error.first() has waited, so success had the same time to fire.
        assertFalse(success.wasCalled());
    }

    @Test
    public void transformJPEGToPNGWritesAnUprightPngBesideTheJpeg() throws Exception {
        // ROTATE_270 turns the other way from the first test, so the red half must end at the
        // bottom.
        File photo = jpeg(folder.newFile("turned.jpg"), 40, 20, ExifInterface.ORIENTATION_ROTATE_270);
        File kept = jpeg(folder.newFile("kept.jpeg"), 40, 20, ExifInterface.ORIENTATION_NORMAL);
        JavaScript.Reply success = new JavaScript.Reply();
        JavaScript.Reply keptSuccess = new JavaScript.Reply();
        // The flag is true here and false for kept.jpeg below. The assertions show it decides
        // whether the source JPEG is deleted once the PNG is written.
        exif.transformJPEGToPNG("file://" + photo.getPath(), true, success, new JavaScript.Reply());
        exif.transformJPEGToPNG(kept.getPath(), false, keptSuccess, new JavaScript.Reply());

        // The PNG takes the JPEG's base name with .png, in the same folder; kept.jpeg likewise
        // becomes kept.png.
        File png = new File(folder.getRoot(), "turned.png");
        assertEquals("file://" + png.getPath(), success.first());
        assertFalse(photo.exists());
        // Byte 1 of the PNG signature is 'P', whereas a JPEG begins with 0xFF 0xD8, so this checks
        // the format actually written and not just the name.
        assertEquals('P', Files.readAllBytes(png.toPath())[1]);
        Bitmap upright = BitmapFactory.decodeFile(png.getPath());
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertRedOnTop(false, upright);
        assertEquals("file://" + new File(folder.getRoot(), "kept.png").getPath(), keptSuccess.first());
        assertTrue(kept.exists());
    }

    @Test
    public void transformJPEGToPNGPassesAPngThroughAndAMissingFileToError() throws Exception {
        File png = folder.newFile("already.png");
        JavaScript.Reply success = new JavaScript.Reply();
        JavaScript.Reply error = new JavaScript.Reply();
        // A file already ending in .png is handed back unchanged and is kept even though the flag
        // is true.
        exif.transformJPEGToPNG(png.getPath(), true, success, new JavaScript.Reply());
        // Here error is the fourth argument, and the missing JPEG must reach it.
        exif.transformJPEGToPNG(new File(folder.getRoot(), "gone.jpg").getPath(), false, new JavaScript.Reply(), error);

        assertEquals("file://" + png.getPath(), success.first());
        assertTrue(png.exists());
        assertNotNull(error.first());
    }
}
