/*
 * Persists stage progress in SharedPreferences. setSharedPreferences must run before either load
 * or save, because both methods use the stored instance.
 */
package com.velnenix.aliensspace.utils;

import android.content.SharedPreferences;

import com.velnenix.aliensspace.vo.Constants;

public class Saver {
    public static String PREF_NAME = "100doorsOfRevenge1rrtqwwer";
    private static String LEVEL_DATA = "lastSavedStagesData";
    private static SharedPreferences sharedPreferences;

    public static void setSharedPreferences(SharedPreferences sharedPref) {
        sharedPreferences = sharedPref;
    }


    public static void loadLastLevel() {
        // load save level
        if (sharedPreferences.contains(LEVEL_DATA)) {
            // When the key is absent, COMPLETED_LEVELS keeps its current value.
            Constants.COMPLETED_LEVELS = sharedPreferences.getInt(LEVEL_DATA, 0);
        }
    }


    public static void saveLastLevel() {
        SharedPreferences.Editor ed = sharedPreferences.edit();
        // CURRENT_LEVEL is written under the same key that loadLastLevel later reads into
        // COMPLETED_LEVELS; commit writes synchronously.
        ed.putInt(LEVEL_DATA, Constants.CURRENT_LEVEL);
        ed.commit();
    }
}
