/*
 * Floating control panel for an auto-tapper: it manages a set of draggable target windows, each
 * carrying a MonkeyAction position, and a tapLoop runnable that injects taps at the target centres
 * into the host activity. The button listeners in this package read and write its public fields
 * directly, for example running, passTouchThrough, popupCount, floatingButtons and workHandler.
 * StartPauseClickListener creates the worker thread and posts tapLoop. Dismissing the panel closes
 * every target and clears pending work. Both the panel handles and the target drag listeners write
 * the shared downRawX and downRawY fields on each touch down.
 */
package com.mitanor.speed.monkey2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import com.mitanor.speed.monkey.MonkeyManager;
import com.mitanor.speed.dialog2.MonkeySaveDialog;
import com.mitanor.speed.monkey.model.MonkeyAction;
import com.mitanor.speed.monkey.model.MonkeyPopupHolder;
import com.mitanor.speed.monkey.model.MonkeyScheme;
import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;

/**
 * desc   :自动连点的悬浮控制窗口
 */
public class MonkeyPopupWindow extends PopupWindow {
    /**
     * Tap targets keyed by the add-time counter; index order is key order, and that order is the
     * tap order and the saved order.
     */
    public SparseArray<MonkeyPopupHolder> floatingButtons;
    /**
     * Raw screen position of the latest touch down on either the panel or a target, used for the
     * touchSlop test.
     */
    public int downRawX;
    public int downRawY;
    public int screenWidth;
    public int screenHeight;
    /**
     * Set to 0 when the window draws into the display cutout, because the layout then starts at
     * the screen edge.
     */
    public int statusBarHeight;
    /**
     * Index into floatingButtons of the target last touched; SettingDialogRunnable reads it to
     * choose which action to edit.
     */
    public int selectedIndex;
    /**
     * Next key for a new target; addFloatingButton post-increments it, the delete button
     * decrements it and the panel's dismiss resets it to 0.
     */
    public int popupCount;
    /**
     * Handler on eventThread that runs tapLoop; it is null until the first start.
     */
    public Handler workHandler;
    public HandlerThread eventThread;
    /**
     * True while tapping runs; target drag listeners then swallow every touch.
     */
    public boolean running;
    public boolean landscape;
    /**
     * When true the targets are hidden; the add and delete buttons show them again before acting.
     */
    public boolean passTouchThrough;
    /**
     * Opens the settings dialog for the selected target; target touch-downs post it after the
     * long-press timeout, and a move or an up cancels it.
     */
    public Runnable longPressAction = new SettingDialogRunnable(this);
    public int touchSlop;
    public View contentView;
    public Activity activity;

    public ImageView startButton;
    public ImageView visibilityButton;
    public ImageView addButton;
    public ImageView deleteButton;
    public ImageView settingButton;
    public ImageView saveButton;
    public ImageView closeButton;

    public View addDivider;
    public View deleteDivider;
    public View settingDivider;
    public View saveDivider;

    public LinearLayout popupLayout;
    public MonkeyScheme monkeyConfig;
    public WindowManager.LayoutParams windowParams;
    /**
     * Rounds started since the last start; compared against executeCount to stop the loop.
     */
    public int tickCount;

    /**
     * Builds the panel from the landscape or portrait layout, finds its views by tag, measures the
     * screen, wires the button listeners, sets scheme defaults and registers itself with
     * MonkeyManager.
     */
    public MonkeyPopupWindow(Activity activity) {
        this.activity = activity;
        this.windowParams = this.activity.getWindow().getAttributes();
        int orientation = this.activity.getResources().getConfiguration().orientation;
        // Any other orientation value leaves landscape at its default of false, which selects the
        // portrait layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.landscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.landscape = false;
        }

