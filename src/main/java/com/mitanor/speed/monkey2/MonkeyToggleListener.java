package com.mitanor.speed.monkey2;

import android.view.View;

import com.mitanor.speed.resource.AssetLoader;

public class MonkeyToggleListener implements View.OnClickListener {

    public final MonkeyPopupWindow fragment;

    public MonkeyToggleListener(MonkeyPopupWindow fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // passTouchThrough true means the buttons are hidden; a click shows them and clears the
        // flag, otherwise each button's dialog is dismissed and the flag set.
        if(fragment.passTouchThrough) {
            // set visible mode
            MonkeyPopupWindow.showFloatingButtons(fragment);
            // change image
            fragment.visibilityButton.setImageBitmap(AssetLoader.getInstance(fragment.activity).loadBitmap("bf_monkey_show.png"));
            fragment.passTouchThrough = false;
        } else {
            // set pass-through touches
            for (int i = 0; i < fragment.floatingButtons.size(); i++) {
                // Only the windows are dismissed; the entries stay in floatingButtons.
                fragment.floatingButtons.valueAt(i).popupWindow.dismiss();
            }
            // change image
            fragment.visibilityButton.setImageBitmap(AssetLoader.getInstance(fragment.activity).loadBitmap("bf_monkeu_hide.png"));
            fragment.passTouchThrough = true;
        }
    }
}
