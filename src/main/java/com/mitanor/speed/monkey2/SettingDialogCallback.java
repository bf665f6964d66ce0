/*
 * Listener passed to the settings dialog for a target; it keeps the runnable that opened the
 * dialog.
 */
package com.mitanor.speed.monkey2;

import com.mitanor.speed.dialog2.ClickSettingDialog;

public class SettingDialogCallback implements ClickSettingDialog.SettingDialogListener {
    public final SettingDialogRunnable runnable;

    public SettingDialogCallback(SettingDialogRunnable settingDialogRunnable) {
        this.runnable = settingDialogRunnable;
    }
}
