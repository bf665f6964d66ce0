/*
 * On any touch event, hides the ball's leftTextView, shows its iconView again and sets the ball's
 * state mode back to 0. It returns false, so the view's own touch handling still receives the
 * event.
 */
package com.mitanor.speed.i.touch;

import android.view.MotionEvent;
import android.view.View;

import com.mitanor.speed.floating.floatball.FloatBall;

public class RightLabelTouchListener implements View.OnTouchListener {
    public final FloatBall ball;

    public RightLabelTouchListener(FloatBall ball) {
        this.ball = ball;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ball.leftTextView.setVisibility(View.GONE);
        ball.iconView.setVisibility(View.VISIBLE);

        ball.state.mode = 0;
        return false;
    }
}
