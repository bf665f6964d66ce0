/*
 * Static helpers for converting dp, reading orientation and screen width, and hiding the soft
 * keyboard, each working from the given context's resources or services.
 */
package com.mitanor.speed.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtil {
    public static int dpToPx(Context context, float dp) {
        // scaledDensity is rounded up to a bucket of 1, 1.5, 2 or 3, and values above 3 are used
        // as they are. For example, 1.75 becomes 2, so 10 dp gives (int) 20.5 = 20 px.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        if (scale <= 1) scale = 1;
        else if (scale <= 1.5) scale = 1.5f;
        else if (scale <= 2) scale = 2;
        else if (scale <= 3) scale = 3;

        return (int) ((dp * scale) + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display width follows the current rotation, so it differs between portrait and
        // landscape.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * A dialog's dismissal can arrive after its screen closed; with no activity there is no
     * keyboard to hide.
     */
    public static void hideKeyboard(Activity context) {
        if (context == null) {
            return;
        }
        // Sets the window to keep the keyboard hidden, then closes any keyboard that is open for
        // the decor view's window token.
        if (context.getWindow() != null) {
            context.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView()
                .getWindowToken(), 0);
    }

}
