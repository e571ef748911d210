/*
 * Main leanback screen that inflates the main layout and, on API 23 and up, asks for external
 * storage write access at startup. The user's answer is reported with a toast. The request code
 * links the request made in onCreate to its result callback, and results with any other code go to
 * the superclass.
 */
package com.zalsalin.ondel.androidtv.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.zalsalin.ondel.androidtv.R;
import com.google.android.exoplayer2.util.Util;

public class MainActivity extends LeanbackActivity {
    private static final String TAG = "MainActivity";
    private static final int READ_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 23, storage permission is granted at install, so no request is made here.
        if (Util.SDK_INT >= Build.VERSION_CODES.M) {
            // This runs on every creation, including recreation after a configuration change, and
            // the system shows no prompt when the permission is already granted.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
        setContentView(R.layout.main);
        // The returned preferences object is not kept, so the call only obtains the default
        // preferences for this activity.
        PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "TestPlayerActivity.onRequestPermissionsResult()");
        switch (requestCode) {
            case READ_WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // grantResults is empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Read/Write external storage permission is granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Read/Write external storage permission is denied", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
