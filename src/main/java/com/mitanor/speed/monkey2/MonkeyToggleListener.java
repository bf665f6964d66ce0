/*
 * Switches a popup between showing its floating buttons and letting touches pass through, and
 * swaps the toggle button's image to match. The popup's passTouchThrough flag holds the current
 * mode, and each click takes one branch and then flips that flag.
 */
package com.mitanor.speed.monkey2;

import android.view.View;

import com.mitanor.speed.resource.AssetLoader;

public class MonkeyToggleListener implements View.OnClickListener {

    public final MonkeyPopupWindow popup;

    public MonkeyToggleListener(MonkeyPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if(popup.passTouchThrough) {
            // set visible mode
            MonkeyPopupWindow.showFloatingButtons(popup);
            // change image
            popup.visibilityButton.setImageBitmap(AssetLoader.getInstance(popup.activity).loadBitmap("bf_monkey_show.png"));
            // Cleared only after the buttons are shown again, so the next click takes the dismiss
            // branch.
            popup.passTouchThrough = false;
        } else {
            // set pass-through touches
            for (int i = 0; i < popup.floatingButtons.size(); i++) {
                // Only the windows are dismissed; the entries stay in floatingButtons.
                popup.floatingButtons.valueAt(i).popupWindow.dismiss();
            }
            // change image
            popup.visibilityButton.setImageBitmap(AssetLoader.getInstance(popup.activity).loadBitmap("bf_monkeu_hide.png"));
            popup.passTouchThrough = true;
        }
    }
}
