/*
 * Reads and writes single boolean and int settings in the file named after the package plus
 * "_preferences", the same file Android's default preferences use, so both see the same entries.
 */
package th.co.garrerix.mot58.Config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean and int settings kept in the app's default SharedPreferences.
 */
public class AppPreferences {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives defaultValue. A key saved under another type makes SharedPreferences
     * throw ClassCastException.
     */
    public static boolean getPreferenceBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static int getPreferenceInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putPreference(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
