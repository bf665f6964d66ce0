/*
 * Steps the speed seek bar up by one when the up button is tapped, and leaves saving and applying
 * the level to the seek bar listener.
 */
package com.mitanor.speed;

import android.view.View;
import android.widget.Toast;

import com.mitanor.speed.resource.PreferenceHelper;

public class SpeedUpClickListener implements View.OnClickListener {

    public final SpeedFragment fragment;

    public SpeedUpClickListener(SpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // At a stored level of 20 a short toast saying the limit is reached replaces the step,
        // which caps taps at 20.
        if (PreferenceHelper.getInstance().preferences.getInt("speed_num", 0) == 20) {
            Toast.makeText(fragment.getActivity(), "已达加速上限", Toast.LENGTH_SHORT).show();
        } else {
            fragment.speedSeekBar.setProgress(fragment.speedSeekBar.getProgress() + 1);
        }
    }
}
