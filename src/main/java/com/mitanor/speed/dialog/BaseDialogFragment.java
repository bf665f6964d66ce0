/*
 * Base for the package's dialogs: subclasses answer six hooks, and this class turns the answers
 * into window size, position and cancel behaviour. onCreate caches the hook results in fields, and
 * onCreateView drops the title bar and returns the subclass view. onViewCreated then sizes and
 * styles the window from the cached values and calls setupViews last. onStart reapplies immersive
 * system UI flags each time the dialog becomes visible.
 */
package com.mitanor.speed.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mitanor.speed.overlay.ScreenUtil;
import com.mitanor.speed.resource.AssetLoader;

public abstract class BaseDialogFragment extends DialogFragment {
    public View rootView;
    /**
     * Copies of the hook results, taken once in onCreate; onViewCreated reads these fields, not
     * the hooks.
     */
    public boolean bottomSheet;
    public boolean cancelable;
    public int width;
    public int height;

    /**
     * 设置Dialog是否为底部 Style
     */
    public abstract boolean isBottomSheet();

    /**
     * 设置是否可以取消
     */
    public abstract boolean isDialogCancelable();

    /**
     * 创建布局
     */
    public abstract View createView();

    /**
     * 设置布局后的初始化操作
     */
    public abstract void setupViews();

    /**
     * 设置Dialog的宽度
     */
    public abstract int getDialogWidth();

    /**
     * 设置Dialog的高度
     */
    public abstract int getDialogHeight();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomSheet = isBottomSheet();
        cancelable = isDialogCancelable();
        width = getDialogWidth();
        height = getDialogHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, and
        // DialogFragment sets that content only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return createView();
    }

    @Override
    public void onStart() {
        super.onStart();
        View decorView = getDialog().getWindow().getDecorView();

        // Hides the status and navigation bars; they are set on every start so they come back
        // whenever the dialog returns to view.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getDialog().getWindow();
        if(window != null){

            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // In landscape both branches set the same values: the hook width, full height and the
            // left edge. The height hook is not used there.
            if(ScreenUtil.isLandscape(getActivity())){
                if(bottomSheet){
                    layoutParams.width = width;
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.LEFT;
                }else{
                    layoutParams.width = width;
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.LEFT;
                }
            }else{
                if(bottomSheet){
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    // Portrait bottom sheet: full width and 80% of the display height, cast down;
                    // a display 2000 pixels high gives 1600.
                    layoutParams.height = (int) (manager.getDefaultDisplay().getHeight() * 0.8);
                    layoutParams.gravity = Gravity.BOTTOM;
                }else{
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.gravity = Gravity.CENTER;
                }
            }

            window.setAttributes(layoutParams);
            // The window background is set three times; only the last call, the round drawable
            // loaded from assets, stays.
            window.setBackgroundDrawable(new ColorDrawable());

            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            // Zero dim leaves whatever is behind the dialog unshaded.
            getDialog().getWindow().setDimAmount(0f);
            getDialog().getWindow().setBackgroundDrawable(AssetLoader.getInstance(getActivity()).loadDrawable("bf_dialog_round_drawable.xml"));
            // Back-key cancel and outside-touch cancel both follow the same flag.
            setCancelable(cancelable);
            getDialog().setCanceledOnTouchOutside(cancelable);

        }

        // Runs even when the window is null, so subclasses find their views whether or not the
        // window was styled.
        setupViews();

    }
}
