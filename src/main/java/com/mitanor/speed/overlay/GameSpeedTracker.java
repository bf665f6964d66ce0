/*
 * Sets up the speed overlay for the whole app and keeps one FloatWindowManager per live activity.
 * The constructor fills defaults into a shared GameConfig and TouchState and reads the game id
 * from an asset. For a non-zero id it starts a background fetch, whose reply fills the config and
 * speed values, and schedules a delayed SpeedApplier. It then prepares the shared preferences,
 * sets speed_star from speed_reset, and registers for activity lifecycle callbacks. Managers are
 * created when an activity is created, shown on resume, and hidden and dropped on destroy, keyed
 * by the activity's hashCode.
 */
package com.mitanor.speed.overlay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mitanor.speed.GameSpeed;
import com.mitanor.speed.gift.model.GiftCard;
import com.mitanor.speed.monkey.MonkeyManager;
import com.mitanor.speed.i.touch.TouchState;
import com.mitanor.speed.resource.AssetLoader;
import com.mitanor.speed.resource.PreferenceHelper;
import com.mitanor.speed.state.GameConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps track of activity lifecycles; a new controller will be
 * created for every active activity
 */
public class GameSpeedTracker implements Application.ActivityLifecycleCallbacks {
    public Context appContext;
    public GameConfig gameConfig; //游戏加速参数
    public TouchState floatBallState;

    /**
     * 游戏Id
     */
    public int gameId = 0;

    // Keep track of active overlay controllers;
    // we need one per activity
    public HashMap<Integer, FloatWindowManager> activityControllers;

