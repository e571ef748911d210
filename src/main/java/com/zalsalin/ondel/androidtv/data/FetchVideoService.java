/*
 * Loads video catalog entries in the background and stores them through the app's content
 * provider. Each incoming intent triggers fetchPlaylistPath, which picks a catalog source from
 * string resources or from a two-line config file on external storage. VideoDbBuilder.fetch turns
 * that source into row values, which are then bulk-inserted at
 * VideoContract.VideoEntry.CONTENT_URI. Any exception during the fetch or parse is printed, and
 * nothing is inserted.
 */
package com.zalsalin.ondel.androidtv.data;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.zalsalin.ondel.androidtv.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class FetchVideoService extends IntentService {

    private static final String TAG = "FetchVideoService";

    public FetchVideoService() {
        super("FetchVideoService");
    }

    /**
     * Runs on the IntentService worker thread; workIntent's contents are never read, so every
     * start request repeats the full fetch and insert.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {

        VideoDbBuilder builder = new VideoDbBuilder(getApplicationContext());
        try {
            String playlistLocation = fetchPlaylistPath();
            List<ContentValues> contentValuesList = builder.fetch(playlistLocation);
            ContentValues[] downloadedVideoContentValues =
                    contentValuesList.toArray(new ContentValues[contentValuesList.size()]);
            // Reached only when fetch returned without throwing; an empty list produces a
            // bulkInsert of zero rows.
            getApplicationContext().getContentResolver()
                    .bulkInsert(VideoContract.VideoEntry.CONTENT_URI, downloadedVideoContentValues);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Error occurred in downloading videos");
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /* Checks if external storage is available to at least read and the read permission is granted */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Below API 23 this returns false, so the config file is never read there and the default
        // catalog URL is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (Environment.MEDIA_MOUNTED.equals(state) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    private String fetchPlaylistPath() {
        // Default result, kept when the config file is unreadable or missing, or when its type
        // line is unknown.
        String playlistPath = getString(R.string.catalog_url);
        String playlistType = null;
        String playlistLocation = null;
        // Blocks this worker thread for five seconds before any file check.
        SystemClock.sleep(5000);
        if (isExternalStorageReadable()) {
            String external_path = Environment.getExternalStorageDirectory().toString();
            // The file is read as plain text: its first line is the playlist type and its second
            // line is the location used for the custom types.
            File file = new File(external_path, getString(R.string.default_playlist_config_name));

            BufferedReader reader = null;
            try {
                FileInputStream fileInput = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(fileInput));
                playlistType = reader.readLine();
                playlistLocation = reader.readLine();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Playlist configuration closed", e);
                    }
                }
            }

            // The type line is matched against the first four entries of this array: index 0
            // selects the remote catalog URL, index 1 the local catalog, and index 2 or 3 the
            // location from the file.
            String[] playlistTypeArray = getResources().getStringArray(R.array.entryvalues_playlist_preference);
            if (playlistType != null && playlistType.equals(playlistTypeArray[0])) {
                playlistPath = getString(R.string.catalog_url);
            } else if (playlistType != null && playlistType.equals(playlistTypeArray[1])) {
                playlistPath = getString(R.string.catalog_local);
            } else if ((playlistType != null) && (playlistType.equals(playlistTypeArray[2])
                    || playlistType.equals(playlistTypeArray[3]))) {
                // The suffix check is case-sensitive: "/sdcard/list.json" is returned as is, while
                // "/sdcard/list.txt" or "/sdcard/list.JSON" falls back to the catalog URL.
                if (playlistLocation != null
                        && (playlistLocation.endsWith(".xml") || playlistLocation.endsWith(".json"))) {
                    playlistPath = playlistLocation;
                } else playlistPath = getString(R.string.catalog_url);
            }
        }
        return playlistPath;
    }
}
