/*
 * Centred, cancelable dialog with a tab bar over a content area, where the speed, monkey and gift
 * pages swap in place. setupViews reads the config to pick the visible tabs and the first page,
 * then wires each tab click to switchFragment followed by updateTabs. These two share
 * currentFragment and the tab views. switchFragment keeps one page visible in the child fragment
 * manager, and updateTabs redraws every tab's icon and colour for the chosen index. Dismissing the
 * dialog forwards to an optional listener.
 */
package com.mitanor.speed.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitanor.speed.SpeedFragment;
import com.mitanor.speed.gift.GiftFragment;
import com.mitanor.speed.monkey.MonkeyFragment;
import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;
import com.mitanor.speed.state.GameConfig;

import java.io.Serializable;

/**
 * Tabbed assistant: speed, monkey and gift pages are child fragments, and the guide tab opens
 * GuideDialog. config must be set before the dialog is shown; without it the dialog closes.
 */
public class GameAssistantDialog extends BaseDialogFragment {

    /**
     * The tab views are found by tag in setupViews and stay null until then; updateTabs needs all
     * four.
     */
    public TextView speedTab = null;
    public TextView monkeyTab = null;
    public TextView giftTab = null;
    public TextView guideTab = null;
    public LinearLayout tabView;

    /**
     * Read in setupViews and in the gift tab handler; its flags and card list decide which tabs
     * and pages exist.
     */
    public GameConfig config;
    public View dialogView;
    public DismissListener dismissListener;

    /**
     * New page instances are made on each setupViews call; each is added to the child manager
     * once, then only hidden and shown.
     */
    public Fragment speedFragment, monkeyFragment, giftFragment;
    /**
     * The page now visible; switchFragment hides it before showing the next.
     */
    public Fragment currentFragment = null;
    /**
     * Set only on API 17 and later, where child fragment managers exist; switchFragment begins
     * every transaction on it.
     */
    public FragmentManager childFragmentManager = null;
    public FragmentTransaction transaction = null;

