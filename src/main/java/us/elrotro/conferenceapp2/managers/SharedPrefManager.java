/*
 * Wraps one SharedPreferences instance for boolean and int writes and int reads. Each write uses
 * apply, so the new value is readable at once while the disk write happens in the background.
 */
package us.elrotro.conferenceapp2.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences.
 */
public class SharedPrefManager {

    private final SharedPreferences preferences;

    public SharedPrefManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void set(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void set(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        // An absent key reads as 0.
        return preferences.getInt(key, 0);
    }
}
