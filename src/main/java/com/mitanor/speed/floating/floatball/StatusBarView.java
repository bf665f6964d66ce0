/*
 * Zero-size view held in its own application window at the top-left. FloatBall reads the status
 * bar height from it, and its layoutListener marks the ball to snap again on the next measure.
 */
package com.mitanor.speed.floating.floatball;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mitanor.speed.overlay.FloatWindowManager;

public class StatusBarView extends View {
    public FloatWindowManager controller;
    public WindowManager.LayoutParams layoutParams;
    public boolean attached;

    /**
     * Sets needLayout on the ball reached through controller.floatBall and then requests a layout,
     * so that the ball's onMeasure runs and snaps it against the new bounds.
     */
    public View.OnLayoutChangeListener layoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            FloatBall view = controller.floatBall;
            view.needLayout = true;
            view.requestLayout();
        }
    };
    public StatusBarView(Context context, FloatWindowManager controller) {
        super(context);
        this.controller = controller;
        layoutParams = new WindowManager.LayoutParams();
        // Zero width and height, so the window covers nothing yet still gets a position on screen
        // to measure.
        layoutParams.width = 0;
        layoutParams.height = 0;
        // Not focusable and not touch-modal, so this window never takes input from the app below
        // it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    }

    /**
     * Returns the gap between the view's screen y and its window y. If its window starts just
     * below a status bar, that gap is the bar's height; for example, screen y 63 and window y 0
     * give 63, and a window starting at the very top gives 0.
     */
    public int getStatusBarHeight() {
        int[] location = new int[] { 0, 0 };
        int[] windowLoc = new int[] { 0, 0 };
        getLocationInWindow(windowLoc);
        getLocationOnScreen(location);
        return location[1] - windowLoc[1];
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
