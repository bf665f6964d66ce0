/*
 * Toggles tapping. Stopping restores the editing buttons, quits the worker thread, drops queued
 * rounds and resets the round counter. Starting hides the editing buttons, creates a new worker
 * thread with its handler and posts tapLoop.
 */
package com.mitanor.speed.monkey2;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.mitanor.speed.resource.AssetLoader;

public class StartPauseClickListener implements View.OnClickListener {

    public final MonkeyPopupWindow owner;

    public StartPauseClickListener(MonkeyPopupWindow monkeyPopupWindow) {
        this.owner = monkeyPopupWindow;
    }

    @Override
    public void onClick(View view) {
        // This stop branch expects a start to have run first, since it uses eventThread and
        // workHandler.
        if (owner.running) {
            owner.popupLayout.setBackground(AssetLoader.getInstance(owner.activity).loadDrawable("bf_dialog_meonkey_99_bg.xml"));
            owner.startButton.setImageBitmap(AssetLoader.getInstance(owner.activity).loadBitmap("bf_monkey_start.png"));
            owner.addButton.setVisibility(View.VISIBLE);
            owner.deleteButton.setVisibility(View.VISIBLE);
            owner.settingButton.setVisibility(View.VISIBLE);
            owner.saveButton.setVisibility(View.VISIBLE);
            owner.addDivider.setVisibility(View.VISIBLE);
            owner.deleteDivider.setVisibility(View.VISIBLE);
            owner.settingDivider.setVisibility(View.VISIBLE);
            owner.saveDivider.setVisibility(View.VISIBLE);
            owner.running = false;
            // The thread stops after the current message; a round already running completes its
            // taps.
            owner.eventThread.quit();
            owner.workHandler.removeCallbacksAndMessages(null);
            // Resetting the counter lets the next start run the full executeCount again.
            owner.tickCount = 0;
        } else {
            // Hiding add, delete, setting and save stops targets from being edited during a run.
            owner.popupLayout.setBackground(AssetLoader.getInstance(owner.activity).loadDrawable("bf_dialog_meonkey_66_bg.xml"));
            owner.startButton.setImageBitmap(AssetLoader.getInstance(owner.activity).loadBitmap("bf_monkey_pause.png"));
            owner.addButton.setVisibility(View.GONE);
            owner.deleteButton.setVisibility(View.GONE);
            owner.settingButton.setVisibility(View.GONE);
            owner.saveButton.setVisibility(View.GONE);
            owner.addDivider.setVisibility(View.GONE);
            owner.deleteDivider.setVisibility(View.GONE);
            owner.settingDivider.setVisibility(View.GONE);
            owner.saveDivider.setVisibility(View.GONE);
            owner.running = true;
            // A new HandlerThread is made on each start because the previous one was quit.
            owner.eventThread = new HandlerThread("MotionEvent");
            owner.eventThread.start();
            owner.workHandler = new Handler(owner.eventThread.getLooper());
            // Starts the first round right away; tapLoop reposts itself after each round.
            owner.workHandler.post(owner.tapLoop);
        }
    }
}
