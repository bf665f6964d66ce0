/*
 * Floating ball placed in the activity's window through WindowManager. It reads its start
 * position, visible part and dock setting from a shared TouchState, and writes new positions back
 * there. Touch handling tells a drag, a tap and a long press apart: a drag moves the window, and a
 * release snaps it to the nearer side through snapToEdge and moveToX, which either move at once or
 * start a FlingRunnable scroll. A tap or long press either toggles the speed-up or opens the
 * assistant dialog, depending on the "speed_shortcuts" preference. Measurement, configuration and
 * visibility changes rerun the snap, and a settled, undocked ball may schedule the delayed
 * hideTask.
 */
package com.mitanor.speed.floating.floatball;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitanor.speed.GameSpeed;
import com.mitanor.speed.dialog.GameAssistantDialog;
import com.mitanor.speed.overlay.FloatWindowManager;
import com.mitanor.speed.overlay.FloatBallDismissListener;
import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.i.fling.VelocityHelper;
import com.mitanor.speed.i.scroll.DelayedToggle;
import com.mitanor.speed.i.scroll.FlingRunnable;
import com.mitanor.speed.i.scroll.PostHost;
import com.mitanor.speed.i.touch.LeftLabelTouchListener;
import com.mitanor.speed.i.touch.RightLabelTouchListener;
import com.mitanor.speed.i.touch.TouchState;
import com.mitanor.speed.resource.AssetLoader;
import com.mitanor.speed.resource.PreferenceHelper;

public class FloatBall extends FrameLayout implements PostHost {
    /**
     * Supplies the screen size, the status bar view, the hosting activity and the game config used
     * by the dialogs.
     */
    public FloatWindowManager controller;

    /**
     * Window placement; with left-top gravity, x and y are the ball's top-left corner in screen
     * pixels, and they are the values every move here changes.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Not set in this class; while it is null, moves change only layoutParams and are neither
     * applied to the window nor saved into state.
     */
    public WindowManager windowManager;
    /**
     * Holds the saved position, the visible mode (0 icon, 1 left label, 2 right label) and the
     * dock setting, and its posX and posY follow each applied move.
     */
    public TouchState state;

    /**
     * Raw screen coordinates of the previous move event, used to get the offset for each event.
     */
    public int lastX;
    /**
     * Raw screen coordinates of the press, compared against touchSlop to tell a drag from a tap.
     */
    public int downX;
    public int lastY;
    public int downY;
    /**
     * Position taken from TouchState at construction and applied to the window on the first
     * measure with a non-zero height.
     */
    public int savedX;
    public int savedY;
    public boolean firstLayout = true;
    public int touchSlop;
    /**
     * True from the press until the movement passes touchSlop or the long press fires, and it
     * decides what the release does.
     */
    public boolean isClick;
    /**
     * Copied from TouchState in applyPositionToWindow; while it is false, moveToX returns at once,
     * so snapping and docking move nothing.
     */
    public boolean dockEnabled;
    /**
     * Starts false and is not changed in this class; scheduleAutoHide posts nothing unless it is
     * true.
     */
    public boolean canAutoHide = false;
    /**
     * True while half the ball sits past a screen edge; moveBy and moveToX then skip their
     * horizontal clamp so the ball can stay there.
     */
    public boolean isDocked = false;
    /**
     * The x the docked ball was sent to; onMeasure drops the docked state once the window x no
     * longer matches it.
     */
    public int dockTarget = -1;
    /**
     * Horizontal release velocity in pixels per second, read by snapToEdge and reset to 0 after
     * each release.
     */
    public int flingVelocityX;
    /**
     * Asks the next onMeasure to snap again; it is set on configuration changes and by the status
     * bar view's layout listener.
     */
    public boolean needLayout;

    public ImageView iconView;
    public ImageView leftTextView;
    public ImageView rightTextView;

    public VelocityHelper velocityHelper;
    /**
     * Animated moves start its inner scroller and post it on its host.
     */
    public FlingRunnable scroller;

