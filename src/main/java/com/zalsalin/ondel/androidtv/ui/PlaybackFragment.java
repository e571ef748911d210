/*
 * Plays one video through ExoPlayer inside a leanback video fragment, with a glue object handling
 * the transport controls. onCreate builds the playlist once. onStart makes a fresh player, glue
 * and host and starts the current item, and onStop releases the player. The glue calls back
 * through the listener methods to move in the playlist and to list and switch audio tracks, which
 * read the player's current track groups.
 */
package com.zalsalin.ondel.androidtv.ui;

import android.database.Cursor;
import android.os.Bundle;

import androidx.leanback.app.VideoFragment;
import androidx.leanback.app.VideoFragmentGlueHost;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.zalsalin.ondel.androidtv.data.VideoContract.VideoEntry;
import com.zalsalin.ondel.androidtv.model.Video;
import com.zalsalin.ondel.androidtv.player.VideoPlayerGlue;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the video of the activity's intent, with the other videos of its category as the
 * playlist, and answers the glue's audio codec and language questions from the player's tracks.
 */
public class PlaybackFragment extends VideoFragment implements VideoPlayerGlue.OnActionClickedListener {
    /**
     * Update period, in milliseconds, handed to the leanback player adapter.
     */
    private static final int UPDATE_DELAY = 16;
    /** The ISO 639-1 codes that the glue asks with, and the ISO 639-2 codes that tracks may carry. */
    private static final String[][] LANGUAGE_CODES = {{"en", "eng"}, {"fr", "fra"}, {"es", "spa"}, {"zh", "chi"}};

    private final List<Video> mPlaylist = new ArrayList<>();
    private int mPlaylistPosition;
    private SimpleExoPlayer mPlayer;
    private DefaultTrackSelector mTrackSelector;
    private VideoPlayerGlue mPlayerGlue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Video video = (Video) getActivity().getIntent().getSerializableExtra(VideoDetailsActivity.VIDEO);
        // Sorting by _ID sets the order that skips follow. The position becomes the index of the
        // row whose id matches, or stays 0 if none does. For rows multi, one, none opened at one,
        // the position is 1.
        try (Cursor cursor = getActivity().getContentResolver().query(VideoEntry.CONTENT_URI, null,
                VideoEntry.COLUMN_CATEGORY + " = ?", new String[]{video.category}, VideoEntry._ID)) {
            while (cursor != null && cursor.moveToNext()) {
                Video item = Video.fromCursor(cursor);
                if (item.id == video.id) {
                    mPlaylistPosition = mPlaylist.size();
                }
                mPlaylist.add(item);
            }
        }
        // An empty result still leaves a one-item playlist at position 0, so the get in onStart
        // cannot fail.
        if (mPlaylist.isEmpty()) {
            mPlaylist.add(video);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mTrackSelector = new DefaultTrackSelector(getActivity());
        mPlayer = new SimpleExoPlayer.Builder(getActivity()).setTrackSelector(mTrackSelector).build();
        LeanbackPlayerAdapter playerAdapter = new LeanbackPlayerAdapter(getActivity(), mPlayer, UPDATE_DELAY);
        mPlayerGlue = new VideoPlayerGlue(getActivity(), playerAdapter, this);
        mPlayerGlue.setHost(new VideoFragmentGlueHost(this));
        // Every start replays the current item from its beginning.
        play(mPlaylist.get(mPlaylistPosition));
    }

    @Override
    public void onStop() {
        super.onStop();
        mPlayer.release();
    }

    private void play(Video video) {
        mPlayerGlue.setTitle(video.title);
        mPlayerGlue.setSubtitle(video.studio);
        mPlayer.setMediaItem(MediaItem.fromUri(video.videoUrl));
        mPlayer.prepare();
        mPlayerGlue.playWhenPrepared();
    }

    /**
     * These four only reach the glue; the playlist itself moves only in onNext and onPrevious.
     */
    public void skipToNext() {
        mPlayerGlue.next();
    }

    public void skipToPrevious() {
        mPlayerGlue.previous();
    }

    public void rewind() {
        mPlayerGlue.rewind();
    }

    public void fastForward() {
        mPlayerGlue.fastForward();
    }

    @Override
    public void onPrevious() {
        // Stops at either end instead of wrapping, so previous on the first item does nothing.
        if (mPlaylistPosition > 0) {
            play(mPlaylist.get(--mPlaylistPosition));
        }
    }

    @Override
    public void onNext() {
        if (mPlaylistPosition < mPlaylist.size() - 1) {
            play(mPlaylist.get(++mPlaylistPosition));
        }
    }

    @Override
    public String[] getAudioCodec() {
        // Returns distinct MIME types in track order, such as audio/eac3, audio/ac3,
        // audio/mp4a-latm. The result is empty while the player has no tracks yet.
        List<String> codecs = new ArrayList<>();
        for (Format format : audioFormats()) {
            if (!codecs.contains(format.sampleMimeType)) {
                codecs.add(format.sampleMimeType);
            }
        }
        return codecs.toArray(new String[0]);
    }

    @Override
    public String[] getAudioLanguage(String inputCodec) {
        // Skips tracks of other codecs; a null language is kept as one entry like any other.
        List<String> languages = new ArrayList<>();
        for (Format format : audioFormats()) {
            if (format.sampleMimeType.equals(inputCodec) && !languages.contains(format.language)) {
                languages.add(format.language);
            }
        }
        return languages.toArray(new String[0]);
    }

    @Override
    public boolean switchAudioTrack(String inputCodec, String inputLanguage) {
        // The first track matching the codec and the language wins, and a null language matches
        // any track. The preference is set to the track's own code, so asking for zh finds a chi
        // track and prefers chi.
        for (Format format : audioFormats()) {
            if (format.sampleMimeType.equals(inputCodec)
                    && (inputLanguage == null || sameLanguage(inputLanguage, format.language))) {
                mTrackSelector.setParameters(mTrackSelector.buildUponParameters()
                        .setPreferredAudioMimeType(inputCodec)
                        .setPreferredAudioLanguage(format.language));
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the table's pairs first, then plain equality, so eng matches eng and fr matches fra.
     * A null track language never matches.
     */
    private static boolean sameLanguage(String iso639_1, String trackLanguage) {
        for (String[] codes : LANGUAGE_CODES) {
            if (codes[0].equals(iso639_1) && codes[1].equals(trackLanguage)) {
                return true;
            }
        }
        return iso639_1.equals(trackLanguage);
    }

    private List<Format> audioFormats() {
        List<Format> formats = new ArrayList<>();
        TrackGroupArray groups = mPlayer.getCurrentTrackGroups();
        for (int i = 0; i < groups.length; i++) {
            for (int j = 0; j < groups.get(i).length; j++) {
                Format format = groups.get(i).getFormat(j);
                // Formats without a MIME type are dropped here. That lets callers call equals on
                // sampleMimeType without a null check.
                if (format.sampleMimeType != null && format.sampleMimeType.startsWith("audio/")) {
                    formats.add(format);
                }
            }
        }
        return formats;
    }
}
