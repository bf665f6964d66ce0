/*
 * A two-state button for MonkeySaveDialog, driven by its own label. On the first label, a click
 * hides nameField and icon, shows savePanel, and relabels the button to the second label. A click
 * on the second label dismisses the dialog. Any other label makes the click do nothing.
 */
package com.mitanor.speed.dialog2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SaveAsClickListener implements View.OnClickListener {

    public final MonkeySaveDialog dialog;
    public final TextView actionButton;
    public final TextView nameField;
    public final ImageView icon;
    public final LinearLayout savePanel;

    public SaveAsClickListener(MonkeySaveDialog dialog, TextView actionButton, TextView nameField, ImageView icon, LinearLayout savePanel) {
        this.dialog = dialog;
        this.actionButton = actionButton;
        this.nameField = nameField;
        this.icon = icon;
        this.savePanel = savePanel;
    }

    @Override
    public void onClick(View v) {
        if (actionButton.getText().equals("另存为")) {
            nameField.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            savePanel.setVisibility(View.VISIBLE);
            actionButton.setText("取消");
        } else if (actionButton.getText().equals("取消")) {
            dialog.dismiss();
        }
    }

}
