// Stand-in for ExoPlayer 2 (not served by any registry here): only what the app calls.
package com.google.android.exoplayer2;

/** One track's format, as read from the media's header. */
public final class Format {
    public final String sampleMimeType;
    /** The ISO 639-2 code of the track's header, e.g. "eng". */
    public final String language;

    Format(String sampleMimeType, String language) {
        this.sampleMimeType = sampleMimeType;
        this.language = language;
    }
}
