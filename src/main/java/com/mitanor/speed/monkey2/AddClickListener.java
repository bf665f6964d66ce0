/*
 * Handles the add button: if the targets were hidden it shows them again and resets the visibility
 * icon, then creates a new tap target whose key is the current popupCount.
 */
package com.mitanor.speed.monkey2;

import android.view.View;

import com.mitanor.speed.resource.AssetLoader;

public class AddClickListener implements View.OnClickListener {
    public final MonkeyPopupWindow owner;

    public AddClickListener(MonkeyPopupWindow monkeyPopupWindow) {
        this.owner = monkeyPopupWindow;
    }

    @Override
    public void onClick(View view) {
        if (owner.passTouchThrough) {
            MonkeyPopupWindow.showFloatingButtons(owner);
            owner.visibilityButton.setImageBitmap(AssetLoader.getInstance(owner.activity).loadBitmap("bf_monkey_show.png"));
            owner.passTouchThrough = false;
        }
        // Post-increment means the key is the old count, so successive adds use keys 0, 1, 2.
        owner.addFloatingButton(owner.popupCount++, null);
    }
}
