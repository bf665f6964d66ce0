package com.mitanor.speed.monkey2;

import android.widget.PopupWindow;

/**
 * Dismiss listener with no action; the constructor ignores its argument.
 */
public class UnusedPopupDismissListener implements PopupWindow.OnDismissListener {

    public UnusedPopupDismissListener(MonkeyPopupWindow monkeyPopupWindow) {
    }

    @Override
    public void onDismiss() {
    }
}
