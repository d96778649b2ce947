/*
 * Pairs the "snapshot" key with TimVideoPrepare, which makes a local JPEG snapshot for a video
 * element lacking one.
 */
package com.albevex.ooquan.app.tim;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

public class TimStaticPrepare {
    public static List<Pair<String, TimPrepare>> VIDEO_PREPARERS = Arrays.asList(
        new Pair<String, TimPrepare>("snapshot", new TimVideoPrepare())
    );
}
