/*
 * Forwards messages to android.util.Log at four levels under one tag. String.valueOf turns a null
 * message into the text null instead of failing.
 */
package com.evdenor.manager;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under one tag.
 */
public class PIOLogger
{
    private static final String TAG = "EvdeNor";

    public static void v(String message)
    {
        Log.v(TAG, String.valueOf(message));
    }

    public static void d(String message)
    {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message)
    {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message)
    {
        Log.e(TAG, String.valueOf(message));
    }
}
