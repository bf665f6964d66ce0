/*
 * Owns the two overlay views of one activity, a FloatBall and a StatusBarView, and adds them to or
 * removes them from that activity's window manager. The constructor measures the screen and then
 * builds both views, passing itself to each. show and hide flip the shown flag and check each
 * view's own attached or added flag, so a repeated call does nothing. show also picks the ball's
 * icon from the shortcut and speed preferences each time it runs.
 */
package com.mitanor.speed.overlay;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.mitanor.speed.GameSpeed;
import com.mitanor.speed.floating.floatball.FloatBall;
import com.mitanor.speed.floating.floatball.StatusBarView;
import com.mitanor.speed.i.touch.TouchState;
import com.mitanor.speed.resource.AssetLoader;
import com.mitanor.speed.resource.PreferenceHelper;
import com.mitanor.speed.state.GameConfig;

public class FloatWindowManager {

    // Views
    public StatusBarView statusBar;
    public FloatBall floatBall;


    // Activity associated with this controller
    public Activity activity;

    // Window manager used to add/remove views
    public WindowManager windowManager;

    // Screen dimensions, measured on create
    public int screenWidth, screenHeight;


    // Flag to determine current state (hidden or shown)
    public boolean shown = false;

    public GameConfig gameConfig;


    /**
     * floatBallState is the tracker's single TouchState, so every activity's ball is given the
     * same instance.
     */
    public FloatWindowManager(Activity activity, TouchState floatBallState, GameConfig gameConfig) {
        this.activity = activity;
        this.gameConfig = gameConfig;
        windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);

        // Runs before the views are created, so screenWidth and screenHeight are already filled in
        // when this manager is passed to them.
        measureScreen();

        // create views
        floatBall = new FloatBall(this.activity, this, floatBallState);
        statusBar = new StatusBarView(this.activity, this);
    }

    public void measureScreen() {
        Point p = new Point();
        windowManager.getDefaultDisplay().getSize(p);
        screenWidth = p.x;
        screenHeight = p.y;
    }

    // Hides this overlay
    public void hide() {
        if (activity == null) return;
        // shown guards against a second removal. It is cleared first, even when neither view is
        // attached.
        if (!shown) return;
        shown = false;

        if (floatBall.isAdded) {
            // The pending hide task is cancelled before removal so it does not fire after the ball
            // leaves the window.
            floatBall.hideTask.pending = false;
            floatBall.removeCallbacks(floatBall.hideTask);
            if (floatBall.getContext() instanceof Activity) {
                windowManager.removeViewImmediate(floatBall);
            } else {
                windowManager.removeView(floatBall);
            }
            floatBall.isAdded = false;
            floatBall.canAutoHide = false;
        }
        if (statusBar.attached) {
            statusBar.attached = false;
            // Removes the layout listener that show added, so each show and hide pair adds and
            // removes it once.
            statusBar.removeOnLayoutChangeListener(statusBar.layoutListener);
            if (statusBar.getContext() instanceof Activity) {
                windowManager.removeViewImmediate(statusBar);
            } else {
                windowManager.removeView(statusBar);
            }
        }
    }

    public void show() {
        // Nothing is shown for a finishing activity or while showSetting is false, the flag that
        // SettingDialog's hidden button clears.
        if (activity == null || activity.isFinishing() || !GameSpeed.getInstance().showSetting) {
            return;
        }
        if (shown) return;

        shown = true;
        if (!statusBar.attached) {
            statusBar.addOnLayoutChangeListener(statusBar.layoutListener);
            windowManager.addView(statusBar, statusBar.layoutParams);
            statusBar.attached = true;
        }
        // Errors while adding the ball are swallowed. isAdded and canAutoHide then stay false,
        // while shown stays true.
        try {
            floatBall.windowManager = windowManager;
            if (!floatBall.isAdded) {
                windowManager.addView(floatBall, floatBall.layoutParams);
                floatBall.isAdded = true;
                floatBall.canAutoHide = true;
            }
        } catch (Exception e) {
            // ignore
        }
        floatBall.setVisibility(View.VISIBLE);

        // With shortcuts off the ball shows the logo. With shortcuts on it shows the stop icon
        // while speed_star is true and the start icon while it is false.
        if (PreferenceHelper.getInstance().preferences.getBoolean("speed_shortcuts", false)) {
            if (PreferenceHelper.getInstance().preferences.getBoolean("speed_star", true)) {
                floatBall.getFloatBallView().setImageBitmap(AssetLoader.getInstance(activity).loadBitmap("bf_float_speed_stop.png"));
            } else {
                floatBall.getFloatBallView().setImageBitmap(AssetLoader.getInstance(activity).loadBitmap("bf_float_speed_start.png"));
            }
        } else {
            floatBall.getFloatBallView().setImageBitmap(AssetLoader.getInstance(activity).loadBitmap("bf_float_logo.png"));
        }
    }

}
