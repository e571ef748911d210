/*
 * Stores catalog videos in one SQLite table and serves them to the screens. onCreate only builds
 * the open helper, so the database file and table are made on the first query or insert. insert
 * notifies observers of the URI and query registers its cursor on that URI, which is how loaders
 * refresh after a fetch. Every URI reads and writes the same table.
 */
package com.zalsalin.ondel.androidtv.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zalsalin.ondel.androidtv.data.VideoContract.VideoEntry;

/**
 * The catalog's videos in SQLite. A video already held (same category, title and URL) is not
 * inserted again, so fetching a catalog twice keeps one row per video.
 */
public class VideoProvider extends ContentProvider {
    private static final String DATABASE_NAME = "videos.db";
    private static final int DATABASE_VERSION = 1;

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The UNIQUE triple is what lets insert drop repeats. _ID numbers rows in insert
                // order, which the screens sort by.
                db.execSQL("CREATE TABLE " + VideoEntry.TABLE_NAME + " ("
                        + VideoEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + VideoEntry.COLUMN_CATEGORY + " TEXT, "
                        + VideoEntry.COLUMN_TITLE + " TEXT, "
                        + VideoEntry.COLUMN_DESC + " TEXT, "
                        + VideoEntry.COLUMN_STUDIO + " TEXT, "
                        + VideoEntry.COLUMN_VIDEO_URL + " TEXT, "
                        + "UNIQUE (" + VideoEntry.COLUMN_CATEGORY + ", " + VideoEntry.COLUMN_TITLE + ", "
                        + VideoEntry.COLUMN_VIDEO_URL + "))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The URI serves only as the notification key. Projection, selection, arguments and order
        // pass to SQLite as given.
        Cursor cursor = mOpenHelper.getReadableDatabase().query(VideoEntry.TABLE_NAME, projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // With CONFLICT_IGNORE a duplicate returns -1 instead of throwing, and this method then
        // returns null; observers are notified either way. For example, inserting Dolby, One,
        // a.mp4 twice gives an id on the first call and null on the second.
        long id = mOpenHelper.getWritableDatabase().insertWithOnConflict(VideoEntry.TABLE_NAME, null,
                values, SQLiteDatabase.CONFLICT_IGNORE);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
