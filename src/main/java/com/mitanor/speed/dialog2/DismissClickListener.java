/*
 * Dismisses the DeleteSchemeDialog it holds when clicked, leaving the scheme and its row in place.
 */
package com.mitanor.speed.dialog2;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final DeleteSchemeDialog dialog;

    public DismissClickListener(DeleteSchemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
