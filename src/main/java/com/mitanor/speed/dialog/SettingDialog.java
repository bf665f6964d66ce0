/*
 * Builds a small settings dialog from an asset layout and keeps each of its two switches in step
 * with a boolean in the shared preferences. setupViews reads rootView, so it relies on createView
 * having set it first. Each switch is loaded from its stored value, restyled, and writes its new
 * value back with commit on every change. The back button only closes the dialog. The hidden
 * button also clears the global showSetting flag, which FloatWindowManager.show checks before it
 * adds the overlay.
 */
package com.mitanor.speed.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.mitanor.speed.GameSpeed;
import com.mitanor.speed.monkey.MonkeyManager;
import com.mitanor.speed.dialog2.MonkeyHelpDialog;
import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;
import com.mitanor.speed.resource.PreferenceHelper;

public class SettingDialog extends BaseDialogFragment {

    // Views
    public ImageView backButton;
    public Switch resetSwitch, quickSwitch;

    // Views
    public RelativeLayout hiddenButton;


    @Override
    public void setupViews() {
        // Views are looked up by tag in the inflated asset layout. Each tag must exist there, or
        // the calls below throw a NullPointerException.
        backButton = (ImageView) rootView.findViewWithTag("setting_back");

        resetSwitch = (Switch) rootView.findViewWithTag("reset_switch");
        quickSwitch = (Switch) rootView.findViewWithTag("quick_switch");
        hiddenButton = (RelativeLayout) rootView.findViewWithTag("hidden_btn");

        backButton.setImageBitmap(AssetLoader.getInstance(getActivity()).
                loadBitmap("bf_back.png"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Switches start from their stored values, and a key that was never written reads as off.
        // The listeners are attached after setChecked, so loading these values neither writes them
        // back nor shows the help dialog.
        quickSwitch.setChecked(PreferenceHelper.getInstance().preferences.getBoolean("speed_shortcuts", false));
        resetSwitch.setChecked(PreferenceHelper.getInstance().preferences.getBoolean("speed_reset", false));

        // The listeners are not attached yet, so the style for the initial state is applied here
        // by hand.
        updateSwitchStyle(quickSwitch, quickSwitch.isChecked());
        updateSwitchStyle(resetSwitch, resetSwitch.isChecked());
        quickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateSwitchStyle(quickSwitch, isChecked);
                PreferenceHelper shortcutsHelper = PreferenceHelper.getInstance();
                shortcutsHelper.editor.putBoolean("speed_shortcuts", isChecked);
                shortcutsHelper.editor.commit();
                // speed_quick is set to true right after the hint is first shown. The hint
                // therefore appears at most once per preferences file, on the first change of this
                // switch, whether it is turned on or off.
                if (!PreferenceHelper.getInstance().preferences.getBoolean("speed_quick", false)) {
                    MonkeyHelpDialog helpDialog = new MonkeyHelpDialog("快捷功能开启后可通过长按图标呼出界面");
                    helpDialog.show(getActivity().getFragmentManager(), "monkeyHelp");
                    // Clears MonkeyManager's firstTip, which GameSpeedTracker's constructor sets
                    // to true at each start.
                    MonkeyManager.getInstance().firstTip = false;
                    PreferenceHelper quickHelper = PreferenceHelper.getInstance();
                    quickHelper.editor.putBoolean("speed_quick", true);
                    quickHelper.editor.commit();
                }
            }
        });
        resetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceHelper resetHelper = PreferenceHelper.getInstance();
                resetHelper.editor.putBoolean("speed_reset", isChecked);
                resetHelper.editor.commit();
                updateSwitchStyle(resetSwitch, isChecked);
            }
        });

        hiddenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While showSetting is false, FloatWindowManager.show returns early on every later
                // resume, so the float ball is not added again.
                GameSpeed.getInstance().showSetting = false;
                dismiss();
            }
        });
    }

    @Override
    public View createView() {
        AssetLoader loader = AssetLoader.getInstance(getActivity());
        rootView = loader.inflateLayout("bf_dialog_setting.xml");
        return rootView;
    }

    @Override
    public boolean isBottomSheet() {
        return false;
    }

    @Override
    public int getDialogHeight() {
        // Converts 260 dp to pixels, rounded to the nearest pixel. For example, density 2.0 gives
        // 2.0*260+0.5 = 520.5, which truncates to 520.
        return (int) (getActivity().getResources().getDisplayMetrics().density * 260.0f + 0.5f);
    }

    @Override
    public int getDialogWidth() {
        // Landscape uses 40% of the screen width and portrait uses 85%. For example, a portrait
        // screen 1080 px wide gives 918 px.
        if (ScreenUtil.isLandscape(getActivity()))
            return (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.40);
        else
            return (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.85);
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    /**
     * Swaps in the on or off pair of track and thumb drawables, loading them from assets on each
     * call. Both listeners call it on every change, so the look follows the checked state.
     */
    @SuppressLint("NewApi")
    public final void updateSwitchStyle(Switch s, boolean isChecked) {
        if (isChecked) {
            s.setTrackDrawable(AssetLoader.getInstance(getActivity()).
                    loadDrawable("bf_track_on.xml"));
            s.setThumbDrawable(AssetLoader.getInstance(getActivity()).
                    loadDrawable("bf_shape_thumb_on.xml"));
        } else {
            s.setTrackDrawable(AssetLoader.getInstance(getActivity()).
                    loadDrawable("bf_track_off.xml"));
            s.setThumbDrawable(AssetLoader.getInstance(getActivity()).
                    loadDrawable("bf_shape_thumb_off.xml"));
        }
    }


}
