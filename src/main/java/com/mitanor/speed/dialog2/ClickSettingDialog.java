/*
 * Edits one MonkeyAction in a centered, cancelable dialog 300 dp wide, or removes its spot from
 * the popup window's floatingButtons. The layout and row backgrounds come from AssetLoader.
 * setupViews finds every view by tag inside view, so createView must have run first. The delete
 * and confirm handlers reach the popup window by casting callback to SettingDialogCallback, and
 * both act on its selectedIndex. Delete without a callback only closes the dialog, while confirm
 * still edits action in place. The input fields are filled from action last, after all listeners
 * are attached.
 */
package com.mitanor.speed.dialog2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanor.speed.dialog.BaseDialogFragment;
import com.mitanor.speed.monkey.model.MonkeyAction;
import com.mitanor.speed.monkey.model.MonkeyPopupHolder;
import com.mitanor.speed.monkey2.MonkeyPopupWindow;
import com.mitanor.speed.monkey2.SettingDialogCallback;
import com.mitanor.speed.monkey2.RemovedPopupDismissListener;
import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;

/**
 * Edits one spot's click count, interval and length, or deletes the spot. action must be set
 * before the dialog is shown; without it the dialog closes.
 */
public class ClickSettingDialog extends BaseDialogFragment {

    /**
     * Root inflated by createView; every tag lookup in setupViews searches it.
     */
    public View view;
    public RelativeLayout clickNumLayout;
    public EditText clickNumInput;
    public RelativeLayout clickIntervalLayout;
    public EditText clickIntervalInput;
    public RelativeLayout clickLengthLayout;
    public EditText clickLengthInput;
    public TextView deleteButton;
    public TextView cancelButton;
    public TextView confirmButton;

    /**
     * When not null, this must be a SettingDialogCallback, since both handlers cast it. When null,
     * the popup window is left untouched.
     */
    public SettingDialogListener callback;
    /**
     * The spot being edited. The confirm handler writes the parsed numbers straight into this
     * object.
     */
    public MonkeyAction action;

    /**
     * Declares no methods; the handlers only ever use it after casting it to
     * SettingDialogCallback.
     */
    public interface SettingDialogListener {
    }

    @Override
    public View createView() {
        view = AssetLoader.getInstance(getActivity()).inflateLayout("bf_dialog_click_setting.xml");
        return view;
    }

    @Override
    public boolean isBottomSheet() {
        return false;
    }

    @Override
    public int getDialogWidth() {
        // 300 dp is converted for the activity's screen density, for example 900 px at a density
        // of 3.
        return ScreenUtil.dpToPx(getActivity(), 300.0F);
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }


    @Override
    public void setupViews() {
        // Restored by the framework after the activity was recreated, it has no spot: it closes.
        if (action == null) {
            // The return skips every step below, and each of those steps reads action or the
            // tagged views.
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        clickNumInput = (EditText) view.findViewWithTag("click_num");
        clickIntervalInput = (EditText) view.findViewWithTag("click_interval");
        clickLengthInput = (EditText) view.findViewWithTag("click_length");
        deleteButton = (TextView) view.findViewWithTag("setting_delete");
        cancelButton = (TextView) view.findViewWithTag("cancel");
        confirmButton = (TextView) view.findViewWithTag("confirm");
        clickNumLayout = (RelativeLayout) view.findViewWithTag("click_num_layout");
        clickIntervalLayout = (RelativeLayout) view.findViewWithTag("click_interval_layout");
        clickLengthLayout = (RelativeLayout) view.findViewWithTag("click_length_layout");
        clickNumLayout.setBackground(AssetLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));
        clickIntervalLayout.setBackground(AssetLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));
        clickLengthLayout.setBackground(AssetLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));

        // Works on the popup window's selectedIndex, which must be a valid position in
        // floatingButtons.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    MonkeyPopupWindow window =
                            ((SettingDialogCallback) callback).runnable.popup;
                    // Remove the selected spot and renumber the remaining ones
                    int index = window.selectedIndex;
                    // floatingButtons is addressed here by position, not by key, so index must lie
                    // between 0 and size minus 1.
                    PopupWindow popup = window.floatingButtons.valueAt(index).popupWindow;
                    popup.dismiss();
                    popup.setOnDismissListener(new RemovedPopupDismissListener(window));
                    // After removeAt, later entries shift down one position, so the loop relabels
                    // every spot from 1 by its new position. For example, with spots 1, 2 and 3,
                    // removing the second makes the old third show 2.
                    window.floatingButtons.removeAt(index);
                    for (int pos = 0; pos < window.floatingButtons.size(); pos++) {
                        View contentView = window.floatingButtons.valueAt(pos).popupWindow.getContentView();
                        TextView indexText = (TextView) contentView.findViewWithTag("iv_text");
                        ImageView shine = (ImageView) contentView.findViewWithTag("iv_shine");
                        indexText.setText(String.valueOf(pos + 1));
                        // Only the last remaining spot gets the 24 dp shine bitmap. If no spots
                        // remain, the loop body never runs.
                        if (pos == window.floatingButtons.size() - 1) {
                            shine.setImageBitmap(AssetLoader.getInstance(window.activity).loadScaledBitmap(
                                    "bf_new_monkey_spot.png",
                                    ScreenUtil.dpToPx(window.activity, 24.0F),
                                    ScreenUtil.dpToPx(window.activity, 24.0F)));
                        }
                    }
                }
                // Runs whether or not callback was set.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field keeps the current value. Non-numeric text or a value past int
                // range is refused with a toast, and the dialog stays open.
                try {
                    // Fields are parsed in order and written one by one. With count "5" and
                    // interval "x", clickNum becomes 5 before the toast appears, and clickLength
                    // keeps its old value.
                    String clickNum = clickNumInput.getText().toString();
                    if (!TextUtils.isEmpty(clickNum)) {
                        action.clickNum = Integer.parseInt(clickNum);
                    }

                    String clickInterval = clickIntervalInput.getText().toString();
                    if (!TextUtils.isEmpty(clickInterval)) {
                        action.clickInterval = Integer.valueOf(clickInterval);
                    }

                    String clickLength = clickLengthInput.getText().toString();
                    if (!TextUtils.isEmpty(clickLength)) {
                        action.clickLength = Integer.valueOf(clickLength);
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "请输入有效的数字", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (callback != null) {
                    // action was edited in place above, so the holder receives the same object
                    // carrying the new values.
                    MonkeyPopupWindow window =
                            ((SettingDialogCallback) callback).runnable.popup;
                    // Re-insert the selected spot's holder with the updated action
                    MonkeyPopupHolder holder = window.floatingButtons.valueAt(window.selectedIndex);
                    // The key is read before remove, so put stores the holder under the same key
                    // it had.
                    int key = window.floatingButtons.keyAt(window.selectedIndex);
                    window.floatingButtons.remove(key);
                    holder.content = action;
                    window.floatingButtons.put(key, holder);
                }

                dismiss();
            }
        });

        // Showing the current values, such as "3", means confirming without edits writes the same
        // numbers back.
        clickNumInput.setText(String.valueOf(action.clickNum));
        clickIntervalInput.setText(String.valueOf(action.clickInterval));
        clickLengthInput.setText(String.valueOf(action.clickLength));
    }

    /**
     * The keyboard is hidden on every dismissal path, including outside touches, which this dialog
     * allows, while its screen is still open.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ScreenUtil.hideKeyboard(getActivity());
    }
}
