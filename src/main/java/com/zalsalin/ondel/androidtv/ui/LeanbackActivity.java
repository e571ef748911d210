package com.zalsalin.ondel.androidtv.ui;

import android.app.Activity;

/**
 * The base of the app's leanback screens.
 */
public abstract class LeanbackActivity extends Activity {
}
