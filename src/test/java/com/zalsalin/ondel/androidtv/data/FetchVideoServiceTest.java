/*
 * Checks how FetchVideoService fills the video provider from a catalog chosen by playlist.txt in a
 * temporary external storage folder. Each test writes files there, runs onHandleIntent directly on
 * a freshly created service, and reads back every provider row in _ID order as
 * "category|title|description|studio|url". A local HTTP server counts remote catalog requests
 * where a playlist leads there. The provider keeps its rows between fetches within a test, and the
 * row counts and indexes rely on that.
 */
package com.zalsalin.ondel.androidtv.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.zalsalin.ondel.androidtv.data.VideoContract.VideoEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FetchVideoServiceTest {
    /**
     * Three videos in two categories; tests derive variants by replacing "T1", so only the first
     * row's title changes.
     */
    private static final String JSON = "{\"videos\": ["
            + "{\"category\": \"Dolby\", \"title\": \"T1\", \"description\": \"D1\", \"studio\": \"S1\", \"videoUrl\": \"http://h/1.mp4\"},"
            + "{\"category\": \"Dolby\", \"title\": \"T2\", \"description\": \"D2\", \"studio\": \"S2\", \"videoUrl\": \"http://h/2.mp4\"},"
            + "{\"category\": \"AAC\", \"title\": \"T3\", \"description\": \"D3\", \"studio\": \"S3\", \"videoUrl\": \"http://h/3.mp4\"}]}";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void mountStorage() {
        // Each test gets its own mounted folder and the read permission, so the service can read
        // the files written there.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(storage.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private List<String> fetch() {
        // Calling onHandleIntent on this thread makes the fetch finish before the query runs; the
        // intent carries no extras.
        Robolectric.buildService(FetchVideoService.class).create().get().onHandleIntent(new Intent());
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(VideoEntry.CONTENT_URI, null, null, null, VideoEntry._ID)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getString(3) + "|"
                        + cursor.getString(4) + "|" + cursor.getString(5));
            }
        }
        return rows;
    }

    @Test
    public void jsonCatalogFillsTheProviderOnce() throws Exception {
        // The playlist's first line is the type and the second the location; a relative name like
        // this one is found in the storage folder.
        write("playlist.txt", "json\ncatalog.json\n");
        write("catalog.json", JSON);
        // The first fetch fills the provider and the second must add no duplicates, so the result
        // still holds exactly three rows.
        fetch();
        assertEquals(List.of("Dolby|T1|D1|S1|http://h/1.mp4", "Dolby|T2|D2|S2|http://h/2.mp4",
                "AAC|T3|D3|S3|http://h/3.mp4"), fetch());
    }

    @Test
    public void xmlCatalogFillsTheProvider() throws Exception {
        write("playlist.txt", "xml\n" + storage.getRoot() + "/catalog.xml\n");
        write("catalog.xml", "<videos><video><category>AAC</category><title>X</title><description>D</description>"
                + "<studio>S</studio><videoUrl>file:///x.mp4</videoUrl></video></videos>");
        assertEquals(List.of("AAC|X|D|S|file:///x.mp4"), fetch());
    }

    @Test
    public void typeChoosesTheLocation() throws Exception {
        AtomicInteger served = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        // Each request to /videos.json bumps served, so the count shows how many fetches went to
        // the server.
        server.createContext("/videos.json", exchange -> {
            served.incrementAndGet();
            byte[] body = JSON.replace("T1", "Remote").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Three playlist states lead to the server: no playlist at all, type url with no
            // location, and a json entry naming catalog.txt, which was never written, so served
            // reaches 3.
            fetch();
            write("playlist.txt", "url\n");
            fetch();
            write("playlist.txt", "json\ncatalog.txt\n");
            fetch();
            assertEquals(3, served.get());
            // Type local reads videos.json from storage. The changed title adds a fourth row at
            // index 3, while served stays at 3, so the server was not asked.
            write("playlist.txt", "local\n");
            write("videos.json", JSON.replace("T1", "Local"));
            assertEquals("Dolby|Local|D1|S1|http://h/1.mp4", fetch().get(3));
            assertEquals(3, served.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void badOrMissingCatalogInsertsNothing() throws Exception {
        write("playlist.txt", "json\ncatalog.json\n");
        // A truncated JSON array and a missing file both end with zero rows.
        write("catalog.json", "{\"videos\": [");
        assertEquals(0, fetch().size());
        write("playlist.txt", "json\nmissing.json\n");
        assertEquals(0, fetch().size());
    }
}
