/*
 * Builds the speed control panel from a layout and images loaded through AssetLoader, finds each
 * widget by its view tag, and wires click and seek bar listeners that each keep this fragment as
 * their back reference. The shared state is the stored level "speed_num" and the run flag
 * "speed_star" in PreferenceHelper. The listeners change these values and then call back into
 * updatePauseIcon, or move speedSeekBar, whose own listener saves the level and sets
 * speedNumLabel. onCreateView must run before any listener fires, because the listeners read the
 * public widget fields that it fills.
 */
package com.mitanor.speed;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;
import com.mitanor.speed.resource.PreferenceHelper;

public class SpeedFragment extends Fragment {

    public View rootView;
    public ImageView titleImage;
    public ImageView hintImage;
    public ImageView speedUpButton;
    public ImageView speedDownButton;
    public ImageView pauseButton;
    public ImageView settingButton;
    public SeekBar speedSeekBar;
    public TextView speedNumLabel;

    /**
     * Shows the pause image while the speed-up runs and the start image while it is stopped; a
     * missing flag counts as running, matching the default used by the listeners.
     */
    public final void updatePauseIcon() {
        if (PreferenceHelper.getInstance().preferences.getBoolean("speed_star", true)) {
            pauseButton.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_speed_pause.png"));
        } else {
            pauseButton.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_speed_start.png"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup below needs the inflated layout to carry that tag, because a missing tag
        // gives null and the image call that follows would then throw.
        rootView = AssetLoader.getInstance(getActivity()).inflateLayout("bf_fragment_speed.xml");
        titleImage = (ImageView) rootView.findViewWithTag("speed_title");
        speedNumLabel = (TextView) rootView.findViewWithTag("speed_num");
        speedUpButton = (ImageView) rootView.findViewWithTag("speed_up_btn");
        speedDownButton = (ImageView) rootView.findViewWithTag("speed_down_btn");
        pauseButton = (ImageView) rootView.findViewWithTag("speed_pause_btn");
        speedSeekBar = (SeekBar) rootView.findViewWithTag("speed_seek_bar");
        hintImage = (ImageView) rootView.findViewWithTag("speed_hint");
        settingButton = (ImageView) rootView.findViewWithTag("speed_setting");
        titleImage.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_dialog_title.png"));
        hintImage.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_scheme_tip.png"));
        settingButton.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_setting.png"));
        speedUpButton.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_speed_up_btn.png"));
        speedDownButton.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_speed_down_btn.png"));
        speedSeekBar.setProgressDrawable(AssetLoader.getInstance(getActivity()).loadDrawable("bf_speed_progress_bar.xml"));
        // The thumb is scaled to 18 dp square, converted to pixels for this screen's density, so
        // it has the same physical size on every display.
        BitmapDrawable thumb = new BitmapDrawable(getResources(), AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_speed_seek_bar_thumb.png", ScreenUtil.dpToPx(getActivity(), 18.0F), ScreenUtil.dpToPx(getActivity(), 18.0F)));
        speedSeekBar.setThumb(thumb);
        // setSplitTrack exists from API 21; turning it off draws the track straight under the
        // thumb instead of leaving a gap around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            speedSeekBar.setSplitTrack(false);
        }
        // The listeners are attached before the initial setProgress below, so SpeedSeekBarListener
        // also sees that call whenever it changes the bar's value, and then saves the level and
        // applies the speed if running.
        hintImage.setOnClickListener(new HelpClickListener(this));
        settingButton.setOnClickListener(new SettingClickListener(this));
        speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
        speedUpButton.setOnClickListener(new SpeedUpClickListener(this));
        speedDownButton.setOnClickListener(new SpeedDownClickListener(this));
        pauseButton.setOnClickListener(new PauseClickListener(this));
        // A stored level of 0 is raised to 1, so the panel never opens at 0; a missing value
        // already reads as 1 here and is not written.
        if (PreferenceHelper.getInstance().preferences.getInt("speed_num", 1) == 0) {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            preferenceHelper.editor.putInt("speed_num", 1);
            preferenceHelper.editor.commit();
        }
        speedSeekBar.setProgress(PreferenceHelper.getInstance().preferences.getInt("speed_num", 1));
        // The label is set directly because setProgress reports no change when the bar already
        // holds that value, and the listener would then leave the label empty.
        speedNumLabel.setText(PreferenceHelper.getInstance().preferences.getInt("speed_num", 1) + "");
        updatePauseIcon();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
