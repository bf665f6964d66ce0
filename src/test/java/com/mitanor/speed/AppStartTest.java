/*
 * Starts the app once and checks the whole start path: the tracker records game 1001, speed_star
 * is saved as true, and the ball and status bar are attached with a loaded icon. Destroying the
 * activity then detaches both views and empties the tracker's map. Between these checks the test
 * waits for the game info and prints what came up.
 */
package com.mitanor.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import com.mitanor.speed.floating.floatball.FloatBall;
import com.mitanor.speed.floating.floatball.StatusBarView;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void startPutsBallOnTheGameWindowUntilItIsDestroyed() throws InterruptedException {
        launch();
        assertEquals(1001, tracker().gameId);
        assertTrue(prefs().preferences.getBoolean("speed_star", false));
        FloatBall ball = overlay.floatBall;
        StatusBarView statusBar = overlay.statusBar;
        assertTrue(ball.isAttachedToWindow());
        assertTrue(statusBar.isAttachedToWindow());
        assertNotNull(((BitmapDrawable) ball.getFloatBallView().getDrawable()).getBitmap());
        // What came up, for the README's start command (which points the app at the stand-in server).
        for (int i = 0; i < 40 && tracker().gameConfig.cards == null; i++) {
            // Polls up to 40 times at 50 ms, about 2 s in all; if the cards never arrive the test
            // still passes and prints none.
            Thread.sleep(50);
        }
        System.out.println("came up: " + activity.getClass().getSimpleName() + " of game " + tracker().gameId
                + " with the float ball (" + ball.getWidth() + "x" + ball.getHeight() + " at " + ball.layoutParams.x + "," + ball.layoutParams.y
                + ") and the status-bar view in its window; game info from " + System.getProperty("speed.server") + ": "
                + (tracker().gameConfig.cards == null ? "none" : "speed ratio " + GameSpeed.getInstance().speedFactor
                + ", " + tracker().gameConfig.cards.size() + " gift cards"));

        // Taking the activity all the way to destroy is what detaches both views and removes the
        // activity's entry from the map.
        activityController.pause().stop().destroy();
        assertFalse(ball.isAttachedToWindow());
        assertFalse(statusBar.isAttachedToWindow());
        assertTrue(tracker().activityControllers.isEmpty());
    }
}
