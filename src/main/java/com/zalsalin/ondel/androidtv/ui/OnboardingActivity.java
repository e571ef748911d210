package com.zalsalin.ondel.androidtv.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zalsalin.ondel.androidtv.R;

/**
 * This activity only shows the onboarding layout and keeps no state.
 */
public class OnboardingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.onboarding);
    }
}
