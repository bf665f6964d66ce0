/*
 * Lazily creates one shared holder for SharedPreferences and an editor; getInstance sets neither
 * field.
 */
package com.mitanor.speed.resource;

import android.content.SharedPreferences;

public class PreferenceHelper {

    public static PreferenceHelper instance;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static PreferenceHelper getInstance() {
        if(instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }
}
