/*
 * Listener passed to the save dialog when it is opened from the close button; it holds the panel
 * and declares no members of its own.
 */
package com.mitanor.speed.monkey2;

import com.mitanor.speed.dialog2.MonkeySaveDialog;

public class SaveCallback implements MonkeySaveDialog.SaveDialogListener {
    public final MonkeyPopupWindow popup;

    public SaveCallback(MonkeyPopupWindow monkeyPopupWindow) {
        this.popup = monkeyPopupWindow;
    }
}
