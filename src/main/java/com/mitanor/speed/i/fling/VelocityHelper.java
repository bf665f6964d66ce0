/*
 * Holds the scaled minimum and maximum fling velocities that ViewConfiguration reports for the
 * given context, plus a velocity tracker field left null here.
 */
package com.mitanor.speed.i.fling;

import android.content.Context;
import android.view.ViewConfiguration;

public class VelocityHelper {
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public android.view.VelocityTracker velocityTracker;

    public VelocityHelper(Context ctx) {
        maxFlingVelocity = ViewConfiguration.get(ctx).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(ctx).getScaledMinimumFlingVelocity();
    }
}
