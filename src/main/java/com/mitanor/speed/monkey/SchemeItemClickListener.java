/*
 * Handles a tap on a saved scheme. It closes the parent GameAssistantDialog and the popup recorded
 * in MonkeyManager, then opens a new MonkeyPopupWindow loaded with that scheme. It does nothing
 * unless the fragment sits inside a GameAssistantDialog, and it skips the popup while the activity
 * is finishing.
 */
package com.mitanor.speed.monkey;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import com.mitanor.speed.dialog.GameAssistantDialog;
import com.mitanor.speed.monkey.model.MonkeyAction;
import com.mitanor.speed.monkey.model.MonkeyScheme;
import com.mitanor.speed.monkey2.MonkeyPopupWindow;

public class SchemeItemClickListener implements AdapterView.OnItemClickListener {
    public final MonkeyFragment fragment;

    public SchemeItemClickListener(MonkeyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * NewApi lint is suppressed here, unlike the add and start listeners, which check the API
     * level before opening a popup.
     */
    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.getParentFragment() instanceof GameAssistantDialog) {
            //隐藏对话框
            ((GameAssistantDialog) fragment.getParentFragment()).dismiss();
            MonkeyPopupWindow previous = MonkeyManager.getInstance().popup;
            if (previous != null)
                previous.dismiss();//关闭上一个弹出层
            //再开启弹出层
            if (!fragment.getActivity().isFinishing()) {
                MonkeyPopupWindow popup = new MonkeyPopupWindow(fragment.getActivity());
                popup.dismiss();
                // The position indexes fragment.schemes directly; this matches the rows because
                // the adapter was built on the same list.
                MonkeyScheme scheme = fragment.schemes.get(position);

                try {
                    // Exceptions from showing the window or adding buttons are caught and reported.
                    if (!popup.activity.isFinishing() && !popup.isShowing()) {
                        View decor = popup.activity.getWindow().getDecorView();
                        popup.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
                        popup.monkeyConfig = scheme;

                        List<MonkeyAction> items = scheme.items;
                        // One floating button is added per saved action, indexed from 0. For
                        // example, 3 actions give buttons 0, 1 and 2 and set popupCount to 3, so a
                        // button added later through popupCount++ gets index 3.
                        for (int i = 0; i < items.size(); i++) {
                            MonkeyAction item = items.get(i);
                            popup.addFloatingButton(i, item);
                        }
                        popup.popupCount = items.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
