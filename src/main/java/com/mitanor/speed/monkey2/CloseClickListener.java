/*
 * Handles the close button: an unnamed scheme opens the save dialog with the after-save callback
 * instead of closing, while a named scheme dismisses the panel and, through its dismiss listener,
 * every target.
 */
package com.mitanor.speed.monkey2;

import android.text.TextUtils;
import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final MonkeyPopupWindow popup;

    public CloseClickListener(MonkeyPopupWindow monkeyPopupWindow) {
        this.popup = monkeyPopupWindow;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(popup.monkeyConfig.name)) {
            MonkeyPopupWindow.showSaveDialog(popup, true);
        } else {
            popup.dismiss();
        }
    }
}
