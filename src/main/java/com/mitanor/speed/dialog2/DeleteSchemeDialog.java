/*
 * Asks the user to confirm deleting a scheme, in a dialog inflated from an asset layout. onStart
 * switches the dialog window to immersive full screen with the navigation bar hidden.
 * onViewCreated clears the window's padding and dim, sets a rounded asset background, and wires
 * the two tagged buttons. Cancel closes through DismissClickListener. Confirm runs
 * DeleteConfirmListener, which reads listener, so listener must be set before confirm is tapped.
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

public class DeleteSchemeDialog extends DialogFragment {
    /**
     * Has no methods; DeleteConfirmListener casts it to DeleteSchemeCallback to reach the scheme
     * and its owner.
     */
    public interface DeleteConfirmCallback {
    }

    public View view;
    public DeleteConfirmCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = AssetLoader.getInstance(getActivity()).inflateLayout("bf_dialog_delete_scheme.xml");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Applied in onStart, so the flags are set again each time the dialog starts.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable());
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            getDialog().getWindow().setDimAmount(0);
            // This is the last of several background calls, so the rounded asset drawable is the
            // one that stays.
            getDialog().getWindow().setBackgroundDrawable(AssetLoader.getInstance(getActivity()).loadDrawable("bf_dialog_round_drawable.xml"));
            // Back presses and outside touches are ignored, so only the two buttons can close the
            // dialog.
            setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
        TextView cancelView = (TextView) this.view.findViewWithTag("delete_cancel");
        TextView confirmView = (TextView) this.view.findViewWithTag("delete_confirm");
        cancelView.setOnClickListener(new DismissClickListener(this));
        confirmView.setOnClickListener(new DeleteConfirmListener(this));
    }
}
