/*
 * When a GameAssistantDialog is dismissed, shows the given FloatWindowManager's overlay again.
 * show still applies its own checks.
 */
package com.mitanor.speed.overlay;

import com.mitanor.speed.dialog.GameAssistantDialog;

public class FloatBallDismissListener implements GameAssistantDialog.DismissListener {

    public final FloatWindowManager controller;

    public FloatBallDismissListener(FloatWindowManager controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss() {
        controller.show();
    }
}
