/*
 * Flips the run or stop state of the speed-up when the pause button is tapped, applies the
 * matching speed at once, and refreshes the button image.
 */
package com.mitanor.speed;

import android.view.View;

import com.mitanor.speed.resource.PreferenceHelper;

public class PauseClickListener implements View.OnClickListener {

    public final SpeedFragment fragment;

    public PauseClickListener(SpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // The flag defaults to true, so a first tap with nothing saved stores false and stops the
        // speed-up.
        preferenceHelper.editor.putBoolean("speed_star", !PreferenceHelper.getInstance().preferences.getBoolean("speed_star", true));
        preferenceHelper.editor.commit();
        if (PreferenceHelper.getInstance().preferences.getBoolean("speed_star", true)) {
            // Running again restores speed_num times speedFactor in the current mode, while
            // stopping sets 0 but keeps the mode.
            GameSpeed.getInstance().setSpeed((float) (PreferenceHelper.getInstance().preferences.getInt("speed_num", 0) * GameSpeed.getInstance().speedFactor), GameSpeed.getInstance().speedMode);
        } else {
            GameSpeed.getInstance().setSpeed(0, GameSpeed.getInstance().speedMode);
        }
        fragment.updatePauseIcon();
    }
}
