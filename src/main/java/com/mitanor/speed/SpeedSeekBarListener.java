/*
 * Turns each progress change of the speed seek bar into the stored level, the label text and,
 * while the speed-up runs, the live game speed.
 */
package com.mitanor.speed;

import android.widget.SeekBar;

import com.mitanor.speed.resource.PreferenceHelper;

public class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SpeedFragment fragment;

    public SpeedSeekBarListener(SpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so the steps from the up and down buttons take this same path.
        // While stopped only the level is saved, and PauseClickListener later resumes from it; for
        // example, progress 4 stores 4 and, when running, sets the speed to 4 × speedFactor.
        if (PreferenceHelper.getInstance().preferences.getBoolean("speed_star", true)) {
            GameSpeed.getInstance().setSpeed((float) (progress * GameSpeed.getInstance().speedFactor), GameSpeed.getInstance().speedMode);
        }
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.editor.putInt("speed_num", progress);
        preferenceHelper.editor.commit();

        fragment.speedNumLabel.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //do nothing
    }
}
