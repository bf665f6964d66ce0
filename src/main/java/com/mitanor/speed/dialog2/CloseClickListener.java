/*
 * Closes the MonkeySaveDialog it was built with when its view is clicked.
 */
package com.mitanor.speed.dialog2;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    public final MonkeySaveDialog dialog;

    public CloseClickListener(MonkeySaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
