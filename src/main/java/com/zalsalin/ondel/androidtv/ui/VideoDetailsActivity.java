/*
 * Hosts the details layout; the video travels in the intent under VIDEO.
 */
package com.zalsalin.ondel.androidtv.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zalsalin.ondel.androidtv.R;

/**
 * Shows one video's details; the video comes as the extra {@link #VIDEO}.
 */
public class VideoDetailsActivity extends Activity {
    /**
     * The key that the main, details and playback screens share for the serialized Video.
     */
    public static final String VIDEO = "Video";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
    }
}
