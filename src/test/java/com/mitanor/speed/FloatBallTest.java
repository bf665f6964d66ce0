/*
 * Checks where the ball lands after a drag. A slow release snaps to the nearer side edge, a drag
 * far off screen is clamped, a fast fling docks the ball half off the right edge, and with server
 * docking off the ball stays where it was dropped. After 3000 ms at an edge the icon gives way to
 * a side label, and a touch brings the icon back.
 */
package com.mitanor.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mitanor.speed.floating.floatball.FloatBall;

import org.junit.Test;

/**
 * The ball's gestures on the 320 px wide screen, the ball 40 px wide.
 */
public class FloatBallTest extends AppTestBase {

    private FloatBall launchBall(boolean serverDocking) {
        // Set before launch, so the ball starts with this setting.
        tracker().floatBallState.dockEnabled = serverDocking;
        launch();
        return overlay.floatBall;
    }

    private static void drag(FloatBall ball, int toX, int toY, long stepMillis) {
        long start = SystemClock.uptimeMillis();
        // Four events starting at (10,200): a down, a move halfway, a move to the target and an up
        // there; for (90,250) the halfway point is (50,225).
        int[][] points = {{10, 200}, {10 + (toX - 10) / 2, 200 + (toY - 200) / 2}, {toX, toY}, {toX, toY}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < points.length; i++) {
            // stepMillis spaces the events: 300 ms reads as a slow drag and 10 ms as a fast fling.
            MotionEvent event = MotionEvent.obtain(start, start + i * stepMillis, actions[i], points[i][0], points[i][1], 0);
            ball.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void releaseSnapsToNearerEdgeThenCollapsesAndATouchBringsTheIconBack() {
        FloatBall ball = launchBall(true);
        drag(ball, 90, 250, 300);
        assertFalse(ball.isDocked);
        idleFor(100);
        // Dropped at x 80, the 40 px ball's centre is at 100, left of the screen's middle at 160,
        // so it snaps to 0.
        assertEquals(0, ball.layoutParams.x);
        assertEquals(0, tracker().floatBallState.posX);

        idleFor(3000);
        assertEquals(View.GONE, ball.iconView.getVisibility());
        assertEquals(View.VISIBLE, ball.rightTextView.getVisibility());

        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, ball.iconView.getVisibility());
        assertEquals(View.GONE, ball.rightTextView.getVisibility());
    }

    @Test
    public void dragStaysOnScreenAndSnapsRightPastTheMiddle() {
        FloatBall ball = launchBall(true);
        drag(ball, 2000, 5000, 300);
        // The layout position is clamped to the screen size minus the ball's size on both axes.
        assertTrue(ball.layoutParams.x <= 320 - ball.getWidth());
        assertTrue(ball.layoutParams.y <= overlay.screenHeight - ball.getHeight());
        idleFor(100);
        assertEquals(320 - ball.getWidth(), ball.layoutParams.x);
        idleFor(3000);
        assertEquals(View.VISIBLE, ball.leftTextView.getVisibility());
    }

    @Test
    public void fastFlingDocksTheBall() {
        FloatBall ball = launchBall(true);
        drag(ball, 200, 200, 10);
        assertTrue(ball.isDocked);
        idleFor(500);
        // Docking leaves half the ball off screen: 320 − 40/2 = 300.
        assertEquals(320 - ball.getWidth() / 2, ball.layoutParams.x);
        assertTrue(ball.isDocked);
    }

    @Test
    public void withoutServerDockingTheBallStaysWhereDropped() {
        FloatBall ball = launchBall(false);
        drag(ball, 90, 250, 300);
        idleFor(3500);
        // 80 is the 90 − 10 drag distance; no snap and no collapse follow.
        assertEquals(80, ball.layoutParams.x);
        assertEquals(View.VISIBLE, ball.iconView.getVisibility());
    }
}
