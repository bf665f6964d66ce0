/*
 * Handles clicks on the tip image. It opens a new HelpCenterDialog through the hosting activity's
 * fragment manager under the tag "help", so the fragment must be attached when the image is
 * clicked.
 */
package com.mitanor.speed.monkey;

import android.view.View;

import com.mitanor.speed.dialog.HelpCenterDialog;

public class MonkeyHelpListener implements View.OnClickListener {
    public final MonkeyFragment fragment;

    public MonkeyHelpListener(MonkeyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HelpCenterDialog dialog = new HelpCenterDialog();
        dialog.show(fragment.getActivity().getFragmentManager(), "help");
    }
}
