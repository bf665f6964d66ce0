/*
 * Opens the settings dialog when the speed panel's setting button is tapped, through the hosting
 * activity's fragment manager under the tag "setting".
 */
package com.mitanor.speed;

import android.view.View;

import com.mitanor.speed.dialog.SettingDialog;

public class SettingClickListener implements View.OnClickListener {

    public final SpeedFragment fragment;

    public SettingClickListener(SpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new SettingDialog().show(fragment.getActivity().getFragmentManager(), "setting");
    }
}
