/*
 * Touch handler for one tap target: it drags the target window within the screen bounds, opens the
 * settings dialog on a long press and writes the final position and centre back into the target's
 * MonkeyAction on release. Touches are ignored while tapping runs. It shares downRawX,
 * selectedIndex and longPressAction with the panel, which SettingDialogRunnable then uses.
 */
package com.mitanor.speed.monkey2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.mitanor.speed.monkey.model.MonkeyAction;
import com.mitanor.speed.monkey.model.MonkeyPopupHolder;

public class PopupDragListener implements View.OnTouchListener {
    public final MonkeyPopupWindow owner;
    public final PopupWindow window;
    public final MonkeyPopupHolder floatingPopup;
    public final View anchorView;

    public int offsetX;
    public int offsetY;
    public float startX;
    public float startY;

    public PopupDragListener(MonkeyPopupWindow monkeyPopupWindow, PopupWindow popupWindow, MonkeyPopupHolder monkeyPopupHolder, View view) {
        this.owner = monkeyPopupWindow;
        this.window = popupWindow;
        this.floatingPopup = monkeyPopupHolder;
        this.anchorView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While running, every touch is swallowed, so targets can be neither moved nor edited.
        if (owner.running) return true;
        MonkeyAction action;
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.downRawX = x;
                owner.downRawY = y;
                // Touch position inside the target, subtracted so the target does not jump under
                // the finger.
                startX = motionEvent.getX();
                startY = motionEvent.getY();
                // A gesture without a move keeps the target where it is.
                offsetX = floatingPopup.content.x;
                offsetY = floatingPopup.content.y;
                window.setFocusable(false);
                window.setOutsideTouchable(false);
                // Records which target the long press will edit.
                owner.selectedIndex = owner.floatingButtons.indexOfValue(floatingPopup);
                // Opens the settings dialog if no large move or up arrives within the long-press
                // timeout.
                anchorView.postDelayed(owner.longPressAction, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:

                if (owner.landscape) {
                    // The status bar offset is taken from x in landscape and from y in portrait,
                    // matching the panel's drag.
                    offsetX = (int) (motionEvent.getRawX() - startX - owner.statusBarHeight);
                    offsetY = (int) (motionEvent.getRawY() - startY);
                } else {
                    offsetX = (int) (motionEvent.getRawX() - startX);
                    offsetY = (int) (motionEvent.getRawY() - startY - owner.statusBarHeight);
                }

                // Clamps the position so the window stays on screen; for example, a screen width
                // of 1080 with a width of 60 and an offsetX of 1050 becomes 1020.
                if (offsetX < 0) {
                    offsetX = 0;
                }
                if (offsetY < 0) {
                    offsetY = 0;
                }

                if (offsetX + view.getWidth() > owner.screenWidth) {
                    offsetX = owner.screenWidth - view.getWidth();
                }
                if (offsetY + anchorView.getHeight() > owner.screenHeight) {
                    offsetY = owner.screenHeight - anchorView.getHeight();
                }
                // Moves the window live during the drag.
                window.update(offsetX, offsetY, -1, -1, true);

                //移动超过touchSlop时取消长按
                int deltaX = x - owner.downRawX;
                int deltaY = y - owner.downRawY;
                if (Math.abs(deltaX) > owner.touchSlop || Math.abs(deltaY) > owner.touchSlop) {
                    // A move beyond the touch slop cancels the pending settings dialog.
                    anchorView.removeCallbacks(owner.longPressAction);
                }
                break;
            case MotionEvent.ACTION_UP:
                action = floatingPopup.content;
                // The centre uses the laid-out size; without a move, offsetX and offsetY still
                // hold the stored position, so the target stays put.
                action.centerX = offsetX + anchorView.getWidth() / 2;
                action.centerY = offsetY + anchorView.getHeight() / 2;
                anchorView.removeCallbacks(owner.longPressAction);
                action.x = offsetX;
                action.y = offsetY;
                floatingPopup.popupWindow = window;
                break;
        }
        // Returns false while the targets are marked hidden, so the view's own handling then also
        // runs.
        return !owner.passTouchThrough;
    }
}
