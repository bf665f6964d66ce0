/*
 * Dialog that lets the player save the current auto-click scheme, built from a layout and images
 * loaded through AssetLoader, with its views found by tag. setupViews wires the tagged views and
 * chooses between the named and the unnamed layout. It hands the buttons to listener classes,
 * which receive this dialog and the views they toggle. When the dialog is dismissed it also closes
 * the bar's popup if listener was set, and it hides the keyboard.
 */
package com.mitanor.speed.dialog2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitanor.speed.dialog.BaseDialogFragment;
import com.mitanor.speed.monkey.model.MonkeyScheme;
import com.mitanor.speed.monkey2.SaveCallback;
import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;

/**
 * Saves the bar's scheme. A named scheme shows its name with a save-as button, an unnamed one the
 * name input at once. scheme must be set before the dialog is shown.
 */
public class MonkeySaveDialog extends BaseDialogFragment {

    public View view;
    public TextView tipView;
    public TextView nameView;
    public ImageView nameIcon;
    public TextView saveAsButton;
    public LinearLayout savePanel;
    public EditText schemeNameInput;
    public TextView saveButton;
    public ImageView closeButton;

    /**
     * Set only when the bar should close together with this dialog; onDismiss casts it to
     * SaveCallback to reach that popup.
     */
    public SaveDialogListener listener;
    public MonkeyScheme scheme;
    /**
     * Read once in setupViews to show or hide the save_tip view.
     */
    public boolean tipVisible;

    public interface SaveDialogListener {
    }

    @Override
    public View createView() {
        // setupViews looks up its children through this field, so it depends on createView having
        // run first.
        view = AssetLoader.getInstance(getActivity()).inflateLayout("bf_dialog_monkey_save.xml");
        return view;
    }

    @Override
    public boolean isBottomSheet() {
        return false;
    }

    @Override
    public int getDialogWidth() {
        // 300 dp converted to pixels for the screen's density; the height wraps the content.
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
        // Restored by the framework after the activity was recreated, it has no scheme: it closes.
        if (scheme == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // Every lookup depends on the tags in bf_dialog_monkey_save.xml; a missing tag leaves the
        // field null, and the calls just below then fail on it.
        tipView = (TextView) view.findViewWithTag("save_tip");
        nameView = (TextView) view.findViewWithTag("scheme_name");
        nameIcon = (ImageView) view.findViewWithTag("scheme_icon");
        saveAsButton = (TextView) view.findViewWithTag("save_as");
        savePanel = (LinearLayout) view.findViewWithTag("save_panel");
        schemeNameInput = (EditText) view.findViewWithTag("scheme_name_input");
        saveButton = (TextView) view.findViewWithTag("save_btn");
        closeButton = (ImageView) view.findViewWithTag("save_close");
        nameIcon.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_monkey_save.png"));
        closeButton.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_monkey_setting_close.png"));
        savePanel.setBackground(AssetLoader.getInstance(getActivity()).loadDrawable("bf_dialog_monkey_setting_item.xml"));

        tipView.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
        // An unnamed scheme can only be saved under a new name; a named one is updated unless
        // save-as is chosen.
        if (TextUtils.isEmpty(scheme.name)) {
            nameView.setVisibility(View.GONE);
            nameIcon.setVisibility(View.GONE);
            saveAsButton.setVisibility(View.GONE);
            savePanel.setVisibility(View.VISIBLE);
        } else {
            nameView.setText(scheme.name);
            savePanel.setVisibility(View.GONE);
        }
        // Listeners are attached in both layouts; for an unnamed scheme save-as is hidden, so only
        // save and close can be pressed.
        saveAsButton.setOnClickListener(new SaveAsClickListener(this, saveAsButton, nameView, nameIcon, savePanel));
        saveButton.setOnClickListener(new SaveSchemeClickListener(this, nameView));
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * With a listener (the bar's close button on an unnamed scheme) the bar closes with this
     * dialog, saved or not.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Because the dialog is cancelable, a back press or an outside tap also ends here, so the
        // bar closes however this dialog was left.
        if (listener != null) {
            ((SaveCallback) listener).popup.dismiss();
        }
        // Hides the soft keyboard that the name input may have opened.
        ScreenUtil.hideKeyboard(getActivity());
    }
}
