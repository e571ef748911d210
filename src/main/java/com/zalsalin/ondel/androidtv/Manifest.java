/*
 * Exposes the fully qualified names of two custom permissions for movie and video data.
 */
package com.zalsalin.ondel.androidtv;

public final class Manifest {

    public static final class permission {
        public static final String ACCESS_MOVIES_DATA = "com.zalsalin.ondel.androidtv.ACCESS_MOVIES_DATA";
        public static final String ACCESS_VIDEO_DATA = "com.zalsalin.ondel.androidtv.ACCESS_VIDEO_DATA";
    }
}
