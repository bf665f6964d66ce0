/*
 * Minimal activity that only shows the activity_test layout from the app's resources; its destroy
 * override adds nothing beyond the superclass.
 */
package com.mitanor.speed.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galrotor.wslys.R;

public class TestActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
