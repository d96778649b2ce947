package com.albevex.ooquan.app.exif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ExifModule exif;

    @Before
    public void launch() {
        exif = JavaScript.module(JavaScript.launch(), "exif");
    }

    /** A 40x20 JPEG whose EXIF tag asks for the given turn. */
    static File jpeg(File file, int orientation) throws Exception {
        ExifModule.saveBitmapToFile(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG, file.getPath());
        ExifInterface tags = new ExifInterface(file.getPath());
        tags.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
        tags.saveAttributes();
        return file;
    }

    @Test
    public void fixJPEGOrientationTurnsTheImageUprightInPlace() throws Exception {
        File photo = jpeg(folder.newFile("photo.jpg"), ExifInterface.ORIENTATION_ROTATE_90);
        JavaScript.Reply success = new JavaScript.Reply();
        exif.fixJPEGOrientation(photo.getPath(), success, new JavaScript.Reply());

        assertEquals("file://" + photo.getPath(), success.first());
        Bitmap fixed = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(20, fixed.getWidth());
        assertEquals(40, fixed.getHeight());
    }

    @Test
    public void fixJPEGOrientationLeavesOtherFilesAlone() throws Exception {
        File upright = jpeg(folder.newFile("upright.jpg"), ExifInterface.ORIENTATION_NORMAL);
        long modified = upright.lastModified();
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
    public void fixJPEGOrientationOfAnUnreadableJpegReachesError() throws Exception {
        JavaScript.Reply error = new JavaScript.Reply();
        exif.fixJPEGOrientation(new File(folder.getRoot(), "missing.jpg").getPath(), new JavaScript.Reply(), error);
        assertNotNull(error.first());
    }

    @Test
    public void transformJPEGToPNGWritesAnUprightPngBesideTheJpeg() throws Exception {
        File photo = jpeg(folder.newFile("turned.jpg"), ExifInterface.ORIENTATION_ROTATE_270);
        File kept = jpeg(folder.newFile("kept.jpeg"), ExifInterface.ORIENTATION_NORMAL);
        JavaScript.Reply success = new JavaScript.Reply();
        JavaScript.Reply keptSuccess = new JavaScript.Reply();
        exif.transformJPEGToPNG("file://" + photo.getPath(), true, success, new JavaScript.Reply());
        exif.transformJPEGToPNG(kept.getPath(), false, keptSuccess, new JavaScript.Reply());

        File png = new File(folder.getRoot(), "turned.png");
        assertEquals("file://" + png.getPath(), success.first());
        assertFalse(photo.exists());
        assertEquals('P', Files.readAllBytes(png.toPath())[1]);
        Bitmap upright = BitmapFactory.decodeFile(png.getPath());
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals("file://" + new File(folder.getRoot(), "kept.png").getPath(), keptSuccess.first());
        assertTrue(kept.exists());
    }

    @Test
    public void transformJPEGToPNGPassesAPngThroughAndAMissingFileToError() throws Exception {
        File png = folder.newFile("already.png");
        JavaScript.Reply success = new JavaScript.Reply();
        JavaScript.Reply error = new JavaScript.Reply();
        exif.transformJPEGToPNG(png.getPath(), true, success, new JavaScript.Reply());
        exif.transformJPEGToPNG(new File(folder.getRoot(), "gone.jpg").getPath(), false, new JavaScript.Reply(), error);

        assertEquals("file://" + png.getPath(), success.first());
        assertTrue(png.exists());
        assertNotNull(error.first());
    }
}
