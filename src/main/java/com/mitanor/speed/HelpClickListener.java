/*
 * Opens the help dialog when the speed panel's hint image is tapped, showing it through the
 * hosting activity's fragment manager under the tag "help".
 */
package com.mitanor.speed;

import android.view.View;

import com.mitanor.speed.dialog.HelpCenterDialog;

public class HelpClickListener implements View.OnClickListener {
    public final SpeedFragment fragment;

    public HelpClickListener(SpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new HelpCenterDialog().show(fragment.getActivity().getFragmentManager(), "help");
    }
}
