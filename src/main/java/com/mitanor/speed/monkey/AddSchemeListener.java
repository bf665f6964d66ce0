/*
 * Handles clicks on the add-scheme button. On API level 17 or higher it calls
 * MonkeyFragment.addScheme for its fragment; below that it does nothing.
 */
package com.mitanor.speed.monkey;

import android.os.Build;
import android.view.View;

public class AddSchemeListener implements View.OnClickListener {
    public final MonkeyFragment owner;

    public AddSchemeListener(MonkeyFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            MonkeyFragment.addScheme(owner);
        }
    }
}
