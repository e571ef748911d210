/*
 * Turns a catalog, opened from a URL or a file path, into one row of column values per video,
 * choosing XML or JSON parsing by the location's suffix. open picks the stream, readAll turns a
 * JSON stream into text, and fetch parses the result and closes the stream. Both parsers fill the
 * same five columns through FIELDS, so every row always carries all five keys.
 */
package com.zalsalin.ondel.androidtv.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;

import com.zalsalin.ondel.androidtv.data.VideoContract.VideoEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a catalog into rows for the video provider. A location is a URL (http, https, file) or a
 * file path, a relative path lying under external storage; it names XML when it ends in .xml, and
 * JSON otherwise.
 */
public class VideoDbBuilder {
    /**
     * Each pair is the catalog's element or key name, then the provider column it fills. Adding a
     * pair adds that column to every parsed video.
     */
    private static final String[][] FIELDS = {
            {"category", VideoEntry.COLUMN_CATEGORY},
            {"title", VideoEntry.COLUMN_TITLE},
            {"description", VideoEntry.COLUMN_DESC},
            {"studio", VideoEntry.COLUMN_STUDIO},
            {"videoUrl", VideoEntry.COLUMN_VIDEO_URL}};

    public VideoDbBuilder(Context context) {
    }

    public List<ContentValues> fetch(String location)
            throws IOException, JSONException, SAXException, ParserConfigurationException {
        List<ContentValues> videos = new ArrayList<>();
        try (InputStream in = open(location)) {
            // The suffix test is case-sensitive, so a location ending in .XML goes to the JSON
            // parser.
            if (location.endsWith(".xml")) {
                // getElementsByTagName matches video elements at any depth. Each field is looked
                // for among all of the video's descendants, and its first match is trimmed. A
                // missing field is stored as an empty string, not null.
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("video");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element video = (Element) nodes.item(i);
                    ContentValues values = new ContentValues();
                    for (String[] field : FIELDS) {
                        NodeList value = video.getElementsByTagName(field[0]);
                        values.put(field[1], value.getLength() > 0 ? value.item(0).getTextContent().trim() : "");
                    }
                    videos.add(values);
                }
            } else {
                // The top object must hold an array named videos, or a JSONException ends the
                // fetch. optString gives an empty string for an absent key, so
                // {"videos":[{"title":"A"}]} yields one row with title A and four empty columns.
                JSONArray array = new JSONObject(readAll(in)).getJSONArray("videos");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject video = array.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (String[] field : FIELDS) {
                        values.put(field[1], video.optString(field[0]));
                    }
                    videos.add(values);
                }
            }
        }
        return videos;
    }

    private InputStream open(String location) throws IOException {
        // The scheme match ignores case, so HTTPS: also opens through URL. Anything else is a
        // path, and a relative one such as movies/list.json resolves under the external storage
        // directory.
        if (location.matches("(?i)(https?|file):.*")) {
            return new URL(location).openStream();
        }
        File file = new File(location);
        if (!file.isAbsolute()) {
            file = new File(Environment.getExternalStorageDirectory(), location);
        }
        return new FileInputStream(file);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
