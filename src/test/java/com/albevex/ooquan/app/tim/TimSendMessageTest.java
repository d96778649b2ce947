package com.albevex.ooquan.app.tim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.albevex.ooquan.app.JavaScript;
import com.albevex.ooquan.app.exif.ExifModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static com.albevex.ooquan.app.JavaScript.map;
import static com.albevex.ooquan.app.tim.TimSession.c2c;
import static com.albevex.ooquan.app.tim.TimSession.message;
import static com.albevex.ooquan.app.tim.TimSession.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sending messages with every kind of element, the upload's progress and the urls that follow, and
 * receiving them.
 */
@RunWith(RobolectricTestRunner.class)
public class TimSendMessageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A fresh session for each test instance, since JUnit makes one instance per test.
     */
    private final TimSession js = new TimSession();

    /**
     * Seeding Random with the size makes the contents the same on every run, while files of
     * different sizes differ.
     */
    private File randomFile(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return Files.write(folder.getRoot().toPath().resolve(name), data).toFile();
    }

    /** The element as the TIMUpdate event that gave it its urls carries it. */
    private ReadableMap updated(int element) {
        ReadableMap found = null;
        for (Object update : JavaScript.events(js.context, "TIMUpdate")) {
            ReadableMap map = ((ReadableMap) update).getArray("elements").getMap(element);
            if (map.toString().contains("url=")) {
                found = map;
            }
        }
        return found;
    }

    private static void assertStoredCopy(File original, String url) throws Exception {
        assertTrue(url, url.startsWith("file://"));
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(new File(url.substring(7)).toPath()));
    }

    @Test
    @Config(qualifiers = "tr-rTR")
    public void sendMessageCarriesEveryElementAndUploadsItsFiles() throws Exception {
        File photo = folder.newFile("photo.jpg");
        // A blank 1000x500 bitmap saved as JPEG gives the image element a real picture to scale.
        ExifModule.saveBitmapToFile(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG, photo.getPath());
        File voice = randomFile("voice.amr", 30000);
        File document = randomFile("notes.pdf", 50000);
        js.login("sam");
        WritableMap args = message(c2c("sue"), text("hello"),
                map("type", "face", "index", 3, "data", "AQID"),
                map("type", "location", "description", "Quay", "longitude", 113.5, "latitude", 22.2),
                map("type", "custom", "data", "{\"card\":1}"),
                map("type", "image", "path", photo.getPath()),
                map("type", "sound", "path", voice.getPath(), "duration", 4),
                map("type", "file", "path", document.getPath(), "fileName", "notes.pdf"));
        // The offline map is added to the args beside sender, elements and the conversation keys.
        args.putMap("offline", map("enabled", true, "title", "Sam", "senderId", "sam"));
        ReadableMap sent = js.send(args);

        assertEquals("sam", sent.getString("sender"));
        assertTrue(sent.hasKey("msgId"));
        ReadableArray elements = sent.getArray("elements");
        String[] types = new String[elements.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = elements.getMap(i).getString("type");
        }
        // Elements come back in the order they were sent, each keeping its type.
        assertArrayEquals(new String[]{"text", "face", "location", "custom", "image", "sound", "file"}, types);
        // trim() lets the returned face data carry surrounding whitespace and still match.
        assertEquals("AQID", elements.getMap(1).getString("data").trim());
        assertEquals(22.2, elements.getMap(2).getDouble("latitude"), 0);
        assertEquals("{\"card\":1}", elements.getMap(3).getString("data"));
        ReadableArray images = elements.getMap(4).getArray("images");
        // One image element yields three sizes, which are checked by name and width below.
        assertEquals(3, images.size());
        assertEquals(4, elements.getMap(5).getInt("duration"));
        // The file element's size is its byte count, here 50000.
        assertEquals(50000, elements.getMap(6).getInt("size"));

        // Three elements carry files (image, sound and file), and the test waits for three
        // TIMUpdate events before reading their urls.
        JavaScript.awaitEvents(js.context, "TIMUpdate", 3);
        assertStoredCopy(voice, updated(5).getString("url"));
        assertStoredCopy(document, updated(6).getString("url"));
        ReadableArray uploaded = updated(4).getArray("images");
        String sizes = "";
        // Each stored image must decode to the width and height its map states. The expected
        // widths are the original's 1000, then 720 for large and 198 for thumb.
        for (int i = 0; i < uploaded.size(); i++) {
            ReadableMap image = uploaded.getMap(i);
            Bitmap stored = BitmapFactory.decodeFile(image.getString("url").substring(7));
            assertEquals(image.getInt("width"), stored.getWidth());
            assertEquals(image.getInt("height"), stored.getHeight());
            sizes += image.getString("typeName") + image.getInt("width") + " ";
        }
        assertEquals("original1000 large720 thumb198 ", sizes);
        List<Object> progress = JavaScript.events(js.context, "TIMProgress");
        // Progress must start at 0 and end at 100. From the third event on, each step must rise by
        // at least 24 or be the jump to 100. For example, 0, 5, 30, 60, 100 passes, because the
        // step to the second event is never checked.
        int[] steps = progress.stream().mapToInt(event -> ((ReadableMap) event).getInt("progress")).toArray();
        assertEquals(Arrays.toString(steps), 0, steps[0]);
        assertEquals(Arrays.toString(steps), 100, steps[steps.length - 1]);
        for (int i = 2; i < steps.length; i++) {
            assertTrue(Arrays.toString(steps), steps[i] - steps[i - 1] >= 24 || steps[i] == 100 && steps[i - 1] < 100);
        }
    }

    @Test
    public void sendMessageFailsWithoutSenderOrWithAnUndeclaredType() throws Exception {
        js.login("fay");
        JavaScript.Reply anonymous = new JavaScript.Reply();
        // A bare c2c map has no sender and no elements, so the fail callback gets missing sender.
        js.tim.sendMessage(c2c("fred"), anonymous, anonymous);
        assertEquals("missing sender", anonymous.first());
        // TimSession's sendMessage returns the reply's last argument, whether success or fail, so
        // the reason's text is searched for the type's name.
        Object sticker = js.sendMessage(message(c2c("fred"), map("type", "sticker")));
        assertTrue(String.valueOf(sticker), String.valueOf(sticker).contains("not declared message type \"sticker\""));
        // Neither failed send leaves anything in the history.
        assertEquals(0, js.getMessage(c2c("fred"), 10).size());
    }

    @Test
    public void aMessageToOneselfArrivesAsTIMMessageThenItsUrl() throws Exception {
        File document = randomFile("memo.txt", 9000);
        js.login("me");
        js.send(message(c2c("me"), map("type", "file", "path", document.getPath(), "fileName", "memo.txt")));

        // Sent to oneself, the message also arrives as a TIMMessage event whose conversation peer
        // is the sender.
        ReadableMap received = (ReadableMap) JavaScript.awaitEvents(js.context, "TIMMessage", 1).get(0);
        assertEquals("memo.txt", received.getArray("elements").getMap(0).getString("fileName"));
        assertEquals("me", received.getMap("conversation").getString("peer"));
        // The url comes only with the TIMUpdate events, and updated takes the last of them that
        // has a url.
        JavaScript.awaitEvents(js.context, "TIMUpdate", 2);
        assertStoredCopy(document, updated(0).getString("url"));
    }

    /** The JPEG snapshots made from videos, in the external cache. */
    private File[] snapshots() {
        // Lists the .jpg files in the external cache; the tests count them to see whether a
        // snapshot was made.
        return js.context.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"));
    }

    /** An MP4 of two seconds of 320x240 frames, made with jcodec's own encoder. */
    private File video() throws Exception {
        File file = folder.newFile("clip.mp4");
        SequenceEncoder encoder = SequenceEncoder.create25Fps(file);
        // 50 frames at 25 per second make two seconds of video. Each frame fills the first plane
        // with a different byte value, so no two frames are alike.
        for (int frame = 0; frame < 50; frame++) {
            Picture picture = Picture.create(320, 240, ColorSpace.RGB);
            Arrays.fill(picture.getPlaneData(0), (byte) (frame * 4 - 100));
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    @Test
    public void aVideoWithoutSnapshotGetsOneFromItsFrames() throws Exception {
        File clip = video();
        js.login("vic");
        ReadableMap sent = js.send(message(c2c("val"),
                map("type", "video", "video", map("type", "mp4", "duration", 2, "path", clip.getPath()))));

        ReadableMap element = sent.getArray("elements").getMap(0);
        assertTrue(element.getMap("video").getInt("size") > 0);
        // The snapshot made here is 512x384, which is 1.6 times the 320x240 frame and keeps its
        // 4:3 shape.
        assertEquals(512, element.getMap("snapshot").getInt("width"));
        assertEquals(384, element.getMap("snapshot").getInt("height"));
        File[] snapshots = snapshots();
        assertEquals(1, snapshots.length);
        Bitmap snapshot = BitmapFactory.decodeFile(snapshots[0].getPath());
        assertEquals(512, snapshot.getWidth());
        assertEquals(384, snapshot.getHeight());
        JavaScript.awaitEvents(js.context, "TIMUpdate", 1);
        // After the upload, both the video and the snapshot carry urls of byte-exact copies.
        assertStoredCopy(clip, updated(0).getMap("video").getString("url"));
        assertStoredCopy(snapshots[0], updated(0).getMap("snapshot").getString("url"));
    }

    @Test
    public void aGivenSnapshotIsKeptAndATurnedVideoGetsATurnedOne() throws Exception {
        File clip = video();
        File given = folder.newFile("given.jpg");
        ExifModule.saveBitmapToFile(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG, given.getPath());
        js.login("vic");
        ReadableMap kept = js.send(message(c2c("val"), map("type", "video",
                "video", map("type", "mp4", "duration", 2, "path", clip.getPath()),
                "snapshot", map("type", "jpg", "width", 64, "height", 48, "path", given.getPath()))));
        assertEquals(64, kept.getArray("elements").getMap(0).getMap("snapshot").getInt("width"));
        // A given snapshot is used as it is: its width stays 64 and no JPEG is made in the cache.
        assertEquals(0, snapshots().length);

        // A track header matrix that turns the picture by 90 degrees.
        byte[] data = Files.readAllBytes(clip.toPath());
        // tkhd names the track header box, and its size field starts 4 bytes before that name. In
        // a version 0 header, the nine-int matrix starts 48 bytes into the box.
        int trackHeader = new String(data, StandardCharsets.ISO_8859_1).indexOf("tkhd") - 4;
        // Writes the first five matrix entries in 16.16 fixed point: a=0, b=1, u=0, c=-1, d=0,
        // which the ISO base media format reads as a 90-degree turn.
        ByteBuffer.wrap(data, trackHeader + 48, 20).putInt(0).putInt(0x10000).putInt(0).putInt(-0x10000).putInt(0);
        Files.write(clip.toPath(), data);
        ReadableMap turned = js.send(message(c2c("val"),
                map("type", "video", "video", map("type", "mp4", "duration", 2, "path", clip.getPath()))));
        ReadableMap snapshot = turned.getArray("elements").getMap(0).getMap("snapshot");
        // The turned video yields a snapshot 384 wide and 512 high, with the sides swapped from
        // the unturned one.
        assertEquals(384, snapshot.getInt("width"));
        assertEquals(512, snapshot.getInt("height"));
        assertEquals(384, BitmapFactory.decodeFile(snapshots()[0].getPath()).getWidth());
    }
}
