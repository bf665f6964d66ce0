/*
 * Steps the speed seek bar down by one when the down button is tapped, and leaves saving and
 * applying the level to the seek bar listener.
 */
package com.mitanor.speed;

import android.view.View;

import com.mitanor.speed.resource.PreferenceHelper;

public class SpeedDownClickListener implements View.OnClickListener {
    public final SpeedFragment fragment;

    public SpeedDownClickListener(SpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A stored level of 1 blocks the step, which holds the lowest level at 1.
        if (PreferenceHelper.getInstance().preferences.getInt("speed_num", 0) != 1) {
            fragment.speedSeekBar.setProgress(fragment.speedSeekBar.getProgress() - 1);
        }
    }
}
