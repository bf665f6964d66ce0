package com.mitanor.speed.overlay;

import com.mitanor.speed.dialog.GameAssistantDialog;

/**
 * Shows the overlay again once the assistant dialog closes.
 */
public class StatusBarDismissListener implements GameAssistantDialog.DismissListener {

    public final FloatWindowManager controller;

    public StatusBarDismissListener(FloatWindowManager controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss() {
        controller.show();
    }
}
