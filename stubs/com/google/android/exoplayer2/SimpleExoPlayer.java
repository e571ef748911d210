// Stand-in for ExoPlayer 2's player (not served by any registry here): it decodes and renders
// nothing. prepare() reads the media's MP4 header off the main thread for its duration and tracks;
// the position runs with the clock while playing, from the last seek, up to the duration; the
// audio track that the track selector picks is logged.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;
    private static final String TAG = "SimpleExoPlayer";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mListeners = new ArrayList<>();
    private final DefaultTrackSelector mTrackSelector;
    private MediaItem mMediaItem;
    private int mState = STATE_IDLE;
    private long mDurationMs = -1;
    private TrackGroupArray mTrackGroups = TrackGroupArray.EMPTY;
    private boolean mPlayWhenReady;
    private long mPositionMs;
    private long mPositionSince;

    public static final class Builder {
        private DefaultTrackSelector mTrackSelector;

        public Builder(Context context) {
            mTrackSelector = new DefaultTrackSelector(context);
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            mTrackSelector = trackSelector;
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(mTrackSelector);
        }
    }

    private SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        mTrackSelector = trackSelector;
        trackSelector.init(this::selectAudio);
    }

    /** Called on the main thread whenever the state, position or play state changes. */
    public void addListener(Runnable listener) {
        // Listeners here are bare Runnables with no event detail, unlike the library's
        // Player.Listener, and each one runs after every change.
        mListeners.add(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        mMediaItem = mediaItem;
        mState = STATE_IDLE;
        mDurationMs = -1;
        mTrackGroups = TrackGroupArray.EMPTY;
        mPositionMs = 0;
        changed();
    }

    public void prepare() {
        final MediaItem mediaItem = mMediaItem;
        mState = STATE_BUFFERING;
        new Thread(() -> {
            Mp4Header header = null;
            try {
                header = Mp4Header.read(mediaItem.uri);
            } catch (Exception e) {
                Log.e(TAG, "Cannot read " + mediaItem.uri + ": " + e);
            }
            final Mp4Header result = header;
            mHandler.post(() -> {
                if (mediaItem != mMediaItem || mState != STATE_BUFFERING) {
                    return;
                }
                // A failed read only logs and falls back to STATE_IDLE; the library would report a
                // player error to its listeners.
                if (result == null) {
                    mState = STATE_IDLE;
                } else {
                    TrackGroup[] groups = new TrackGroup[result.formats.size()];
                    for (int i = 0; i < groups.length; i++) {
                        groups[i] = new TrackGroup(result.formats.get(i));
                    }
                    mTrackGroups = new TrackGroupArray(groups);
                    mDurationMs = result.durationMs;
                    mState = STATE_READY;
                    mPositionSince = SystemClock.elapsedRealtime();
                    selectAudio();
                }
                changed();
            });
        }).start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        seekTo(getCurrentPosition());
        mPlayWhenReady = playWhenReady;
        changed();
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public int getPlaybackState() {
        // STATE_ENDED is never stored but derived once the clock-driven position reaches the
        // duration, so listeners get no call at the end, unlike the library.
        return mState == STATE_READY && mDurationMs >= 0 && getCurrentPosition() >= mDurationMs ? STATE_ENDED : mState;
    }

    public void seekTo(long positionMs) {
        mPositionMs = Math.max(0, mDurationMs < 0 ? positionMs : Math.min(positionMs, mDurationMs));
        mPositionSince = SystemClock.elapsedRealtime();
        changed();
    }

    public long getCurrentPosition() {
        long position = mPositionMs;
        if (mPlayWhenReady && mState == STATE_READY) {
            // The position advances with elapsedRealtime since the last seek rather than with
            // decoded media, and only while playWhenReady is set and the state is READY.
            position += SystemClock.elapsedRealtime() - mPositionSince;
        }
        return mDurationMs < 0 ? position : Math.min(position, mDurationMs);
    }

    public long getDuration() {
        return mDurationMs;
    }

    public TrackGroupArray getCurrentTrackGroups() {
        return mTrackGroups;
    }

    public void release() {
        mState = STATE_IDLE;
        mMediaItem = null;
        mListeners.clear();
    }

    private void selectAudio() {
        if (mState == STATE_READY) {
            Format format = mTrackSelector.selectAudioFormat(mTrackGroups);
            Log.i(TAG, "Audio track: " + (format == null ? "none" : format.sampleMimeType + " " + format.language));
        }
    }

    private void changed() {
        for (Runnable listener : mListeners) {
            listener.run();
        }
    }
}
