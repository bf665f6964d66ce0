/*
 * Plain holder; both fields stay null until a caller fills them.
 */
package com.mitanor.speed.monkey.model;

import android.widget.PopupWindow;

/**
 * A tap point's action together with the window that shows it.
 */
public class MonkeyPopupHolder {
    public MonkeyAction content;
    public PopupWindow popupWindow;
}