    /**
     * Constructor; subscribes to lifecycle events
     *
     * @param application the application object
     */
    public GameSpeedTracker(Application application) {
        appContext = application.getApplicationContext();
        gameConfig = new GameConfig();
        // These defaults apply before any server reply: speed and monkey on, no cards.
        // onGameInfoLoaded overwrites them when the reply has code 1.
        gameConfig.speedEnabled = true;
        gameConfig.monkeyEnabled = true;
        gameConfig.cards = null;
        MonkeyManager.getInstance().firstTip = true;
        // The ball's state exists before the fetch below starts, since its reply sets the dock flag.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)appContext.getSystemService(Activity.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels / 3;
        // TouchState gets 0 and a third of the display height in pixels, for example 800 for a
        // display 2400 px tall.
        floatBallState = new TouchState(0, height);
        String content = AssetLoader.readAssetText("mitanor/game.json", appContext);
        try {
            JSONObject object = new JSONObject(content);
            // game.json must hold an integer id. A parse error leaves gameId at 0, which skips
            // both the fetch and the delayed apply.
            gameId = object.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (gameId != 0) {
            // The fetch runs on its own thread, so its results are written into gameConfig and
            // GameSpeed from that thread.
            Thread thread = new Thread(new GameInfoFetcher(this));
            thread.start();
            // new Handler() binds to the calling thread's Looper, so this constructor must run on
            // a thread that has one, such as the main thread.
            Handler handler = new Handler();
            // SpeedApplier runs once after 15 000 ms and uses whatever speedFactor and speedMode
            // hold at that moment.
            handler.postDelayed(new SpeedApplier(this), 15 * 1000);
        }

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // PreferenceHelper's preferences and editor are set here. SettingDialog,
        // FloatWindowManager and SpeedApplier read them through the singleton, so this must happen
        // before any of them use it.
        preferenceHelper.preferences = appContext.getSharedPreferences("speed_pre", Context.MODE_PRIVATE);
        preferenceHelper.editor = preferenceHelper.preferences.edit();
        // create hash maps for controllers
        activityControllers = new HashMap<>();

        // speed_star starts each launch as the inverse of speed_reset. With reset off the speed-up
        // is marked on, and with reset on it starts off.
        preferenceHelper.editor.putBoolean("speed_star", !PreferenceHelper.getInstance().preferences.getBoolean("speed_reset", false));
        preferenceHelper.editor.commit();
        // listen for activity lifecycle events
        try {
            // Looks up the current Application through ActivityThread by reflection and, on
            // success, registers with it instead of the passed-in one. On any failure the
            // passed-in application is kept.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentActivityThread");
            Object currentActivityThread = method.invoke(null);
            Method method2 = activityThreadClass.getMethod("getApplication");
            application = (Application) method2.invoke(currentActivityThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        application.registerActivityLifecycleCallbacks(this);
    }


    /**
     * Parses the server reply. data is read before code is checked, so a reply without a data
     * object throws even when code is not 1. Only code 1 applies values: missing flags read as
     * false, speed_ratio defaults to 0.15 and speed_setting to 0.
     */
    public void onGameInfoLoaded(String result) {
        try {
            JSONObject rootObject = new JSONObject(result);
            int code = rootObject.optInt("code");
            JSONObject object = rootObject.getJSONObject("data");
            if (code == 1) {

                gameConfig.speedEnabled = object.optBoolean("state_is_speed");
                gameConfig.monkeyEnabled = object.optBoolean("state_is_click");
                gameConfig.guideEnabled = object.optBoolean("is_game_new");
                GameSpeed.getInstance().speedFactor = object.optDouble("speed_ratio", 0.15d);
                GameSpeed.getInstance().speedMode = object.optInt("speed_setting", 0);
                // speed_show is written into the shared TouchState, so every manager's ball is
                // affected.
                floatBallState.dockEnabled = object.optBoolean("speed_show", false);
                // card must be present. Otherwise a JSONException ends parsing after the flags and
                // speed values above are already set, and cards keeps its old value.
                JSONArray array = object.getJSONArray("card");
                ArrayList<GiftCard> cards = new ArrayList<>();
                for (int index = 0; index < array.length(); index++) {
                    GiftCard card = new GiftCard();
                    JSONObject cardObj = array.getJSONObject(index);

                    // These values are read only to require them. A card missing any of them
                    // aborts the whole list, and gameConfig.cards keeps its old value.
                    cardObj.getInt("id");
                    cardObj.getInt("app_id");
                    cardObj.getString("name");
                    cardObj.getInt("card_type");
                    cardObj.getInt("total_count");
                    cardObj.getInt("use_count");
                    cardObj.getString("start_time");
                    cardObj.getString("end_time");
                    card.summary = cardObj.getString("content");
                    cardObj.getString("remark");
                    cardObj.getString("tip");
                    cardObj.getString("updated_at");

                    // The per-card data object is optional, and without it card.code stays unset.
                    JSONObject dataObj = cardObj.optJSONObject("data");
                    if (dataObj != null) {
                        GiftCard.GiftCode giftCode = new GiftCard.GiftCode();
                        giftCode.value = dataObj.optString("singla_card");
                        card.code = giftCode;
                    }

                    cards.add(card);
                }

                // The new list replaces cards only after every card has parsed. An empty array
                // gives an empty list.
                gameConfig.cards = cards;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A manager is built for every created activity before it is resumed and shown.
        activityControllers.put(activity.hashCode(), new FloatWindowManager(activity, floatBallState,gameConfig));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        int key = activity.hashCode();
        if (activityControllers.containsKey(key)) {
            FloatWindowManager manager = activityControllers.get(key);
            if (manager != null) {
                // hide removes the overlay views from the window before the manager is dropped
                // from the map.
                manager.hide();
            }
        }
        // perform cleanup
        activityControllers.remove(key);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        int key = activity.hashCode();
        if (activityControllers.containsKey(key)) {
            FloatWindowManager manager = activityControllers.get(key);
            if(manager != null) {
                // show is called on every resume and returns early if the overlay is already
                // shown.
                manager.show();
            }
        }
    }

    /**
     * Pausing and stopping leave the overlay in place; it is removed only on destroy.
     */
    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }
}
