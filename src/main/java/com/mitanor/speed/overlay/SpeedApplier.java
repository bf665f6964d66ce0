/*
 * Applies the stored speed once. When speed_star is on, the speed is speed_num times GameSpeed's
 * speedFactor; otherwise it is 0. Both cases use the current speedMode.
 */
package com.mitanor.speed.overlay;

import com.mitanor.speed.GameSpeed;
import com.mitanor.speed.resource.PreferenceHelper;

public class SpeedApplier implements Runnable {

    public SpeedApplier(GameSpeedTracker owner) {

    }

    @Override
    public void run() {
        if (PreferenceHelper.getInstance().preferences.getBoolean("speed_star", true)) {
            // speed_num defaults to 1. For example, 3 with a factor of 0.15 gives 0.45.
            double index = PreferenceHelper.getInstance().preferences.getInt("speed_num", 1);
            GameSpeed.getInstance().setSpeed((float) (index * GameSpeed.getInstance().speedFactor), GameSpeed.getInstance().speedMode);
        } else {
            GameSpeed.getInstance().setSpeed(0,GameSpeed.getInstance().speedMode);
        }
    }
}
