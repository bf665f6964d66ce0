/*
 * Handles clicks on the start button. On API level 17 or higher it runs the same
 * MonkeyFragment.addScheme as the add button; below that it does nothing.
 */
package com.mitanor.speed.monkey;

import android.os.Build;
import android.view.View;

public class StartMonkeyListener implements View.OnClickListener {
    public final MonkeyFragment owner;

    public StartMonkeyListener(MonkeyFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            MonkeyFragment.addScheme(owner);
        }
    }
}
