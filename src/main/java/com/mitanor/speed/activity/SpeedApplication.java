/*
 * Builds one GameSpeedTracker when the app process starts and keeps it in tracker, where the tests
 * reach it.
 */
package com.mitanor.speed.activity;

import android.app.Application;

import com.mitanor.speed.overlay.GameSpeedTracker;

/**
 * The host's start: a game does the same in its own Application.
 */
public class SpeedApplication extends Application {
    public GameSpeedTracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        tracker = new GameSpeedTracker(this);
    }
}
