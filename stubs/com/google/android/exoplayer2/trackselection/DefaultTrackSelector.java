// Stand-in for ExoPlayer 2 (not served by any registry here): only what the app calls. It picks
// the audio track that the player reports as playing: the preferred MIME type first, then the
// preferred language, else the first audio track.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Objects;

public class DefaultTrackSelector {
    private ParametersBuilder mParameters = new ParametersBuilder();
    private Runnable mListener;

    /**
     * The context is ignored here, while ExoPlayer's selector reads its defaults from it.
     */
    public DefaultTrackSelector(Context context) {
    }

    public ParametersBuilder buildUponParameters() {
        return new ParametersBuilder().setPreferredAudioMimeType(mParameters.mimeType)
                .setPreferredAudioLanguage(mParameters.language);
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        mParameters = parametersBuilder;
        if (mListener != null) {
            mListener.run();
        }
    }

    /** The player's hook: told when the parameters change. */
    public void init(Runnable listener) {
        mListener = listener;
    }

    public Format selectAudioFormat(TrackGroupArray groups) {
        Format best = null;
        int bestScore = -1;
        for (int i = 0; i < groups.length; i++) {
            for (int j = 0; j < groups.get(i).length; j++) {
                Format format = groups.get(i).getFormat(j);
                if (format.sampleMimeType == null || !format.sampleMimeType.startsWith("audio/")) {
                    continue;
                }
                // This scoring is the stub's own, not ExoPlayer's: a MIME match outweighs a
                // language match, and ties keep the earliest audio track.
                int score = (Objects.equals(mParameters.mimeType, format.sampleMimeType) ? 2 : 0)
                        + (Objects.equals(mParameters.language, format.language) ? 1 : 0);
                if (score > bestScore) {
                    best = format;
                    bestScore = score;
                }
            }
        }
        return best;
    }

    public static final class ParametersBuilder {
        private String mimeType;
        private String language;

        public ParametersBuilder setPreferredAudioMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public ParametersBuilder setPreferredAudioLanguage(String language) {
            this.language = language;
            return this;
        }
    }
}
