/*
 * Handles the delete button: it unhides hidden targets the same way the add button does, then
 * removes the most recent target and moves the highlighted spot image to the target that is now
 * last.
 */
package com.mitanor.speed.monkey2;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mitanor.speed.monkey.model.MonkeyPopupHolder;
import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;

public class DeleteClickListener implements View.OnClickListener {
    public final MonkeyPopupWindow owner;

    public DeleteClickListener(MonkeyPopupWindow monkeyPopupWindow) {
        this.owner = monkeyPopupWindow;
    }

    @Override
    public void onClick(View view) {
        if (owner.passTouchThrough) {
            MonkeyPopupWindow.showFloatingButtons(owner);
            owner.visibilityButton.setImageBitmap(AssetLoader.getInstance(owner.activity).loadBitmap("bf_monkey_show.png"));
            owner.passTouchThrough = false;
        }
        // 删除最近一个按钮
        if (owner.floatingButtons != null && owner.floatingButtons.size() > 1) {
            // The size check above keeps the first target, so with one target the button does
            // nothing; SparseArray keeps keys sorted, so the last index holds the highest key.
            MonkeyPopupHolder item = owner.floatingButtons.valueAt(owner.floatingButtons.size() - 1);
            PopupWindow popupWindow = item.popupWindow;
            // The no-op listener is installed before dismiss so that removing one target runs no
            // dismiss logic.
            popupWindow.setOnDismissListener(new RemovedPopupDismissListener(owner));
            popupWindow.dismiss();
            owner.floatingButtons.removeAt(owner.floatingButtons.size() - 1);
            // Decrementing lets the next add reuse the freed key; with keys 0 to 2 and a count of
            // 3, deleting key 2 leaves a count of 2, and the next add puts key 2 back.
            owner.popupCount--;
            // After the removal the array still holds at least one entry, so this lookup of the
            // new last target has an index of 0 or more.
            View contentView = owner.floatingButtons.valueAt(owner.floatingButtons.size() - 1).popupWindow.getContentView();
            ImageView imageView = (ImageView) contentView.findViewWithTag("iv_shine");
            imageView.setImageBitmap(AssetLoader.getInstance(owner.activity).loadScaledBitmap("bf_new_monkey_spot.png", ScreenUtil.dpToPx(owner.activity, 24.0F), ScreenUtil.dpToPx(owner.activity, 24.0F)));
        }
    }
}
