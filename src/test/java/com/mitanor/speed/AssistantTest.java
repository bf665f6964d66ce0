/*
 * Drives the assistant dialog end to end, starting from the ball. The tests cover which tabs show
 * and which opens first, the shortcut tap and long press, the speed seek bar and its limits, pause
 * and resume, the settings switches, and the help and guide web pages. Each test starts with
 * launch, reads state through the tracker, GameSpeed and the saved preferences, and finds dialogs
 * by their fragment tags. Across the tests the expected speed is always the ratio times the level.
 */
package com.mitanor.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mitanor.speed.bridge.JsBridge;
import com.mitanor.speed.dialog.GameAssistantDialog;
import com.mitanor.speed.dialog.GuideDialog;
import com.mitanor.speed.dialog.HelpCenterDialog;
import com.mitanor.speed.dialog.SettingDialog;
import com.mitanor.speed.dialog2.MonkeyHelpDialog;
import com.mitanor.speed.resource.AssetLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The assistant and what it opens, reached from the ball.
 */
public class AssistantTest extends AppTestBase {

    private GameAssistantDialog openAssistant() {
        launch();
        // With the speed shortcut off, which is the default, a plain tap on the ball opens the
        // dialog tagged myDialog.
        tap(overlay.floatBall);
        return dialog("myDialog");
    }

    private SpeedFragment openSpeedTab(double ratio, int mode) {
        // Set before opening, so the speed tab has these values from the start.
        GameSpeed.getInstance().speedFactor = ratio;
        GameSpeed.getInstance().speedMode = mode;
        return (SpeedFragment) openAssistant().speedFragment;
    }

