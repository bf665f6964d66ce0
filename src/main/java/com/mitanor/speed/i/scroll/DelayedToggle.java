/*
 * Docks the float ball when run: it hides the icon and shows an edge label, using mode 1 with the
 * right label when posX is 0 and mode 2 with the left label otherwise. run casts this to
 * FloatBall.AutoHideRunnable, so only such subclasses work. pending is cleared on every run,
 * docked or not.
 */
package com.mitanor.speed.i.scroll;

import android.view.View;

import com.mitanor.speed.floating.floatball.FloatBall;

public abstract class DelayedToggle implements Runnable {
    public boolean pending;

    final public void run() {
        // Collapse the ball to the label on its edge side
        FloatBall ball = ((FloatBall.AutoHideRunnable) this).getFloatBall();
        if (ball.isAdded && !ball.isDocked && ball.canAutoHide) {
            ball.iconView.setVisibility(View.GONE);
            if (ball.state.posX == 0) {
                ball.rightTextView.setVisibility(View.VISIBLE);
                ball.leftTextView.setVisibility(View.GONE);
                ball.state.mode = 1;
            } else {
                ball.rightTextView.setVisibility(View.GONE);
                ball.leftTextView.setVisibility(View.VISIBLE);
                ball.state.mode = 2;
            }
            ball.isDocked = true;
        }
        pending=false;
    }
}
