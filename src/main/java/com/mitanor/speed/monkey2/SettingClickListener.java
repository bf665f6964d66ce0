/*
 * Opens a settings dialog over the popup's activity, editing the popup's monkeyConfig, when the
 * view is clicked.
 */
package com.mitanor.speed.monkey2;

import android.view.View;

import com.mitanor.speed.dialog2.MonkeySettingDialog;

public class SettingClickListener implements View.OnClickListener {

    public final MonkeyPopupWindow popup;

    public SettingClickListener(MonkeyPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        MonkeySettingDialog dialog = new MonkeySettingDialog();
        // scheme is assigned before show() is called, so the dialog already has it when it is
        // shown.
        dialog.scheme = popup.monkeyConfig;
        dialog.show(popup.activity.getFragmentManager(), "setting");
        dialog.listener = new MonkeySettingDialog.SettingDialogListener() {

        };
    }
}
