/*
 * Runs after a long press on a target: it opens the settings dialog on the action of the target at
 * the panel's selectedIndex.
 */
package com.mitanor.speed.monkey2;

import com.mitanor.speed.dialog2.ClickSettingDialog;

public class SettingDialogRunnable implements Runnable {
    public final MonkeyPopupWindow popup;

    public SettingDialogRunnable(MonkeyPopupWindow monkeyPopupWindow) {
        this.popup = monkeyPopupWindow;
    }

    @Override
    public void run() {
        ClickSettingDialog dialog = new ClickSettingDialog();
        // Uses the index set on that target's touch down, so the dialog edits the action object in
        // place.
        dialog.action = popup.floatingButtons.valueAt(popup.selectedIndex).content;
        dialog.callback = new SettingDialogCallback(this);
        dialog.show(popup.activity.getFragmentManager(), "clickSetting");
    }
}
