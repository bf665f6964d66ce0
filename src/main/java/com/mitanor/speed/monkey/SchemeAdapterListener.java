/*
 * Links a SchemeAdapter back to its MonkeyFragment, whose activity the remove handler uses to show
 * the delete dialog.
 */
package com.mitanor.speed.monkey;

public class SchemeAdapterListener implements SchemeAdapter.SchemeListener {
    public final MonkeyFragment fragment;

    public SchemeAdapterListener(MonkeyFragment fragment) {
        this.fragment = fragment;
    }
}
