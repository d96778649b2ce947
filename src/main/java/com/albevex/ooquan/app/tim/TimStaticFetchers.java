/*
 * Lists that pair a key with the fetcher used for each element kind. Each fetcher instance is
 * shared by every user of its list, and Arrays.asList makes the lists fixed in size.
 */
package com.albevex.ooquan.app.tim;

import android.util.Pair;

import com.tencent.imsdk.TIMImageType;

import java.util.Arrays;
import java.util.List;

public class TimStaticFetchers {
    public static List<Pair<String, TimFetcher>> SOUND_FETCHERS = Arrays.asList(
        new Pair<String, TimFetcher>("url", new TimSoundFetcher())
    );

    public static List<Pair<String, TimFetcher>> FILE_FETCHERS = Arrays.asList(
        new Pair<String, TimFetcher>("url", new TimFileFetcher())
    );

    /**
     * The keys come from the SDK image type names in lower case, giving "original", "thumb" and
     * "large".
     */
    public static List<Pair<String, TimFetcher>> IMAGE_FETCHERS = Arrays.asList(
        new Pair<String, TimFetcher>(TIMImageType.Original.name().toLowerCase(), new TimImageFetcher()),
        new Pair<String, TimFetcher>(TIMImageType.Thumb.name().toLowerCase(), new TimThumbFetcher()),
        new Pair<String, TimFetcher>(TIMImageType.Large.name().toLowerCase(), new TimLargeFetcher())
    );

    /**
     * These keys match the nested maps, "video" and "snapshot", that the two fetchers update.
     */
    public static List<Pair<String, TimFetcher>> VIDEO_FETCHERS = Arrays.asList(
        new Pair<String, TimFetcher>("video", new TimVideoFetcher()),
        new Pair<String, TimFetcher>("snapshot", new TimSnapshotFetcher())
    );
}
