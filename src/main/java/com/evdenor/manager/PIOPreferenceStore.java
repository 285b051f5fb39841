/*
 * Wraps one private SharedPreferences file. Every instance reads and writes that same file, so
 * callers create a store wherever they need one. Writes go through apply, which saves in the
 * background without blocking the caller, and a missing key reads as false or null.
 */
package com.evdenor.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in their own SharedPreferences file. Missing values read as false or
 * null.
 */
public class PIOPreferenceStore
{
    private static final String PREFERENCES_NAME = "evdenor_manager_preferences";

    private final SharedPreferences preferences;

    public PIOPreferenceStore(Context context)
    {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key)
    {
        return preferences.getBoolean(key, false);
    }

    public void putString(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key)
    {
        return preferences.getString(key, null);
    }
}
