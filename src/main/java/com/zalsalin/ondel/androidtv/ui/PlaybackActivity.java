/*
 * Playback host that forwards gamepad input to the PlaybackFragment placed in its layout under the
 * playback tag. Shoulder buttons skip between items, and the analog triggers rewind or
 * fast-forward through a shared latch so that a held trigger seeks only once. The activity
 * finishes whenever it stops, so it is not kept once hidden.
 */
package com.zalsalin.ondel.androidtv.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalsalin.ondel.androidtv.R;

public class PlaybackActivity extends LeanbackActivity {
    private PlaybackFragment mPlaybackFragment = null;

    /**
     * Press and release thresholds differ so that a trigger resting near one value does not
     * toggle; for example, after a reading of 0.6, a reading of 0.48 still counts as held.
     */
    private static final float GAMEPAD_TRIGGER_INTENSITY_OFF = 0.45f;
    private static final float GAMEPAD_TRIGGER_INTENSITY_ON = 0.5f;
    /**
     * One latch serves both triggers, so while either is held neither can fire again until both
     * fall below the release threshold.
     */
    private boolean gamepadTriggerPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        // The fragment is looked up once here, and if the tagged fragment is not a
        // PlaybackFragment the field stays null.
        Fragment fragment = this.getFragmentManager().findFragmentByTag(getString(R.string.playback_tag));
        if (fragment instanceof PlaybackFragment) {
            mPlaybackFragment = (PlaybackFragment) fragment;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
            mPlaybackFragment.skipToNext();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
            mPlaybackFragment.skipToPrevious();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            mPlaybackFragment.rewind();
            // Rewind and fast-forward also pass the key on, and the superclass result decides
            // whether it counts as handled.
            handled = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            mPlaybackFragment.fastForward();
            handled = super.onKeyDown(keyCode, event);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The left trigger is tested first, so if both cross together only rewind fires.
        if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) > GAMEPAD_TRIGGER_INTENSITY_ON && !gamepadTriggerPressed) {
            mPlaybackFragment.rewind();
            gamepadTriggerPressed = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_RTRIGGER) > GAMEPAD_TRIGGER_INTENSITY_ON && !gamepadTriggerPressed) {
            mPlaybackFragment.fastForward();
            gamepadTriggerPressed = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) < GAMEPAD_TRIGGER_INTENSITY_OFF &&
                   event.getAxisValue(MotionEvent.AXIS_RTRIGGER) < GAMEPAD_TRIGGER_INTENSITY_OFF) {
            gamepadTriggerPressed = false;
        }

        return super.onGenericMotionEvent(event);
    }
}
