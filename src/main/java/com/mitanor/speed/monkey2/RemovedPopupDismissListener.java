package com.mitanor.speed.monkey2;

import android.widget.PopupWindow;

/**
 * Dismiss listener with no action; DeleteClickListener and ClickSettingDialog set it on a removed
 * target, and the constructor ignores its argument.
 */
public class RemovedPopupDismissListener implements PopupWindow.OnDismissListener {

    public RemovedPopupDismissListener(MonkeyPopupWindow monkeyPopupWindow) {
    }

    @Override
    public void onDismiss() {
    }
}
