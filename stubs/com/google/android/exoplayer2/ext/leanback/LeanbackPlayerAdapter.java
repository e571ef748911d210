// Stand-in for ExoPlayer 2's leanback extension (not served by any registry here): a leanback
// PlayerAdapter over the stand-in player, telling the glue of the prepared state, duration,
// position and play state.
package com.google.android.exoplayer2.ext.leanback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.leanback.media.PlayerAdapter;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class LeanbackPlayerAdapter extends PlayerAdapter {
    private final SimpleExoPlayer mPlayer;
    private final int mUpdatePeriodMs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPrepared;
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            getCallback().onCurrentPositionChanged(LeanbackPlayerAdapter.this);
            mHandler.postDelayed(this, mUpdatePeriodMs);
        }
    };

    public LeanbackPlayerAdapter(Context context, SimpleExoPlayer player, int updatePeriodMs) {
        mPlayer = player;
        mUpdatePeriodMs = updatePeriodMs;
        player.addListener(this::onPlayerChanged);
    }

    private void onPlayerChanged() {
        Callback callback = getCallback();
        if (callback == null) {
            return;
        }
        // Only prepared, duration, play-state and position callbacks are sent; the library's
        // adapter also reports buffering, completion and errors.
        if (mPrepared != isPrepared()) {
            mPrepared = !mPrepared;
            callback.onPreparedStateChanged(this);
            callback.onDurationChanged(this);
        }
        callback.onPlayStateChanged(this);
        callback.onCurrentPositionChanged(this);
    }

    @Override
    public void play() {
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(long positionInMs) {
        mPlayer.seekTo(positionInMs);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // This requires READY, so it reads false while buffering, whereas the library's adapter
        // counts any state but idle or ended.
        return mPlayer.getPlayWhenReady() && mPlayer.getPlaybackState() == SimpleExoPlayer.STATE_READY;
    }

    @Override
    public boolean isPrepared() {
        int state = mPlayer.getPlaybackState();
        return state == SimpleExoPlayer.STATE_READY || state == SimpleExoPlayer.STATE_ENDED;
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        mHandler.removeCallbacks(mUpdater);
        if (enabled) {
            mHandler.post(mUpdater);
        }
    }

    @Override
    public void onDetachedFromHost() {
        setProgressUpdatingEnabled(false);
    }
}
