/*
 * Holds one video's six provider values in public fields and builds itself from a cursor row. It
 * travels between screens as a Serializable intent extra, so any field added here travels too.
 */
package com.zalsalin.ondel.androidtv.model;

import android.database.Cursor;

import com.zalsalin.ondel.androidtv.data.VideoContract.VideoEntry;

import java.io.Serializable;

/**
 * One video of the catalog, passed between screens as an Intent extra.
 */
public class Video implements Serializable {
    public long id;
    public String category;
    public String title;
    public String description;
    public String studio;
    public String videoUrl;

    /** The video at the cursor's current row of the video provider. */
    public static Video fromCursor(Cursor cursor) {
        Video video = new Video();
        // getColumnIndexOrThrow throws if a column is absent, so the cursor's projection must hold
        // all six columns. The null projection the screens pass does.
        video.id = cursor.getLong(cursor.getColumnIndexOrThrow(VideoEntry._ID));
        video.category = cursor.getString(cursor.getColumnIndexOrThrow(VideoEntry.COLUMN_CATEGORY));
        video.title = cursor.getString(cursor.getColumnIndexOrThrow(VideoEntry.COLUMN_TITLE));
        video.description = cursor.getString(cursor.getColumnIndexOrThrow(VideoEntry.COLUMN_DESC));
        video.studio = cursor.getString(cursor.getColumnIndexOrThrow(VideoEntry.COLUMN_STUDIO));
        video.videoUrl = cursor.getString(cursor.getColumnIndexOrThrow(VideoEntry.COLUMN_VIDEO_URL));
        return video;
    }
}
