/*
 * Shared Robolectric base. launch runs TestActivity through its full setup, runs the queued
 * main-thread work, and then takes the FloatWindowManager that the tracker keyed by the activity's
 * hashCode. The helpers send raw touch events, perform clicks and advance the main looper, so
 * posted and delayed work runs only when a test asks for it. dialog finds a DialogFragment by its
 * tag.
 */
package com.mitanor.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mitanor.speed.activity.SpeedApplication;
import com.mitanor.speed.activity.TestActivity;
import com.mitanor.speed.monkey.MonkeyManager;
import com.mitanor.speed.overlay.FloatWindowManager;
import com.mitanor.speed.overlay.GameSpeedTracker;
import com.mitanor.speed.resource.AssetLoader;
import com.mitanor.speed.resource.PreferenceHelper;
import com.mitanor.speed.scheme.db.SchemeDatabase;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the manifest joins it (SpeedApplication, then TestActivity) and touches its
 * views the way a player does. The SDK's singletons outlive a test, so they are dropped after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<TestActivity> activityController;
    protected TestActivity activity;
    protected FloatWindowManager overlay;

    protected static GameSpeedTracker tracker() {
        return ((SpeedApplication) RuntimeEnvironment.getApplication()).tracker;
    }

    protected void launch() {
        activityController = Robolectric.buildActivity(TestActivity.class).setup();
        activity = activityController.get();
        // Idling first lets work posted during setup run before the map is read.
        idle();
        overlay = tracker().activityControllers.get(activity.hashCode());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock so that tasks posted with delays up to millis run, e.g.
        // the 3000 ms wait FloatBallTest needs before the ball shows its side label.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    protected static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so a tap's DOWN and UP are only a few ms apart,
        // far shorter than a long press.
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        // Idles after the UP so that whatever the tap posts, such as opening the assistant, has
        // run before the test checks.
        idle();
    }

    protected static void click(View view) {
        // performClick calls the click listener directly and skips touch handling.
        view.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T dialog(String tag) {
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance();
    }

    @After
    public void dropSingletons() {
        // Each getInstance keeps its object in a static field that outlives the test's
        // application; without this reset the next test would see old preferences, database and
        // speed values.
        GameSpeed.instance = null;
        MonkeyManager.instance = null;
        PreferenceHelper.instance = null;
        SchemeDatabase.instance = null;
        AssetLoader.instance = null;
    }
}
