/*
 * Drives the playback screen under Robolectric over three small media files in one category. It
 * checks transport seeks, gamepad keys and triggers, playlist skips, and audio codec and language
 * choices. Each test inserts the three videos, opens one by its position in id order, and reads
 * the screen text, the time labels, the latest toast or the latest player log line.
 */
package com.zalsalin.ondel.androidtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalsalin.ondel.androidtv.data.VideoContract.VideoEntry;
import com.zalsalin.ondel.androidtv.model.Video;
import com.zalsalin.ondel.androidtv.ui.PlaybackActivity;
import com.zalsalin.ondel.androidtv.ui.PlaybackFragment;
import com.zalsalin.ondel.androidtv.ui.VideoDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Over multi.mp4: E-AC-3 eng and fra, AC-3 eng, AAC spa and chi audio, 15 s; one.mp4: AAC eng; none.mp4: no audio. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private ActivityController<PlaybackActivity> mController;
    private PlaybackActivity mActivity;

    @Before
    public void fillCategory() throws Exception {
        // Ids follow this order, so open(0) is multi, open(1) is one and open(2) is none. All
        // three share category Tests, which makes them one playlist.
        for (String name : new String[]{"multi", "one", "none"}) {
            ScreensTest.insert("Tests", name, "", new File(getClass().getResource("/" + name + ".mp4").toURI()).getPath());
        }
    }

    private void open(int index) throws Exception {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(VideoEntry.CONTENT_URI, null, null, null, VideoEntry._ID)) {
            // Cursor order by _ID matches the insert order, so the index picks the file.
            cursor.moveToPosition(index);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                    .putExtra(VideoDetailsActivity.VIDEO, Video.fromCursor(cursor));
            mController = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        }
        mActivity = mController.get();
        Start.idle();
    }

    private String screen() {
        return Start.screen(mActivity.getWindow().getDecorView());
    }

    private String position() {
        // Reads as elapsed time then total time, for example 0:10 / 0:15.
        return ((TextView) mActivity.findViewById(androidx.leanback.R.id.current_time)).getText() + " / "
                + ((TextView) mActivity.findViewById(androidx.leanback.R.id.total_time)).getText();
    }

    private void click(String description) throws Exception {
        Start.clickable(mActivity.getWindow().getDecorView(), description).performClick();
        Start.idle();
    }

    private void key(int keyCode) throws Exception {
        // Only the key-down event is sent, with no key-up.
        mActivity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        Start.idle();
    }

    private void trigger(int axis, float value) {
        // obtain makes a one-pointer event. addBatch moves that sample into history and makes the
        // given axis value current, which is what onGenericMotionEvent reads.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, 0, 0);
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(axis, value);
        event.addBatch(SystemClock.uptimeMillis(), new MotionEvent.PointerCoords[]{coords}, 0);
        mActivity.onGenericMotionEvent(event);
    }

    private String audioLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SimpleExoPlayer");
        // Returns the newest message under that tag; the audio tests expect it to name the codec
        // and language just chosen.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void transportMovesTenSecondsWithinTheVideo() throws Exception {
        open(0);
        // The screen text begins with the title, indented two spaces.
        assertTrue(screen().startsWith("  multi\n"));
        assertEquals("0:00 / 0:15", position());
        click("Fast Forward");
        // Each Fast Forward moves 10 s and stops at the 15 s end. Two Rewinds then go 15 to 5 to
        // 0, not below zero.
        assertEquals("0:10 / 0:15", position());
        click("Fast Forward");
        assertEquals("0:15 / 0:15", position());
        click("Rewind");
        click("Rewind");
        assertEquals("0:00 / 0:15", position());
        // Stopping the activity is expected to finish it.
        mController.pause().stop();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void gamepadSeeksAndSkipsWithinTheCategory() throws Exception {
        open(0);
        key(KeyEvent.KEYCODE_BUTTON_R2);
        assertEquals("0:10 / 0:15", position());
        key(KeyEvent.KEYCODE_BUTTON_L2);
        assertEquals("0:00 / 0:15", position());
        // Two readings at 0.8 give a single step forward. A left trigger going 0.48 then 0.8
        // leaves the time at 0:10, while 0.4 then 0.8 steps back to 0:00.
        trigger(MotionEvent.AXIS_RTRIGGER, 0.8f);
        trigger(MotionEvent.AXIS_RTRIGGER, 0.8f);
        trigger(MotionEvent.AXIS_LTRIGGER, 0.48f);
        trigger(MotionEvent.AXIS_LTRIGGER, 0.8f);
        assertEquals("0:10 / 0:15", position());
        trigger(MotionEvent.AXIS_LTRIGGER, 0.4f);
        trigger(MotionEvent.AXIS_LTRIGGER, 0.8f);
        assertEquals("0:00 / 0:15", position());
        // R1 walks one, none, then stays on none; L1 walks back one, multi, then stays on multi,
        // as onNext and onPrevious stop at the ends.
        for (String title : new String[]{"one", "none", "none"}) {
            key(KeyEvent.KEYCODE_BUTTON_R1);
            assertTrue(screen().startsWith("  " + title + "\n"));
        }
        for (String title : new String[]{"one", "multi", "multi"}) {
            key(KeyEvent.KEYCODE_BUTTON_L1);
            assertTrue(screen().startsWith("  " + title + "\n"));
        }
    }

    @Test
    public void infoShowsAndHidesThePresentCodecs() throws Exception {
        open(0);
        PlaybackFragment fragment = (PlaybackFragment) mActivity.getFragmentManager().findFragmentByTag("playback_tag");
        assertArrayEquals(new String[]{"audio/eac3", "audio/ac3", "audio/mp4a-latm"}, fragment.getAudioCodec());
        assertArrayEquals(new String[]{"eng", "fra"}, fragment.getAudioLanguage("audio/eac3"));
        assertArrayEquals(new String[]{"spa", "chi"}, fragment.getAudioLanguage("audio/mp4a-latm"));
        // The codec choices are expected as the Thumb Up, Thumb Down and Closed Captioning
        // actions, one per codec. A second Picture In Picture click removes them.
        String codecs = "  [Deselect Thumb Up]\n  [Deselect Thumb Down]\n  [Enable Closed Captioning]\n";
        click("Picture In Picture");
        assertTrue(screen().contains(codecs));
        click("Picture In Picture");
        assertFalse(screen().contains("Thumb"));
    }

    @Test
    public void codecAndLanguageButtonsSwitchTheAudio() throws Exception {
        open(0);
        click("Picture In Picture");
        click("Thumb Up");
        // Choosing the first codec brings its two languages as the High Quality and Repeat
        // actions, and no Shuffle action appears.
        assertTrue(screen().contains("  [Select Thumb Up]\n  [Deselect Thumb Down]\n  [Enable Closed Captioning]\n"
                + "  [Enable High Quality]\n  [Repeat All]\n"));
        assertFalse(screen().contains("Shuffle"));
        click("Repeat");
        // The second language gives E-AC-3 French; the second codec gives AC-3 English, its only
        // language.
        assertEquals("Audio track: audio/eac3 fra", audioLog());
        assertTrue(screen().contains("  [Enable High Quality]\n  [Repeat One]\n"));
        click("Thumb Down");
        assertEquals("Audio track: audio/ac3 eng", audioLog());
        assertTrue(screen().contains("  [Deselect Thumb Up]\n  [Select Thumb Down]\n"));
        PlaybackFragment fragment = (PlaybackFragment) mActivity.getFragmentManager().findFragmentByTag("playback_tag");
        // AC-3 has no French track, so this fails; zh reaches the chi AAC track through the
        // language table.
        assertFalse(fragment.switchAudioTrack("audio/ac3", "fr"));
        assertTrue(fragment.switchAudioTrack("audio/mp4a-latm", "zh"));
        assertEquals("Audio track: audio/mp4a-latm chi", audioLog());
    }

    @Test
    public void infoToastsOneOrNoAudioTrack() throws Exception {
        open(1);
        click("Picture In Picture");
        // One audio track, or none, brings a toast instead of choice buttons.
        assertEquals("Only one audio track", ShadowToast.getTextOfLatestToast());
        open(2);
        click("Picture In Picture");
        assertEquals("No audio tracks", ShadowToast.getTextOfLatestToast());
    }
}
