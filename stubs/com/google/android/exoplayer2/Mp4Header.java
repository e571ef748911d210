// Part of the ExoPlayer 2 stand-in: it decodes nothing, but reads from an MP4 file's header (moov)
// the duration (mvhd) and each track's codec (stsd sample entry) and language (mdhd).
package com.google.android.exoplayer2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class Mp4Header {
    long durationMs = -1;
    final List<Format> formats = new ArrayList<>();
    private String mMimeType;
    private String mLanguage;

    static Mp4Header read(String uri) throws IOException {
        URL url = uri.matches("(?i)(https?|file):.*") ? new URL(uri) : new File(uri).toURI().toURL();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(url.openStream()))) {
            while (true) {
                long size = in.readInt() & 0xffffffffL;
                String type = fourcc(in.readInt());
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (type.equals("moov")) {
                    // The whole moov box is buffered in memory at once, unlike ExoPlayer's
                    // extractor, which reads boxes as a stream.
                    byte[] box = new byte[(int) (size - header)];
                    in.readFully(box);
                    Mp4Header mp4 = new Mp4Header();
                    mp4.parse(ByteBuffer.wrap(box));
                    return mp4;
                }
                if (size == 0) {
                    throw new IOException("No moov box in " + uri);
                }
                for (long left = size - header, skipped; left > 0; left -= skipped) {
                    skipped = in.skip(left);
                    if (skipped <= 0) {
                        if (in.read() < 0) {
                            throw new IOException("No moov box in " + uri);
                        }
                        skipped = 1;
                    }
                }
            }
        }
    }

    private void parse(ByteBuffer parent) {
        while (parent.remaining() >= 8) {
            int size = parent.getInt();
            String type = fourcc(parent.getInt());
            ByteBuffer box = parent.slice();
            box.limit(size == 0 ? box.limit() : size - 8);
            parent.position(parent.position() + box.limit());
            switch (type) {
                case "trak":
                    mMimeType = null;
                    mLanguage = null;
                    parse(box);
                    if (mMimeType != null) {
                        formats.add(new Format(mMimeType, mLanguage));
                    }
                    break;
                case "mdia":
                case "minf":
                case "stbl":
                    parse(box);
                    break;
                case "mvhd": {
                    int version = box.get();
                    box.position(version == 1 ? 20 : 12);
                    long timescale = box.getInt() & 0xffffffffL;
                    long duration = version == 1 ? box.getLong() : box.getInt() & 0xffffffffL;
                    durationMs = duration * 1000 / timescale;
                    break;
                }
                case "mdhd": {
                    box.position(box.get() == 1 ? 32 : 20);
                    int code = box.getShort();
                    mLanguage = new String(new char[]{(char) (((code >> 10) & 31) + 0x60),
                            (char) (((code >> 5) & 31) + 0x60), (char) ((code & 31) + 0x60)});
                    break;
                }
                case "stsd":
                    box.position(12);
                    // Only the first sample entry's fourcc is read, and only four codecs get a
                    // MIME type, so a track with any other codec yields no Format here;
                    // ExoPlayer's MP4 extractor reports many more formats.
                    mMimeType = mimeType(fourcc(box.getInt()));
                    break;
                default:
                    break;
            }
        }
    }

    private static String mimeType(String sampleEntry) {
        switch (sampleEntry) {
            case "mp4a": return "audio/mp4a-latm";
            case "ac-3": return "audio/ac3";
            case "ec-3": return "audio/eac3";
            case "avc1": return "video/avc";
            default: return null;
        }
    }

    private static String fourcc(int type) {
        return new String(new char[]{(char) (type >>> 24), (char) ((type >> 16) & 255),
                (char) ((type >> 8) & 255), (char) (type & 255)});
    }
}