    @Override
    public boolean isBottomSheet() {
        return false;
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    public View createView() {
        // The inflated layout is kept so setupViews and switchFragment can look up views by tag.
        dialogView = AssetLoader.getInstance(getActivity()).inflateLayout("bf_dialog_game_assictant.xml");
        return dialogView;
    }

    @Override
    public void setupViews() {
        // Restored by the framework after the activity was recreated, it has no config: it closes,
        // and the new activity's ball opens a fresh one.
        if(config == null){
            // The removal is committed and setupViews returns before any tab lookup, so nothing
            // below runs with a null config.
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // Each tag must exist in the asset layout; a missing one leaves a null field that the
        // calls below dereference.
        speedTab = (TextView)dialogView.findViewWithTag("speed");
        monkeyTab = (TextView)dialogView.findViewWithTag("monkey");
        giftTab = (TextView)dialogView.findViewWithTag("gift");
        guideTab = (TextView)dialogView.findViewWithTag("guideline");
        tabView = (LinearLayout)dialogView.findViewWithTag("tabview");

        tabView.setBackgroundDrawable(AssetLoader.getInstance(getActivity()).loadDrawable("bf_assictant_bottom_bg.xml"));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            childFragmentManager = getChildFragmentManager();
        }

        speedFragment = new SpeedFragment();
        monkeyFragment = new MonkeyFragment();
        giftFragment = new GiftFragment();

        // The first page shown is speed if enabled, else monkey if enabled, else gift if there are
        // cards. If none of these hold, no page is shown and no tab is highlighted.
        if(config.speedEnabled){

            switchFragment(speedFragment);
            updateTabs(0);

        }else if(config.monkeyEnabled){

            switchFragment(monkeyFragment);
            updateTabs(1);

        }else if(config.cards != null && config.cards.size() > 0){

            // The card list is passed as a Serializable under card_list; the cast needs its
            // runtime list type to be serializable, or it throws ClassCastException.
            Bundle args = new Bundle();
            args.putSerializable("card_list", (Serializable) config.cards);
            giftFragment.setArguments(args);

            switchFragment(giftFragment);
            updateTabs(2);
        }

        // The speed and monkey tabs hide when their flags are off, and the gift tab hides when the
        // card list is null or empty.
        if(!config.speedEnabled){
            speedTab.setVisibility(View.GONE);
        }

        if(!config.monkeyEnabled){
            monkeyTab.setVisibility(View.GONE);
        }

        // The guide tab is shown only when config.guideEnabled is set. It never gets a selected
        // state: every updateTabs branch gives it the same icon and colour.
        if(!config.guideEnabled){
            guideTab.setVisibility(View.GONE);
        }else{
            // The guide icon is decoded here at 20 by 20 dp; updateTabs redraws it with the same
            // image and colour.
            guideTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                            AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_guideline.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                    , null, null);
            // The colour is AARRGGBB: alpha 0x99, which is 153 of 255 or 60%, over the selected
            // green #31bc63, giving the dimmed unselected look.
            guideTab.setTextColor(Color.parseColor("#9931bc63"));
        }

        if(config.cards == null || config.cards.size() == 0){
            giftTab.setVisibility(View.GONE);
        }

        // Clicking a tab, even the current one, runs the same switch and redraw.
        speedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(speedFragment);
                updateTabs(0);
            }
        });

        monkeyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(monkeyFragment);
                updateTabs(1);
            }
        });

        giftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments go only to a page not yet added; an added one already has its cards.
                if(!giftFragment.isAdded()){
                    Bundle args = new Bundle();
                    args.putSerializable("card_list", (Serializable) config.cards);
                    giftFragment.setArguments(args);
                }

                switchFragment(giftFragment);
                updateTabs(2);
            }
        });

        guideTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown on the activity's fragment manager, not the child one, so the guide is a
                // dialog of its own and leaves this dialog's page state untouched.
                new GuideDialog().show(getActivity().getFragmentManager(), "guide");
            }
        });
    }

    @Override
    public int getDialogWidth() {
        // Landscape takes 40% of the screen width and portrait 85%; a portrait screen 1080 pixels
        // wide gives 918.
        int width;
        if(ScreenUtil.isLandscape(getActivity())){
            width = (int)(ScreenUtil.getScreenWidth(getActivity()) * 0.4);
        }else{
            width = (int)(ScreenUtil.getScreenWidth(getActivity()) * 0.85);
        }
        return width;
    }

    @Override
    public int getDialogHeight() {
        // 260dp converted to pixels with rounding: density 2.625 gives 682.5, plus 0.5 makes
        // 683.0, which the cast turns into 683. The base uses this only for a centred portrait
        // dialog.
        return (int) (getActivity().getResources().getDisplayMetrics().density * 260.0F + 0.5F);
    }

    /**
     * Null is ignored. One transaction hides the current page, then adds the new page the first
     * time or shows it if it is already added, and commits.
     */
    public final void switchFragment(Fragment fragment){
        if(fragment == null) return;

        transaction = childFragmentManager.beginTransaction();

        if(currentFragment != null){
            transaction.hide(currentFragment);
        }

        if(!fragment.isAdded()){

            // The container is the view tagged content_view; add attaches the page to its id, so
            // that view needs an id.
            transaction.add(dialogView.findViewWithTag("content_view").getId(), fragment);

        }else{
            transaction.show(fragment);
        }

        // currentFragment moves at once, while commit only schedules the transaction to run later
        // on the main thread.
        currentFragment = fragment;
        transaction.commit();

    }

    /**
     * Index 0 is speed, 1 is monkey and 2 is gift. The chosen tab gets its selected icon and full
     * green, the others get their uncheck icon and 60% green, and the guide tab never changes. Any
     * other index changes nothing. Every call decodes four 20dp bitmaps from assets.
     */
    public final void updateTabs(int index){
        switch (index){
            case 0:
                speedTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_speed_selected.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                speedTab.setTextColor(Color.parseColor("#31bc63"));

                monkeyTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_monkey_uncheck.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                monkeyTab.setTextColor(Color.parseColor("#9931bc63"));

                giftTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_gift_uncheck.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                giftTab.setTextColor(Color.parseColor("#9931bc63"));

                guideTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_guideline.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                guideTab.setTextColor(Color.parseColor("#9931bc63"));
                break;
            case 1:
                speedTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_speed_uncheck.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                speedTab.setTextColor(Color.parseColor("#9931bc63"));

                monkeyTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_monkey_selected.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                monkeyTab.setTextColor(Color.parseColor("#31bc63"));

                giftTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_gift_uncheck.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                giftTab.setTextColor(Color.parseColor("#9931bc63"));

                guideTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_guideline.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                guideTab.setTextColor(Color.parseColor("#9931bc63"));
                break;
            case 2:
                speedTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_speed_uncheck.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                speedTab.setTextColor(Color.parseColor("#9931bc63"));

                monkeyTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_monkey_uncheck.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                monkeyTab.setTextColor(Color.parseColor("#9931bc63"));

                giftTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_gift_selected.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                giftTab.setTextColor(Color.parseColor("#31bc63"));

                guideTab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                                AssetLoader.getInstance(getActivity()).loadScaledBitmap("bf_ic_guideline.png", ScreenUtil.dpToPx(getActivity(), 20), ScreenUtil.dpToPx(getActivity(), 20)))
                        , null, null);
                guideTab.setTextColor(Color.parseColor("#9931bc63"));
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface){
        // The listener runs after the framework's own dismiss handling, and only if one was set.
        super.onDismiss(dialogInterface);

        if(dismissListener != null){
            dismissListener.onDismiss();
        }

    }

    /**
     * Lets the owner react when the dialog closes by any path that reaches onDismiss.
     */
    public interface DismissListener{
        void onDismiss();
    }

}