    private boolean shows(ImageView view, String png) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Compares pixels with a fresh load of the asset, because the view holds a different
        // bitmap object.
        return shown.sameAs(AssetLoader.getInstance(activity).loadBitmap(png));
    }

    @Test
    public void tapOpensAssistantOnFirstEnabledTabAndHidesTheBallUntilItCloses() {
        GameAssistantDialog assistant = openAssistant();
        // With the default config only the speed and auto-clicker tabs show, and the ball leaves
        // the window while the dialog is open.
        assertTrue(assistant.speedFragment.isVisible());
        assertEquals(View.VISIBLE, assistant.monkeyTab.getVisibility());
        assertEquals(View.GONE, assistant.giftTab.getVisibility());
        assertEquals(View.GONE, assistant.guideTab.getVisibility());
        assertFalse(overlay.floatBall.isAttachedToWindow());

        SpeedFragment speed = (SpeedFragment) assistant.speedFragment;
        // Switching tabs hides the old fragment instead of removing it, so the same SpeedFragment
        // comes back.
        click(assistant.monkeyTab);
        assertTrue(assistant.monkeyFragment.isVisible());
        assertTrue(speed.isHidden());
        click(assistant.speedTab);
        assertSame(speed, assistant.currentFragment);
        assertTrue(speed.isVisible());

        assistant.dismiss();
        idle();
        assertTrue(overlay.floatBall.isAttachedToWindow());

        // Turning the device with the assistant open closes it, and the new screen has its ball.
        tap(overlay.floatBall);
        // recreate builds a new activity; the old dialog is not restored, and the new activity
        // gets its own overlay entry under its new hashCode.
        activityController.recreate();
        activity = activityController.get();
        idle();
        assertNull(dialog("myDialog"));
        assertTrue(tracker().activityControllers.get(activity.hashCode()).floatBall.isAttachedToWindow());
    }

    @Test
    public void withoutSpeedTheAssistantOpensOnTheAutoClicker() {
        // With speed off, the first enabled tab is the auto-clicker.
        tracker().gameConfig.speedEnabled = false;
        GameAssistantDialog assistant = openAssistant();
        assertTrue(assistant.monkeyFragment.isVisible());
        assertEquals(View.GONE, assistant.speedTab.getVisibility());
    }

    @Test
    public void shortcutTapTogglesSpeedAndLongPressOpensTheAssistant() {
        // Ratio 0.5 at saved level 4 gives speed 0.5 × 4 = 2.0, which the second tap restores
        // along with mode 2.
        GameSpeed.getInstance().speedFactor = 0.5;
        GameSpeed.getInstance().speedMode = 2;
        prefs().editor.putBoolean("speed_shortcuts", true).putInt("speed_num", 4).commit();
        launch();
        ImageView icon = overlay.floatBall.getFloatBallView();
        // Speed is on after launch, so the icon shows the stop image.
        assertTrue(shows(icon, "bf_float_speed_stop.png"));

        // With shortcuts on, a tap toggles speed instead of opening the assistant: this first tap
        // turns it off and the next one turns it back on.
        tap(overlay.floatBall);
        assertFalse(prefs().preferences.getBoolean("speed_star", true));
        assertTrue(shows(icon, "bf_float_speed_start.png"));
        assertEquals(0f, GameSpeed.getInstance().speed, 0f);
        assertNull(dialog("myDialog"));

        tap(overlay.floatBall);
        assertTrue(shows(icon, "bf_float_speed_stop.png"));
        assertEquals(2f, GameSpeed.getInstance().speed, 1e-6);
        assertEquals(2, GameSpeed.getInstance().mode);

        // A DOWN held for one second with no UP counts as a long press and opens the assistant;
        // the UP that follows must not toggle speed, so speed_star stays true.
        touch(overlay.floatBall, MotionEvent.ACTION_DOWN, 10, 10);
        idleFor(1000);
        assertTrue(dialog("myDialog").isAdded());
        assertFalse(overlay.floatBall.isAttachedToWindow());
        touch(overlay.floatBall, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(prefs().preferences.getBoolean("speed_star", false));
        assertEquals(2f, GameSpeed.getInstance().speed, 1e-6);
    }

    @Test
    public void seekBarSavesShowsAndAppliesTheLevel() {
        SpeedFragment speed = openSpeedTab(0.5, 2);
        // Setting the progress alone saves the level, updates the label and applies the speed,
        // with no click needed; 0.5 × 6 = 3.0.
        speed.speedSeekBar.setProgress(6);
        assertEquals(6, prefs().preferences.getInt("speed_num", 0));
        assertEquals("6", speed.speedNumLabel.getText().toString());
        assertEquals(3f, GameSpeed.getInstance().speed, 1e-6);
        assertEquals(2, GameSpeed.getInstance().mode);
    }

    @Test
    public void plusStopsAtTwentyWithAToastAndMinusStopsAtOne() {
        SpeedFragment speed = openSpeedTab(0.5, 0);
        // From 19, one plus click reaches 20; a second click keeps 20 and shows the limit toast.
        speed.speedSeekBar.setProgress(19);
        click(speed.speedUpButton);
        assertEquals(20, prefs().preferences.getInt("speed_num", 0));
        click(speed.speedUpButton);
        assertEquals(20, prefs().preferences.getInt("speed_num", 0));
        assertEquals("已达加速上限", ShadowToast.getTextOfLatestToast());

        // From 2, two minus clicks stop at 1, where ratio 0.5 gives speed 0.5.
        speed.speedSeekBar.setProgress(2);
        click(speed.speedDownButton);
        click(speed.speedDownButton);
        assertEquals(1, prefs().preferences.getInt("speed_num", 0));
        assertEquals(0.5f, GameSpeed.getInstance().speed, 1e-6);
    }

    @Test
    public void pauseStopsTheSpeedAndResumeAppliesTheLevelChosenMeanwhile() {
        SpeedFragment speed = openSpeedTab(0.5, 1);
        speed.speedSeekBar.setProgress(4);
        click(speed.pauseButton);
        assertEquals(0f, GameSpeed.getInstance().speed, 0f);
        assertTrue(shows(speed.pauseButton, "bf_speed_start.png"));

        // Moving to level 8 while paused still leaves the speed at 0; resuming then applies 0.5 ×
        // 8 = 4.0.
        speed.speedSeekBar.setProgress(8);
        assertEquals(0f, GameSpeed.getInstance().speed, 0f);
        click(speed.pauseButton);
        assertEquals(4f, GameSpeed.getInstance().speed, 1e-6);
        assertTrue(shows(speed.pauseButton, "bf_speed_pause.png"));
    }

    /**
     * Fails, naming the view's tag and both rectangles, when any view's window bounds do not lie
     * wholly inside the page's bounds.
     */
    private static void assertInside(View page, View... views) {
        int[] at = new int[2];
        page.getLocationInWindow(at);
        Rect bounds = new Rect(at[0], at[1], at[0] + page.getWidth(), at[1] + page.getHeight());
        for (View view : views) {
            view.getLocationInWindow(at);
            Rect shown = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            assertTrue(view.getTag() + " at " + shown + " outside " + bounds, bounds.contains(shown));
        }
    }

    @Test
    public void settingsSaveTheSwitchesShowTheHintOnceAndHideTheBall() {
        SpeedFragment speed = openSpeedTab(0.5, 0);
        // Checks that the speed tab's controls all fit inside the dialog's content_view.
        assertInside(((GameAssistantDialog) dialog("myDialog")).dialogView.findViewWithTag("content_view"),
                speed.settingButton, speed.hintImage, speed.pauseButton, speed.speedSeekBar, speed.speedUpButton, speed.speedDownButton);
        click(speed.settingButton);
        SettingDialog settings = dialog("setting");

        // Switching shortcuts on saves the flag and opens the monkeyHelp hint, which has to be
        // confirmed; switching them off saves false and opens no hint.
        settings.quickSwitch.setChecked(true);
        idle();
        assertTrue(prefs().preferences.getBoolean("speed_shortcuts", false));
        MonkeyHelpDialog hint = dialog("monkeyHelp");
        click(hint.view.findViewWithTag("monkey_help_confirm"));
        settings.quickSwitch.setChecked(false);
        idle();
        assertFalse(prefs().preferences.getBoolean("speed_shortcuts", true));
        assertNull(dialog("monkeyHelp"));

        settings.resetSwitch.setChecked(true);
        assertTrue(prefs().preferences.getBoolean("speed_reset", false));

        // The hide button closes the settings; after the assistant closes and the activity
        // resumes, the ball is not put back.
        click(settings.hiddenButton);
        assertNull(dialog("setting"));
        ((GameAssistantDialog) dialog("myDialog")).dismiss();
        idle();
        activityController.pause().resume();
        idle();
        assertFalse(overlay.floatBall.isAttachedToWindow());

        // Running onCreate again builds a new tracker, and speed_star is then saved as false.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(prefs().preferences.getBoolean("speed_star", true));
    }

    @Test
    public void helpPageKeepsWebLinksAndHandsOtherSchemesToOtherApps() {
        SpeedFragment speed = openSpeedTab(0.5, 0);
        click(speed.hintImage);
        HelpCenterDialog help = dialog("help");
        // Only the start of the URL is compared, so the value of the t parameter is left
        // unchecked.
        assertTrue(shadowOf(help.webView).getLastLoadedUrl().startsWith("https://h5.helpdesk.example/static/pub/clicker?t="));

        android.webkit.WebViewClient client = shadowOf(help.webView).getWebViewClient();
        // false means the WebView loads the http link itself; a non-web scheme returns true and
        // goes out as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(help.webView, "http://h5.helpdesk.example/faq"));
        assertTrue(client.shouldOverrideUrlLoading(help.webView, "mqqapi://card/show"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("mqqapi://card/show", out.getDataString());
    }

    @Test
    public void guideLoadsTheGamesPageShowsItsTitleAndWalksBackBeforeClosing() {
        tracker().gameConfig.guideEnabled = true;
        GameAssistantDialog assistant = openAssistant();
        click(assistant.guideTab);
        GuideDialog guide = dialog("guide");
        WebView web = guide.webView;
        // appId 1001 is the tracker's gameId set during launch.
        assertEquals("https://h5.portal.example/news?from=sdk&appId=1001", shadowOf(web).getLastLoadedUrl());

        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // Only an https link on the page's own host, with the host matched regardless of case,
        // stays in the WebView; plain http and a subdomain are sent to other apps.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://H5.portal.example/news/12"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://h5.portal.example/news/12"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://cdn.h5.portal.example/x"));
        assertEquals("https://cdn.h5.portal.example/x", shadowOf(activity).getNextStartedActivity().getDataString());

        web.loadUrl("https://h5.portal.example/news/12");
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("android");
        // The bridge is called from a background thread, as the WebView calls JavaScript
        // interfaces; idle then runs what the bridge posts to the main thread, which sets the
        // title.
        Thread page = new Thread(() -> bridge.activeNative("title", null, null));
        page.start();
        try {
            page.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
        android.widget.TextView title = guide.dialogView.findViewWithTag("guide_title");
        assertEquals(web.getTitle(), title.getText().toString());

        // The platform WebView hands keys and history from its engine, which Robolectric lacks.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // With history, back goes one page back and keeps the guide open; without history, back
        // closes the guide.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(web).setCanGoBack(true);
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(guide.isAdded());
        shadowOf(web).setCanGoBack(false);
        keys.onKey(web, KeyEvent.KEYCODE_BACK, back);
        idle();
        assertFalse(guide.isAdded());
    }
}
