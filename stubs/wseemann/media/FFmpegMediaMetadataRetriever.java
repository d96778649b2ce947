// Stand-in for wseemann's FFmpegMediaMetadataRetriever, an Android AAR of native FFmpeg libraries that
// can't load here: it reads the video track's metadata and decodes frames with jcodec instead.
package wseemann.media;

import android.graphics.Bitmap;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.IOException;

public class FFmpegMediaMetadataRetriever {
    private File mSource;
    private DemuxerTrackMeta mMeta;

    public void setDataSource(String path) throws IllegalArgumentException {
        mSource = new File(path);
        try (SeekableByteChannel channel = NIOUtils.readableChannel(mSource)) {
            mMeta = FrameGrab.createFrameGrab(channel).getVideoTrack().getMeta();
        } catch (IOException | JCodecException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * "rotate" in degrees, "video_width" and "video_height" in pixels; null for what the track
     * doesn't tell.
     */
    public String extractMetadata(String key) {
        Size size = mMeta.getVideoCodecMeta() != null ? mMeta.getVideoCodecMeta().getSize() : null;
        switch (key) {
            case "rotate":
                // Orientation names are D_0, D_90, D_180 and D_270.
                return mMeta.getOrientation() != null ? mMeta.getOrientation().name().substring(2) : null;
            case "video_width":
                return size != null ? Integer.toString(size.getWidth()) : null;
            case "video_height":
                return size != null ? Integer.toString(size.getHeight()) : null;
            default:
                return null;
        }
    }

    public Bitmap getFrameAtTime() {
        return getFrameAtSecond(0);
    }

    /**
     * The frame at timeUs microseconds, scaled to width x height; the option is not needed, since
     * jcodec decodes up to the exact frame.
     */
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = getFrameAtSecond(timeUs / 1000000.0);
        return frame != null ? Bitmap.createScaledBitmap(frame, width, height, true) : null;
    }

    /** Lets go of the source; the retriever is not used after this. */
    public void release() {
        mSource = null;
        mMeta = null;
    }

    private Bitmap getFrameAtSecond(double second) {
        try (SeekableByteChannel channel = NIOUtils.readableChannel(mSource)) {
            Picture picture = FrameGrab.createFrameGrab(channel).seekToSecondPrecise(second).getNativeFrame();
            if (picture == null) {
                return null;
            }
            Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
            int width = picture.getCroppedWidth();
            int height = picture.getCroppedHeight();
            byte[] data = rgb.getPlaneData(0);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // jcodec keeps samples as signed bytes, shifted down by 128.
                    int i = (y * rgb.getWidth() + x) * 3;
                    pixels[y * width + x] = 0xff000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (IOException | JCodecException e) {
            return null;
        }
    }
}
