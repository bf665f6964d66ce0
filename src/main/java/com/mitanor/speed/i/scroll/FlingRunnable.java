/*
 * Animates a fling by stepping a linear Scroller. Each run moves the FloatBall host by the change
 * since the last step and reposts itself. When the scroller finishes, it removes pending callbacks
 * and schedules auto-hide. lastX and lastY must hold the scroller's start point before the first
 * run.
 */
package com.mitanor.speed.i.scroll;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.mitanor.speed.floating.floatball.FloatBall;

public class FlingRunnable implements Runnable {
    public PostHost host;
    public Scroller scroller;
    public int lastX;
    public int lastY;

    public FlingRunnable(PostHost host) {
        this.host=host;
        scroller=new Scroller(host.getContext(), new LinearInterpolator());
    }

    @Override
    public void run() {
        if(scroller.computeScrollOffset()){
            int x=scroller.getCurrX();
            int y=scroller.getCurrY();

            ((FloatBall)host).moveBy(x-lastX,y-lastY);

            host.post(this);
            lastX=x;lastY=y;
        }else{
            host.removeCallbacks(this);
            ((FloatBall)host).scheduleAutoHide();
        }
    }
}
