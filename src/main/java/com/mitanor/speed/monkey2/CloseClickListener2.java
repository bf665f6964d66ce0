package com.mitanor.speed.monkey2;

import android.view.View;

/**
 * Close button handler; opens the save dialog with false as its flag.
 */
public class CloseClickListener2 implements View.OnClickListener {

    public final MonkeyPopupWindow fragment;

    public CloseClickListener2(MonkeyPopupWindow fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MonkeyPopupWindow.showSaveDialog(fragment, false);
    }
}
