package com.mitanor.speed.monkey2;

import android.widget.PopupWindow;

/**
 * Dismiss listener with no action; DeleteClickListener sets it on the removed target.
 */
public class RemovedPopupDismissListener implements PopupWindow.OnDismissListener {

    public RemovedPopupDismissListener(MonkeyPopupWindow monkeyPopupWindow) {
    }

    @Override
    public void onDismiss() {
    }
}
