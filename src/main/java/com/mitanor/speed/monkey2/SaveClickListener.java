/*
 * Holds the bar's MonkeyPopupWindow and, on click, passes it to the static showSaveDialog.
 */
package com.mitanor.speed.monkey2;

import android.view.View;

/**
 * Save button handler; opens the save dialog with false as its flag, so the bar stays open.
 */
public class SaveClickListener implements View.OnClickListener {

    public final MonkeyPopupWindow popup;

    public SaveClickListener(MonkeyPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        MonkeyPopupWindow.showSaveDialog(popup, false);
    }
}
