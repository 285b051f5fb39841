/*
 * Writes a throwable to the Android error log under one fixed tag, with its text as the message
 * and its stack trace attached.
 */
package melmeria.airlinesale.accelaero.util;

import android.util.Log;

/**
 * Logs caught exceptions with their stack trace.
 */
public class StackTraceUtility {

    private static final String TAG = "MelmeRia";

    public static void printMelmeRiaStackTrace(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
