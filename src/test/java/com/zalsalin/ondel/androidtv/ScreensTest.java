/*
 * Checks the app's screens under Robolectric on a landscape TV configuration. It covers storage
 * permission requests and their toasts, the onboarding text, main rows growing as videos are
 * inserted, the path from card to details to playback, and how the details presenter lays out a
 * labelled description. insert writes straight through the content resolver, and PlaybackTest
 * reuses it.
 */
package com.zalsalin.ondel.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.FrameLayout;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.google.android.exoplayer2.util.Util;
import com.zalsalin.ondel.androidtv.data.VideoContract.VideoEntry;
import com.zalsalin.ondel.androidtv.model.Video;
import com.zalsalin.ondel.androidtv.presenter.DetailsDescriptionPresenter;
import com.zalsalin.ondel.androidtv.ui.MainActivity;
import com.zalsalin.ondel.androidtv.ui.OnboardingActivity;
import com.zalsalin.ondel.androidtv.ui.PlaybackActivity;
import com.zalsalin.ondel.androidtv.ui.VideoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ScreensTest {
    /**
     * Holds all four labels in order after a leading Intro part, the form the details presenter
     * rewrites.
     */
    private static final String DESCRIPTION =
            "Intro Test Case: a Test Purpose: b Test Signal Info: c Expected Results: d";

    /**
     * The studio is always Studio plus the title, so One gives Studio One, which the screen
     * assertions look for.
     */
    static void insert(String category, String title, String description, String videoUrl) {
        ContentValues values = new ContentValues();
        values.put(VideoEntry.COLUMN_CATEGORY, category);
        values.put(VideoEntry.COLUMN_TITLE, title);
        values.put(VideoEntry.COLUMN_DESC, description);
        values.put(VideoEntry.COLUMN_STUDIO, "Studio " + title);
        values.put(VideoEntry.COLUMN_VIDEO_URL, videoUrl);
        RuntimeEnvironment.getApplication().getContentResolver().insert(VideoEntry.CONTENT_URI, values);
    }

    private static String screen(Activity activity) {
        return Start.screen(activity.getWindow().getDecorView());
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.exoplayer2.util")
    public void mainActivityAsksForStorageAndToastsTheAnswer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Answers request code 1 with each result in turn; a granted toast and then a denied toast
        // are expected.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Read/Write external storage permission is granted", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Read/Write external storage permission is denied", ShadowToast.getTextOfLatestToast());
        // API 23 devices ask at run time too.
        ReflectionHelpers.setStaticField(Util.class, "SDK_INT", 23);
        try {
            activity = Robolectric.setupActivity(MainActivity.class);
            assertNotNull(shadowOf(activity).getLastRequestedPermission());
        } finally {
            ReflectionHelpers.setStaticField(Util.class, "SDK_INT", Build.VERSION.SDK_INT);
        }
    }

    @Test
    public void onboardingTellsOfThePlaylistFile() {
        assertTrue(screen(Robolectric.setupActivity(OnboardingActivity.class)).contains("Write playlist.txt"));
    }

    @Test
    public void mainScreenListsCategoriesAsTheyLand() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Creating the main screen is expected to start the fetch service.
        assertEquals("com.zalsalin.ondel.androidtv.data.FetchVideoService",
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        insert("Dolby", "One", "", "a.mp4");
        insert("AAC", "Two", "", "b.mp4");
        insert("Dolby", "Three", "", "c.mp4");
        // After idling, rows follow first appearance: Dolby holds One and Three, then AAC holds
        // Two, each card showing its title and then its studio.
        Start.idle();
        assertTrue(screen(activity).contains("  [Dolby]\n  One\n  Studio One\n  Three\n  Studio Three\n  [AAC]\n  Two\n"));
    }

    @Test
    public void cardOpensDetailsAndPlayStartsPlayback() throws Exception {
        // The video is inserted before the activity is built, so the first load already has the
        // card.
        insert("Dolby", "One", DESCRIPTION, "a.mp4");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Start.idle();
        Start.clickable(main.getWindow().getDecorView(), "One").performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(VideoDetailsActivity.class, details).setup().get();
        Start.idle();
        // The expected text drops the Intro part and puts each of the first two labels on its own
        // line, with its value indented beneath; the last two stay inline.
        assertTrue(screen(activity).contains("  One\n  Studio One\n  Test Case:\n       a \n  Test Purpose:\n       b \n"
                + "  Test Signal Info: c \n  Expected Results: d\n"));
        Start.clickable(activity.getWindow().getDecorView(), "Play").performClick();
        Intent playback = shadowOf(activity).getNextStartedActivity();
        // The Play action forwards the same Video, read back here by its title.
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("One", ((Video) playback.getSerializableExtra(VideoDetailsActivity.VIDEO)).title);
    }

    @Test
    public void descriptionWithALabelMissingOrOutOfOrderStaysAsWritten() {
        // The activity only gives the presenter a context for its views.
        Activity activity = Robolectric.setupActivity(OnboardingActivity.class);
        DetailsDescriptionPresenter presenter = new DetailsDescriptionPresenter(true);
        AbstractDetailsDescriptionPresenter.ViewHolder holder =
                (AbstractDetailsDescriptionPresenter.ViewHolder) presenter.onCreateViewHolder(new FrameLayout(activity));
        Video video = new Video();
        // With a label missing or the labels out of order, the body text must stay exactly as
        // given.
        for (String text : new String[]{"Test Case: a Test Purpose: b Expected Results: d",
                "Expected Results: d Test Case: a Test Purpose: b Test Signal Info: c"}) {
            video.description = text;
            presenter.onBindViewHolder(holder, video);
            assertEquals(text, holder.getBody().getText().toString());
        }
        video.description = DESCRIPTION;
        presenter.onBindViewHolder(holder, video);
        // Only the complete, ordered form is rewritten, and the rewrite drops the Intro part.
        assertFalse(holder.getBody().getText().toString().contains("Intro"));
    }
}