        if (landscape) {
            this.contentView = AssetLoader.getInstance(this.activity).inflateLayout("bf_land_layout_monkey.xml");
        } else {
            this.contentView = AssetLoader.getInstance(this.activity).inflateLayout("bf_layout_monkey.xml");
        }
        setContentView(this.contentView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Non-focusable and not outside-touchable, so the activity underneath keeps focus and
        // still receives touches outside the panel.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.update();
        // Closes every target with the panel; setting popupCount to 0 makes the next add start at
        // key 0 again.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 关闭所有打开的悬浮按钮
                for (int i = 0; i < floatingButtons.size(); i++) {
                    floatingButtons.valueAt(i).popupWindow.dismiss();
                }
                MonkeyPopupWindow.this.popupCount = 0;
                floatingButtons.clear();
            }
        });
        MonkeyManager.getInstance().popup = this;

        ViewConfiguration viewConfiguration = ViewConfiguration.get(contentView.getContext());
        // Scaled touch slop in pixels; moves within it count as taps, not drags.
        touchSlop = viewConfiguration.getScaledTouchSlop();

        AssetLoader assetLoader = AssetLoader.getInstance(this.activity);

        // Views are located by tag, not by id.
        this.popupLayout = (LinearLayout) this.contentView.findViewWithTag("monkey_pop_view");

        this.startButton = (ImageView) this.contentView.findViewWithTag("bf_start_monkey");
        this.visibilityButton = (ImageView) this.contentView.findViewWithTag("bf_monkey_visibility");
        this.addButton = (ImageView) this.contentView.findViewWithTag("bf_monkey_add");
        this.deleteButton = (ImageView) this.contentView.findViewWithTag("bf_monkey_delete");
        this.settingButton = (ImageView) this.contentView.findViewWithTag("bf_monkey_setting");
        this.saveButton = (ImageView) this.contentView.findViewWithTag("bf_monkey_save");
        this.closeButton = (ImageView) this.contentView.findViewWithTag("bf_monkey_close");

        this.addDivider = this.contentView.findViewWithTag("bf_monkey_add_divider");
        this.deleteDivider = this.contentView.findViewWithTag("bf_monkey_delete_divider");
        this.settingDivider = this.contentView.findViewWithTag("bf_monkey_setting_divider");
        this.saveDivider = this.contentView.findViewWithTag("bf_monkey_save_divider");
        popupLayout.setBackground(assetLoader.loadDrawable("bf_dialog_meonkey_99_bg.xml"));
        this.startButton.setImageBitmap(assetLoader.loadBitmap("bf_monkey_start.png"));
        this.visibilityButton.setImageBitmap(assetLoader.loadBitmap("bf_monkey_show.png"));
        this.addButton.setImageBitmap(assetLoader.loadBitmap("bf_monkey_add.png"));
        this.deleteButton.setImageBitmap(assetLoader.loadBitmap("bf_monkey_delete.png"));
        this.settingButton.setImageBitmap(assetLoader.loadBitmap("bf_monkey_setting.png"));
        this.saveButton.setImageBitmap(assetLoader.loadBitmap("bf_monkey_save.png"));
        this.closeButton.setImageBitmap(assetLoader.loadBitmap("bf_monkey_close.png"));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // 屏幕宽度
        this.screenWidth = displayMetrics.widthPixels;
        // 屏幕高度
        this.screenHeight = displayMetrics.heightPixels;
        // 状态栏高度
        this.statusBarHeight = getStatusBarHeight();

        // On API 28 and above with short-edges cutout mode, the status bar height is added to the
        // short side (width in landscape, height in portrait) and the offset is zeroed; for
        // example, a portrait height of 2200 with a bar of 80 gives 2280.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (windowParams.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                if (landscape) {
                    screenHeight = displayMetrics.heightPixels;
                    screenWidth = displayMetrics.widthPixels + getStatusBarHeight();
                } else {
                    screenWidth = displayMetrics.widthPixels;
                    screenHeight = displayMetrics.heightPixels + getStatusBarHeight();
                }
                statusBarHeight = 0;
            }
        }

        // Created after the dismiss listener is set but before any target can exist; that listener
        // and the button listeners all read it.
        floatingButtons = new SparseArray<>();

        this.addButton.setOnClickListener(new AddClickListener(this));
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
        this.startButton.setOnClickListener(new StartPauseClickListener(this));
        this.visibilityButton.setOnClickListener(new MonkeyToggleListener(this));
        this.settingButton.setOnClickListener(new SettingClickListener(this));
        this.saveButton.setOnClickListener(new SaveClickListener(this));
        this.closeButton.setOnClickListener(new CloseClickListener(this));

        // Defaults: executeCount 0 runs rounds without limit, 1000 ms between single taps and a 75
        // ms touch length stamped on each tap.
        this.monkeyConfig = new MonkeyScheme();
        this.monkeyConfig.executeCount = 0;
        this.monkeyConfig.interval = 1000;
        this.monkeyConfig.touchLength = 75;

        // Each panel button is also a drag handle for the whole panel.
        makeDraggable(this.startButton);
        makeDraggable(this.visibilityButton);
        makeDraggable(this.addButton);
        makeDraggable(this.deleteButton);
        makeDraggable(this.settingButton);
        makeDraggable(this.saveButton);
        makeDraggable(this.closeButton);
    }

    /**
     * Copies the target actions in key order into the scheme and opens the save dialog;
     * showDialogAfterSaved attaches SaveCallback and sets tipVisible.
     */
    public static void showSaveDialog(MonkeyPopupWindow popup, boolean showDialogAfterSaved) {
        ArrayList<MonkeyAction> items = new ArrayList<>();
        for (int i = 0; i < popup.floatingButtons.size(); i++) {
            items.add(popup.floatingButtons.valueAt(i).content);
        }
        popup.monkeyConfig.items = items;
        MonkeySaveDialog dialog = new MonkeySaveDialog();
        dialog.scheme = popup.monkeyConfig;
        if (showDialogAfterSaved) {
            dialog.listener = new SaveCallback(popup);
        }
        dialog.show(popup.activity.getFragmentManager(), "save");
        dialog.tipVisible = showDialogAfterSaved;
    }

    /**
     * Shows every target again at its stored x and y, highlights the last one and attaches fresh
     * drag listeners; it returns early when there are no targets.
     */
    public static void showFloatingButtons(MonkeyPopupWindow popup) {
        if (popup.floatingButtons == null || popup.floatingButtons.size() <= 0) return;

        // 显示悬浮按钮
        for (int i = 0; i < popup.floatingButtons.size(); i++) {
            MonkeyPopupHolder holder = popup.floatingButtons.valueAt(i);
            PopupWindow window = holder.popupWindow;
            View contentView = window.getContentView();
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(false);
            window.setOutsideTouchable(false);
            window.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, holder.content.x, holder.content.y);
            // Inside the loop, the highlight is applied to the last target on each pass.
            View viewLast = popup.floatingButtons.valueAt(popup.floatingButtons.size() - 1).popupWindow.getContentView();
            ImageView imageView = (ImageView) viewLast.findViewWithTag("iv_shine");
            imageView.setImageBitmap(AssetLoader.getInstance(popup.activity).loadScaledBitmap("bf_new_monkey_spot.png", ScreenUtil.dpToPx(popup.activity, 24.0F), ScreenUtil.dpToPx(popup.activity, 24.0F)));
            contentView.setOnTouchListener(new PopupDragListener(popup, window, holder, contentView));
        }
    }

    /**
     * Creates a target window at the action's position, or at the screen centre when action is
     * null, stores it under key, labels it with its count and restores the previous target's plain
     * spot image.
     */
    public final void addFloatingButton(int key, MonkeyAction action) {
        if (action == null) {
            action = new MonkeyAction();
            action.x = screenWidth / 2;
            action.y = screenHeight / 2;
        }
        View contentView = AssetLoader.getInstance(activity).inflateLayout("bf_float_btn.xml");
        TextView textView = (TextView) contentView.findViewWithTag("iv_text");
        ImageView imageView = (ImageView) contentView.findViewWithTag("iv_shine");
        imageView.setImageBitmap(AssetLoader.getInstance(activity).loadScaledBitmap("bf_new_monkey_spot.png", ScreenUtil.dpToPx(activity, 24.0F), ScreenUtil.dpToPx(activity, 24.0F)));
        // Measuring with unspecified specs gives a measured width before the window is laid out,
        // which the centre calculation needs.
        contentView.measure(0, 0);
        PopupWindow floatWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With clipping off, the window can be placed partly off screen.
        floatWindow.setClippingEnabled(false);
        floatWindow.setBackgroundDrawable(new BitmapDrawable());
        floatWindow.setFocusable(false);
        floatWindow.setOutsideTouchable(false);
        floatWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, action.x, action.y);
        // The tap point is the middle of the button; for example, x = 540 with a measured width of
        // 60 gives centerX 570.
        action.centerX = action.x + floatWindow.getContentView().getMeasuredWidth() / 2;
        action.centerY = action.y + floatWindow.getContentView().getMeasuredWidth() / 2;
        MonkeyPopupHolder popupHolder = new MonkeyPopupHolder();

        popupHolder.content = action;
        popupHolder.popupWindow = floatWindow;
        floatingButtons.put(key, popupHolder);
        // The label shows the count after insertion, so the third target reads 3.
        textView.setText(String.valueOf(floatingButtons.size()));

        // 上一个按钮恢复为普通图标
        if (floatingButtons.size() > 1) {
            // The previous target is found by index, not by key minus one, so gaps in the keys do
            // not matter.
            int i = floatingButtons.indexOfValue(popupHolder);
            MonkeyPopupHolder previous = floatingButtons.valueAt(i - 1);
            View previousView = previous.popupWindow.getContentView();
            ImageView previousShine = (ImageView) previousView.findViewWithTag("iv_shine");
            previousShine.setImageBitmap(AssetLoader.getInstance(activity).loadScaledBitmap("bf_monkey_spot.png", ScreenUtil.dpToPx(activity, 24.0F), ScreenUtil.dpToPx(activity, 24.0F)));
        }

        contentView.setOnTouchListener(new PopupDragListener(this, floatWindow, popupHolder, contentView));
    }

    /**
     * Reads the platform dimension named status_bar_height, in pixels.
     */
    public int getStatusBarHeight() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // After a dismiss, the next show starts with the targets in the visible state.
        this.passTouchThrough = false;

        // Pending tapLoop posts are dropped; the handler is null if tapping was never started.
        if (workHandler != null)
            workHandler.removeCallbacksAndMessages(null);
    }

    // 依次模拟点击各悬浮按钮的位置，executeCount为0时不限轮数
    public Runnable tapLoop = new Runnable() {
        @Override
        public void run() {

            // The counter rises before the check; with executeCount 3, rounds 1 to 3 tap and round
            // 4 returns without reposting, which ends the loop.
            tickCount++;
            final int tick = MonkeyPopupWindow.this.tickCount;
            int count = monkeyConfig.executeCount;
            if (count != 0 && tick > count) {
                return;
            }
            // Runs on the worker thread, so Thread.sleep blocks that thread and not the UI; for
            // example, two single-tap targets with interval 1000 give about 2 s per round.
            for (int i = 0; i < floatingButtons.size(); i++) {
                MonkeyPopupHolder monkeyPopupHolder = floatingButtons.valueAt(i);
                MonkeyAction content = monkeyPopupHolder.content;
                // A target with clickNum above 1 taps that many times, waiting its own interval
                // after each; otherwise it taps once and waits the scheme interval.
                if (content.clickNum > 1) {
                    for (int j = 0; j < content.clickNum; j++) {
                        dispatchTap(content.centerX, content.centerY, monkeyConfig.touchLength);
                        try {
                            Thread.sleep(content.clickInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    dispatchTap(content.centerX, content.centerY, monkeyConfig.touchLength);
                    try {
                        Thread.sleep(monkeyConfig.interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The next round is posted 10 ms after this one ends; it is not posted again once the
            // count is reached.
            workHandler.postDelayed(MonkeyPopupWindow.this.tapLoop, 10);
        }
    };

    /**
     * Injects a down and up pair at x and y into the host activity on its UI thread, marked as
     * touchscreen input, with the up stamped later by touchLength.
     */
    public void dispatchTap(float x, float y, long touchLength) {
        // Both events share downTime, so they form one gesture.
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        long upTime = downTime + touchLength;
        MotionEvent upEvent = MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, x, y, 0);

        downEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        upEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Down and up are sent one after the other in a single UI-thread task, so the
                // touch length exists only in the timestamps.
                activity.dispatchTouchEvent(downEvent);
                activity.dispatchTouchEvent(upEvent);
            }
        });
    }

    /**
     * Lets a panel button drag the whole panel while its click still works after a short tap.
     */
    public void makeDraggable(View handle) {
        handle.setOnTouchListener(new View.OnTouchListener() {
            // Per-handle state kept in the listener, separate for each button.
            public int offsetX;
            public int offsetY;
            public int top;
            public int left;
            public boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = x;
                        downRawY = y;
                        // Touch position inside the button, subtracted so the panel does not jump
                        // to put its corner under the finger.
                        offsetX = (int) event.getX();
                        offsetY = (int) event.getY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (landscape) {
                            // In landscape the status bar offset is taken from x, and in portrait
                            // from y, together with the button's position inside the panel.
                            left = (int) event.getRawX() - offsetX - v.getLeft() - statusBarHeight;
                            top = (int) event.getRawY() - offsetY;
                        } else {
                            left = (int) event.getRawX() - offsetX;
                            top = (int) event.getRawY() - offsetY - v.getTop() - statusBarHeight;
                        }

                        //保证移动距离超过touchSlop才算拖动
                        int deltaX = x - downRawX;
                        int deltaY = y - downRawY;
                        // The drag flag is recomputed on every move, so it reflects only the last
                        // move.
                        if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                            dragged = true;
                        } else {
                            dragged = false;
                        }

                        // Moves the panel on each move, even within the slop.
                        update(left, top, -1, -1, true);
                        break;
                }
                // The up case keeps the last move's flag, so after a real drag this returns true
                // and the view never sees the up, which suppresses the click; a down returns false
                // so the view can still press and click.
                return dragged;
            }
        });
    }
}