    /**
     * True while the ball is in the activity's window; FloatWindowManager keeps it.
     */
    public boolean isAdded = false;

    /**
     * Its pending flag stops scheduleAutoHide from posting it twice, and each press clears the
     * flag and removes the task.
     */
    public DelayedToggle hideTask = new AutoHideRunnable();

    /**
     * The delayed task that collapses this ball to its edge label.
     */
    public class AutoHideRunnable extends DelayedToggle {
        public FloatBall getFloatBall() {
            return FloatBall.this;
        }
    }

    /**
     * Posted on each press with the system long-press timeout and removed on release or once a
     * drag starts, so it runs only while a still finger is held down.
     */
    public Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            // A long press opens the assistant dialog only in shortcut mode
            if (PreferenceHelper.getInstance().preferences.getBoolean("speed_shortcuts", false)) {
                // The release that ends this press is then no tap.
                isClick = false;
                GameAssistantDialog dialog = new GameAssistantDialog();
                dialog.config = controller.gameConfig;
                dialog.show(controller.activity.getFragmentManager(), "myDialog");
                dialog.dismissListener = new FloatBallDismissListener(controller);
                controller.hide();
            }
        }
    };

    /**
     * The window x and y stay 0 until the first measure with a non-zero height applies the saved
     * position.
     */
    public FloatBall(Context context, FloatWindowManager controller, TouchState state) {
        super(context);
        this.controller = controller;
        this.state = state;
        savedX = state.posX;
        savedY = state.posY;
        View view = AssetLoader.getInstance(context).inflateLayout("bf_float_ball_view.xml");
        iconView = (ImageView) view.findViewWithTag("foat_ball_icon");
        iconView.setImageBitmap(AssetLoader.getInstance(context).loadBitmap("bf_float_logo.png"));
        leftTextView = (ImageView) view.findViewWithTag("left_text");
        leftTextView.setImageBitmap(AssetLoader.getInstance(context).loadBitmap("bf_float_left_text.png"));
        leftTextView.setVisibility(GONE);
        leftTextView.setOnTouchListener(new LeftLabelTouchListener(this));
        rightTextView = (ImageView) view.findViewWithTag("right_text");
        rightTextView.setImageBitmap(AssetLoader.getInstance(context).loadBitmap("bf_float_right_text.png"));
        rightTextView.setVisibility(GONE);
        rightTextView.setOnTouchListener(new RightLabelTouchListener(this));
        // Any mode other than 0 to 2 changes nothing here, and both labels stay gone as set above.
        switch (this.state.mode) {
            case 0:
                iconView.setVisibility(VISIBLE);
                leftTextView.setVisibility(GONE);
                rightTextView.setVisibility(GONE);
                break;
            case 1:
                iconView.setVisibility(GONE);
                leftTextView.setVisibility(VISIBLE);
                rightTextView.setVisibility(GONE);
                break;
            case 2:
                iconView.setVisibility(GONE);
                leftTextView.setVisibility(GONE);
                rightTextView.setVisibility(VISIBLE);
                break;
        }
        // The inflated content is 40 dp wide and takes its height from its content.
        addView(view, new ViewGroup.LayoutParams(ScreenUtil.dpToPx(context, 40.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams = new WindowManager.LayoutParams();
        // Not focusable and not touch-modal, so key input and touches outside the ball go on to
        // the window behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // An application-type window, so the ball sits over the app's own activity rather than
        // over other apps.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Left-top gravity makes x and y offsets from the screen's top-left corner, which all the
        // clamping below relies on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new FlingRunnable(this);
        velocityHelper = new VelocityHelper(context);
    }

    /**
     * Posts hideTask 3 seconds later only when docking is on, the ball is not docked, auto-hide is
     * allowed and shortcut mode is off; pending blocks a second post while one waits.
     */
    public void scheduleAutoHide() {
        if (dockEnabled && !isDocked && canAutoHide && !PreferenceHelper.getInstance().preferences.getBoolean("speed_shortcuts", false)) {
            if (!hideTask.pending) {
                postDelayed(hideTask, 3000);
                hideTask.pending = true;
            }
        }
    }

    public ImageView getFloatBallView() {
        return iconView;
    }

    /**
     * Also called with null from onWindowVisibilityChanged. It rereads the screen size before
     * snapping, so the clamps use the new width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag makes the next measure, which knows the new size, snap again as well.
        needLayout = true;
        controller.measureScreen();
        controller.floatBall.setVisibility(VISIBLE);
        controller.floatBall.scheduleAutoHide();
        // Even with forceDock false, this snap can still dock a ball whose x is already past an
        // edge.
        snapToEdge(false, false);
        scheduleAutoHide();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Window placement is done here because the ball's width and height are known only after
     * measuring.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        int x = layoutParams.x;
        // A docked ball whose window x no longer equals dockTarget, with no scroll running, has
        // been moved off its dock, so it counts as undocked and may auto-hide again.
        if (isDocked && x != dockTarget) {
            if (scroller.scroller.isFinished()) {
                isDocked = false;
                scheduleAutoHide();
            }
        }
        // A running scroll wins over a pending snap, which is dropped so that it does not fight
        // the animation.
        if (!scroller.scroller.isFinished()) {
            needLayout = false;
        }
        // The first pass with a non-zero height places the ball at its saved position, and a pass
        // with height 0 leaves firstLayout set for later. After that, only passes flagged by
        // needLayout snap, and they keep a docked ball docked.
        if ((h != 0 && firstLayout) || needLayout) {
            if (firstLayout && h != 0) {
                applyPositionToWindow();
            } else {
                snapToEdge(false, isDocked);
            }
            firstLayout = false;
            needLayout = false;
        }
    }

    /**
     * This is also where dockEnabled comes from TouchState, so moveToX does nothing before the
     * first measure with a non-zero height.
     */
    public final void applyPositionToWindow() {
        dockEnabled = state.dockEnabled;
        layoutParams.x = savedX;
        layoutParams.y = savedY;
        if (windowManager != null) {
            state.posX = savedX;
            state.posY = savedY;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Raw screen coordinates are used so that moves stay correct while the window itself shifts
     * under the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int act = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // The tracker is obtained when a gesture starts and recycled on release.
        if (velocityHelper.velocityTracker == null) {
            velocityHelper.velocityTracker = VelocityTracker.obtain();
        }
        velocityHelper.velocityTracker.addMovement(event);
        switch (act) {
            case MotionEvent.ACTION_DOWN: {
                // Any press brings back the full icon in place of an edge label.
                leftTextView.setVisibility(GONE);
                rightTextView.setVisibility(GONE);
                iconView.setVisibility(VISIBLE);
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                isClick = true;
                // A press arms the long press and cancels any waiting auto-hide.
                postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                hideTask.pending = false;
                removeCallbacks(hideTask);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int dx = x - downX;
                int dy = y - downY;
                int offsetX = x - lastX;
                int offsetY = y - lastY;
                // Passing touchSlop on either axis, measured from the press, makes the gesture a
                // drag for good; for example, with a slop of 24, a finger 30 px right of the press
                // becomes a drag.
                if (Math.abs(dx) > touchSlop) {
                    isClick = false;
                }
                if (Math.abs(dy) > touchSlop) {
                    isClick = false;
                }
                lastX = x;
                lastY = y;
                if (!isClick) {
                    removeCallbacks(longPressTask);
                    // Offsets are measured from the last event, so the ball follows the finger
                    // step by step.
                    moveBy(offsetX, offsetY);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                removeCallbacks(longPressTask);
                // A unit of 1000 gives pixels per second, capped at maxFlingVelocity.
                velocityHelper.velocityTracker.computeCurrentVelocity(1000, velocityHelper.maxFlingVelocity);
                flingVelocityX = (int) velocityHelper.velocityTracker.getXVelocity();
                if (velocityHelper.velocityTracker != null) {
                    velocityHelper.velocityTracker.clear();
                    velocityHelper.velocityTracker.recycle();
                    velocityHelper.velocityTracker = null;
                }
                // A release while docked ignores drag and tap and pulls the ball fully back on
                // screen at the nearer side, animated. For example, with a screen of 1080 and a
                // width of 120, the threshold is 480, so x −60 goes to 0 and x 1020 goes to 960.
                if (isDocked) {
                    int screenWidth = controller.screenWidth;
                    int width = getWidth();
                    int snapX;
                    int leftThreshold = screenWidth / 2 - width / 2;
                    if (layoutParams.x < leftThreshold) {
                        snapX = 0;
                    } else {
                        snapX = screenWidth - width;
                    }
                    // Docking is cleared before the move so that moveToX clamps the target on
                    // screen.
                    isDocked = false;
                    moveToX(true, snapX);
                } else if (isClick) {
                    if (PreferenceHelper.getInstance().preferences.getBoolean("speed_shortcuts", false)) {
                        // In shortcut mode a tap toggles the speed-up on and off
                        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                        preferenceHelper.editor.putBoolean("speed_star", !PreferenceHelper.getInstance().preferences.getBoolean("speed_star", true));
                        preferenceHelper.editor.commit();
                        // The icon shows start while stopped and stop while running, and resuming
                        // applies speed_num × speedFactor, with a missing level counting as 1.
                        if (!PreferenceHelper.getInstance().preferences.getBoolean("speed_star", true)) {
                            controller.floatBall.getFloatBallView()
                                    .setImageBitmap(AssetLoader.getInstance(controller.activity).loadBitmap("bf_float_speed_start.png"));
                            GameSpeed speed = GameSpeed.getInstance();
                            speed.setSpeed(0.0F, speed.speedMode);
                        } else {
                            controller.floatBall.getFloatBallView()
                                    .setImageBitmap(AssetLoader.getInstance(controller.activity).loadBitmap("bf_float_speed_stop.png"));
                            GameSpeed speed = GameSpeed.getInstance();
                            double speedNum = PreferenceHelper.getInstance().preferences.getInt("speed_num", 1);
                            double speedFactor = GameSpeed.getInstance().speedFactor;
                            speed.setSpeed((float) (speedNum * speedFactor), speed.speedMode);
                        }
                    } else {
                        GameAssistantDialog dialog = new GameAssistantDialog();
                        dialog.config = controller.gameConfig;
                        dialog.show(controller.activity.getFragmentManager(), "myDialog");
                        dialog.dismissListener = new FloatBallDismissListener(controller);
                        controller.hide();
                    }
                } else {
                    // Otherwise the gesture was a drag, and the release snaps with the velocity
                    // captured above.
                    snapToEdge(true, false);
                }
                // Cleared so that later snaps not caused by a touch ignore this fling.
                flingVelocityX = 0;
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    // Moves the ball to the nearer side; a fast fling or a position past the edge docks it half-hidden
    public final void snapToEdge(boolean animated, boolean forceDock) {
        // Shortcut mode turns snapping off entirely and leaves the ball where it was dropped.
        if (PreferenceHelper.getInstance().preferences.getBoolean("speed_shortcuts", false)) {
            return;
        }
        int screenWidth = controller.screenWidth;
        int width = getWidth();
        int targetX = 0;
        int halfWidth = width / 2;
        int edgeThreshold = screenWidth / 2 - halfWidth;
        int minSnapVelocity = velocityHelper.minFlingVelocity;
        // The fling threshold is at least 1000 px/s, even when the system minimum is lower.
        if (minSnapVelocity < 1000) {
            minSnapVelocity = 1000;
        }
        // The sides split at the centre: with a screen of 1080 and a width of 120 the threshold is
        // 480, so x 480 and above snap right.
        boolean snapRight = layoutParams.x >= edgeThreshold;
        if (!snapRight) {
            // The left side docks on forceDock, on a leftward fling over the threshold, or when x
            // is already negative; a docked ball goes to −halfWidth (−60 for a width of 120), and
            // otherwise to 0.
            isDocked = forceDock
                    || (Math.abs(flingVelocityX) > minSnapVelocity && flingVelocityX < 0)
                    || layoutParams.x < 0;
            if (isDocked) {
                targetX = -halfWidth;
            }
        } else {
            // The right side docks on forceDock, on a rightward fling over the threshold, or when
            // x is already past the edge; with the example above, docked goes to 1020 and undocked
            // to 960.
            isDocked = forceDock
                    || (Math.abs(flingVelocityX) > minSnapVelocity && flingVelocityX > 0)
                    || layoutParams.x > screenWidth - width;
            if (isDocked) {
                targetX = screenWidth - halfWidth;
            } else {
                targetX = screenWidth - width;
            }
        }
        // dockTarget changes only when the ball docks, so onMeasure can later tell whether the
        // ball has left that spot.
        if (isDocked) {
            dockTarget = targetX;
        }
        moveToX(animated, targetX);
    }

    /**
     * Clamps so the whole ball stays on screen, e.g. x 1000 with width 120 on 1080 becomes 960;
     * a docked ball keeps its half-hidden x. Any exception from the window update is dropped.
     */
    public final void moveBy(int dx, int dy) {
        layoutParams.x += dx;
        layoutParams.y += dy;
        if (layoutParams.x < 0 && !isDocked) {
            layoutParams.x = 0;
        }
        // y is clamped whether or not the ball is docked, so docking only ever happens sideways.
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        if (layoutParams.x + getWidth() > controller.screenWidth && !isDocked) {
            layoutParams.x = controller.screenWidth - getWidth();
        }
        if (layoutParams.y + getHeight() > controller.screenHeight) {
            layoutParams.y = controller.screenHeight - getHeight();
        }
        try {
            if (windowManager != null) {
                state.posX = layoutParams.x;
                state.posY = layoutParams.y;
                windowManager.updateViewLayout(this, layoutParams);
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Does nothing unless docking is enabled. Unless docked, x is clamped to [0, screenWidth −
     * width]. A negative y is pulled back to 0, and a y below the usable height up to it.
     */
    public final void moveToX(boolean animated, int x) {
        if (!dockEnabled) {
            return;
        }
        if (x < 0 && !isDocked) {
            x = 0;
        } else {
            int maxRight = controller.screenWidth - getWidth();
            if (x > maxRight && !isDocked) {
                x = maxRight;
            }
        }
        // The status bar height, measured from the offset of StatusBarView's window, lowers the
        // bottom limit.
        StatusBarView sb = controller.statusBar;
        int topInset = sb.getStatusBarHeight();
        // For example, with a screen height of 1920, an inset of 60 and a ball height of 120, the
        // limit for y is 1740, so y 1800 gives dy −60.
        int maxBottom = controller.screenHeight - topInset;
        int h = getHeight();
        int dy = 0;
        if (layoutParams.y < 0) {
            dy = 0 - layoutParams.y;
        } else {
            if (layoutParams.y > maxBottom - h) {
                dy = maxBottom - h - layoutParams.y;
            }
        }
        // The animation length scales with distance at 250 ms per 800 px: a 400 px move takes 125
        // ms, and a 0 px move takes 0 ms.
        if (animated) {
            int dx = x - layoutParams.x;
            int settleDuration = 250;
            float n = Math.abs(dx) / 800.0f;
            int duration = (int) (settleDuration * n);
            scroller.scroller.startScroll(0, 0, dx, dy, duration);
            scroller.host.removeCallbacks(scroller);
            scroller.host.post(scroller);
            // The counters are reset to match the scroll's start at 0,0.
            scroller.lastX = 0;
            scroller.lastY = 0;
        } else {
            // Without animation the move is applied at once and auto-hide is scheduled straight
            // away.
            moveBy(x - layoutParams.x, dy);
            scheduleAutoHide();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible runs the full configuration path with null, which rereads the screen
        // size and snaps the ball again.
        if (visibility == VISIBLE) {
            onConfigurationChanged(null);
        }
    }
}
