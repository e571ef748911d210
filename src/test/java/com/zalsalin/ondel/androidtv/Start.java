/*
 * Drives the app under Robolectric as a scripted TV session and prints each screen as text. After
 * storage is mounted and the first activity is launched, each step acts on the top activity and is
 * followed by settle() and show(). Activity controllers sit in a stack: launch() pushes a new one
 * and pauses the one below, settle() runs started services, follows new activities and pops
 * finished ones. show() prints the top activity, plus only the toasts and log lines it has not
 * printed before.
 */
package com.zalsalin.ondel.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start (tools/start): runs the app in Robolectric as a TV would, and prints what the screen
 * shows. Kept out of the test run. System properties: start.storage (the folder that stands for
 * external storage), start.activity (an activity to start instead of the launcher's),
 * start.steps (click:TEXT key:KEYCODE axis:AXIS=VALUE wait:SECONDS back home, split by |) and
 * start.screenshot (a PNG file written at the end).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Start {
    /**
     * The head is the activity on screen; every peek() assumes at least one launch has happened.
     */
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private final Application mApp = RuntimeEnvironment.getApplication();
    private int mToasts;
    private int mLogs;

    @Test
    public void start() throws Exception {
        String storage = System.getProperty("start.storage", "");
        // Without start.storage, Robolectric's own external storage folder is kept; a relative
        // path is resolved against the working directory.
        if (!storage.isEmpty()) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage).toAbsolutePath());
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String activity = System.getProperty("start.activity", "");
        // A name without a dot is taken as a class in the app's ui package, so start.activity=Foo
        // starts com.zalsalin.ondel.androidtv.ui.Foo; a name with a dot is used as a full class
        // name.
        launch(activity.isEmpty()
                ? mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName())
                : new Intent().setClassName(mApp, activity.contains(".") ? activity : "com.zalsalin.ondel.androidtv.ui." + activity));
        show();
        // Splitting an empty property yields one empty string, which is skipped below; split(":",
        // 2) keeps later colons in the argument, so "click:A:B" clicks the text "A:B".
        for (String step : System.getProperty("start.steps", "").split("\\|")) {
            if (!step.isEmpty()) {
                System.out.println("> " + step);
                step(step.split(":", 2));
                settle();
                show();
            }
        }
        String screenshot = System.getProperty("start.screenshot", "");
        if (!screenshot.isEmpty()) {
            // The top activity's decor view is drawn onto a bitmap of its own size; the NATIVE
            // graphics mode makes that drawing produce real pixels.
            View decor = mStack.peek().get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screenshot: " + screenshot + ")");
        }
    }

    private void launch(Intent intent) throws Exception {
        if (!mStack.isEmpty()) {
            // The covered activity is paused and stopped but not destroyed, so popping the new one
            // can resume it.
            mStack.peek().pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        mStack.push(controller);
        Activity activity = controller.get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A pending request is answered as Allow: the permissions are granted on the application,
        // plus READ_EXTERNAL_STORAGE in every case, and the zero-filled results equal
        // PERMISSION_GRANTED for each one.
        if (request != null) {
            System.out.println("(permission request " + String.join(", ", request.requestedPermissions) + ": Allow)");
            shadowOf(mApp).grantPermissions(request.requestedPermissions);
            shadowOf(mApp).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        settle();
    }

    private void settle() throws Exception {
        // Two rounds, because work done in the first can start or finish more. A round that finds
        // a new activity hands over to launch(), whose own settle() carries on, so this call
        // returns.
        for (int i = 0; i < 2; i++) {
            // Each started service is only created, never given onStartCommand. An IntentService
            // also has its protected onHandleIntent called by reflection on this thread, so its
            // work is done before idle() runs.
            for (Intent service; (service = shadowOf(mApp).getNextStartedService()) != null; ) {
                Service instance = Robolectric.buildService(
                        Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().get();
                if (instance instanceof IntentService) {
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(instance, service);
                }
                System.out.println("(service " + instance.getClass().getSimpleName() + " ran)");
            }
            idle();
            ActivityController<? extends Activity> top = mStack.peek();
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
                return;
            }
            // The last activity is never popped, so show() still has a top and prints it as
            // finishing; the one beneath is started and resumed again.
            if (top.get().isFinishing() && mStack.size() > 1) {
                mStack.pop().pause().stop().destroy();
                mStack.peek().start().resume();
            }
        }
    }

    /**
     * step[0] is the verb and step[1] is everything after the first colon; click, key, axis and
     * wait need that argument.
     */
    private void step(String[] step) {
        ActivityController<? extends Activity> top = mStack.peek();
        Activity activity = top.get();
        switch (step[0]) {
            case "click":
                View view = clickable(activity.getWindow().getDecorView(), step[1]);
                // performClick also returns false when the view has no click listener, and that is
                // reported the same way as no match.
                if (view == null || !view.performClick()) {
                    System.out.println("(nothing to click shows " + step[1] + ")");
                }
                break;
            case "key":
                int code = KeyEvent.keyCodeFromString(step[1]);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "axis":
                // The argument is AXIS=VALUE: "AXIS_HAT_X=1" sends one joystick ACTION_MOVE with
                // that axis at 1.0 and all other axes at 0.
                String[] axis = step[1].split("=");
                MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
                coords.setAxisValue(MotionEvent.axisFromString(axis[0]), Float.parseFloat(axis[1]));
                MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
                long now = SystemClock.uptimeMillis();
                activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                        new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords},
                        0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
                break;
            case "wait":
                // Seconds may be fractional: "wait:1.5" advances the main looper's clock by 1500
                // ms, running every task that falls due in that span.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(step[1]) * 1000)));
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "home":
                // The top activity is stopped but stays on the stack, so later steps act on a
                // stopped activity and nothing resumes it.
                top.pause().stop();
                break;
            default:
                System.out.println("(unknown step " + step[0] + ")");
        }
    }

    /** The clickable view that shows the text (in its own text or description), or null. */
    static View clickable(View root, String text) {
        // The climb ends at the first clickable ancestor; if there is none, the topmost View
        // reached is returned anyway and performClick decides.
        View view = find(root, text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // The search is depth-first, checking a parent before its children. A missing text or
        // description turns into the string "null" through String.valueOf, so searching for "null"
        // matches such views.
        if (String.valueOf(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription()).contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void show() {
        Activity activity = mStack.peek().get();
        System.out.println("-- " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(screen(activity.getWindow().getDecorView()));
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (; mLogs < ShadowLog.getLogs().size(); mLogs++) {
            ShadowLog.LogItem log = ShadowLog.getLogs().get(mLogs);
            // Log items below INFO or from other tags still advance mLogs, so each item is looked
            // at only once.
            if (log.type >= Log.INFO && log.tag.matches("FetchVideoService|SimpleExoPlayer")) {
                System.out.println("log " + log.tag + ": " + log.msg);
            }
        }
    }

    /** The texts that the view shows, a line each; descriptions of views without text in []. */
    static String screen(View view) {
        if (!view.isShown()) {
            return "";
        }
        StringBuilder screen = new StringBuilder();
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && text.length() > 0) {
            // Text lines are indented two spaces, continuation lines too, so "A\nB" prints "  A"
            // and "  B". A view that is not a TextView shows its description in brackets, such as
            // "  [Play]".
            screen.append(view instanceof TextView ? "  " + text.toString().replace("\n", "\n  ") : "  [" + text + "]").append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            screen.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return screen.toString();
    }

    /** Runs the main looper's due tasks while background work (loaders, the player) lands. */
    static void idle() throws InterruptedException {
        // Twenty rounds of idle() with a 25 ms real sleep give background threads about half a
        // second to post results; posts made before the last round are run by a later round.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
