// Stand-in for ExoPlayer 2 (not served by any registry here): only what the app calls.
package com.google.android.exoplayer2;

public final class MediaItem {
    /**
     * Keeps the raw string, whereas the library's fromUri parses it into a Uri.
     */
    final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
