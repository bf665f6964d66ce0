/*
 * A lazily created, unsynchronized singleton that holds the first-tip flag, which starts false,
 * and the current popup window reference.
 */
package com.mitanor.speed.monkey;

import com.mitanor.speed.monkey2.MonkeyPopupWindow;

public class MonkeyManager {
    public static MonkeyManager instance;
    public boolean firstTip;

    public static MonkeyManager getInstance() {
        if (instance == null)
            instance = new MonkeyManager();
        return instance;
    }

    public MonkeyPopupWindow popup;
}
