/*
 * Shows a help text in an immersive, non-cancelable dialog that only its confirm button closes.
 * The one-argument constructor stores the text in the fragment arguments under "help_text", and
 * onViewCreated reads it back from there. Because arguments are kept when the framework recreates
 * the fragment through the empty constructor, the text survives that recreation. The window set-up
 * matches DeleteSchemeDialog: no padding, no dim, and a rounded asset background.
 */
package com.mitanor.speed.dialog2;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mitanor.speed.resource.AssetLoader;

public class MonkeyHelpDialog extends DialogFragment {
    public View view;
    /**
     * The view takes its text from the arguments, not from this field, which stays null after the
     * empty constructor.
     */
    public String helpText;

    /**
     * Used by the framework when it restores the dialog; the text comes back with the arguments.
     */
    public MonkeyHelpDialog() {
    }

    public MonkeyHelpDialog(String helpText) {
        this.helpText = helpText;
        Bundle args = new Bundle();
        args.putString("help_text", helpText);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = AssetLoader.getInstance(getActivity()).inflateLayout("bf_dialog_monkey_help.xml");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getWindow can be null, so the whole window set-up, including the cancel rules, is
        // skipped in that case.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable());
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            getDialog().getWindow().setDimAmount(0);
            getDialog().getWindow().setBackgroundDrawable(AssetLoader.getInstance(getActivity()).loadDrawable("bf_dialog_round_drawable.xml"));
            setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
        TextView confirmView = (TextView) view.findViewWithTag("monkey_help_confirm");
        TextView content = (TextView) view.findViewWithTag("help_content");
        // The arguments are read instead of helpText because only the arguments come back with a
        // recreated fragment.
        content.setText(getArguments().getString("help_text"));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
