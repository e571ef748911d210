/*
 * Names the authority, the one video table and its columns. The provider, the model and the
 * screens all build their URIs, SQL and cursor reads from these names, so a rename here changes
 * all of them together.
 */
package com.zalsalin.ondel.androidtv.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The names of the video provider: its authority, table and columns.
 */
public final class VideoContract {
    public static final String CONTENT_AUTHORITY = "com.zalsalin.ondel.androidtv";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final class VideoEntry implements BaseColumns {
        public static final String TABLE_NAME = "video";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static final String COLUMN_CATEGORY = "category";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESC = "description";
        public static final String COLUMN_STUDIO = "studio";
        public static final String COLUMN_VIDEO_URL = "video_url";
    }
}
