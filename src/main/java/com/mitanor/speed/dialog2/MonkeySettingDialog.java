/*
 * Dialog that edits three numbers of a MonkeyScheme in place: rounds, interval and press length.
 * setupViews finds the tagged inputs, fills them with the scheme's current values, and wires
 * cancel to close without writing anything. Confirm parses the fields back into the same scheme
 * object. No copy is made, so whoever holds the scheme sees the new values as soon as confirm
 * writes them; on dismiss the keyboard is hidden.
 */
package com.mitanor.speed.dialog2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanor.speed.dialog.BaseDialogFragment;
import com.mitanor.speed.monkey.model.MonkeyScheme;
import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;

/**
 * Edits the scheme's rounds (0 for endless), interval and press length. scheme must be set before
 * the dialog is shown.
 */
public class MonkeySettingDialog extends BaseDialogFragment {

    public View view;
    public RelativeLayout executeCountLayout;
    public EditText executeCountInput;
    public RelativeLayout intervalLayout;
    public EditText intervalInput;
    public RelativeLayout touchLengthLayout;
    public EditText touchLengthInput;
    public TextView cancelButton;
    public TextView confirmButton;

    public SettingDialogListener listener;
    public MonkeyScheme scheme;

    public interface SettingDialogListener {
    }

    @Override
    public View createView() {
        view = AssetLoader.getInstance(getActivity()).inflateLayout("bf_dialog_monkey_setting.xml");
        return view;
    }

    @Override
    public boolean isBottomSheet() {
        return false;
    }

    @Override
    public int getDialogWidth() {
        return ScreenUtil.dpToPx(getActivity(), 300.0F);
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isDialogCancelable() {
        // Back and outside taps close the dialog just as cancel does, with no values written.
        return true;
    }

    @Override
    public void setupViews() {
        // Restored by the framework after the activity was recreated, it has no scheme: it closes.
        if (scheme == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // Lookups depend on the tags in bf_dialog_monkey_setting.xml; a missing tag leaves a null
        // field that fails on first use.
        executeCountInput = (EditText) view.findViewWithTag("execute_count");
        intervalInput = (EditText) view.findViewWithTag("interval");
        touchLengthInput = (EditText) view.findViewWithTag("touch_length");
        cancelButton = (TextView) view.findViewWithTag("cancel");
        confirmButton = (TextView) view.findViewWithTag("confirm");
        executeCountLayout = (RelativeLayout) view.findViewWithTag("execute_count_layout");
        intervalLayout = (RelativeLayout) view.findViewWithTag("interval_layout");
        touchLengthLayout = (RelativeLayout) view.findViewWithTag("touch_length_layout");
        executeCountLayout.setBackground(AssetLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));
        intervalLayout.setBackground(AssetLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));
        touchLengthLayout.setBackground(AssetLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the scheme untouched, since values are written only in the confirm
                // handler.
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field keeps the current value. A value past int range is refused with a
                // toast, and the dialog stays open.
                try {
                    String executeCount = executeCountInput.getText().toString();
                    if (!TextUtils.isEmpty(executeCount)) {
                        // parseInt also rejects text such as "12a", which gets the same toast, and
                        // it accepts a leading sign, so "-3" is stored as it is.
                        scheme.executeCount = Integer.parseInt(executeCount);
                    }

                    // Fields are written one at a time: if this field or the next one fails, a
                    // count parsed above is already in the scheme, e.g. count 5 is kept while an
                    // interval of 99999999999 is refused.
                    String interval = intervalInput.getText().toString();
                    if (!TextUtils.isEmpty(interval)) {
                        scheme.interval = Integer.parseInt(interval);
                    }

                    String touchLength = touchLengthInput.getText().toString();
                    if (!TextUtils.isEmpty(touchLength)) {
                        scheme.touchLength = Integer.parseInt(touchLength);
                    }
                } catch (NumberFormatException e) {
                    // Returning before dismiss keeps the dialog and its inputs open so the player
                    // can correct them.
                    Toast.makeText(getActivity(), "请输入有效的数字", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
            }
        });

        // Because the fields are prefilled, a confirm with nothing changed writes the same numbers
        // back, e.g. 0 rounds stays 0, which means endless.
        executeCountInput.setText(String.valueOf(scheme.executeCount));
        intervalInput.setText(String.valueOf(scheme.interval));
        touchLengthInput.setText(String.valueOf(scheme.touchLength));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard the number inputs may have raised, whichever way the dialog was
        // closed.
        ScreenUtil.hideKeyboard(getActivity());
    }
}
