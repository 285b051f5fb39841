/*
 * Offers static helpers: a null-tolerant JSON string lookup and a verbose log dump of an intent's
 * action, data and extras.
 */
package com.evdenor.manager;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class PIOCommonUtils
{
    /**
     * The value of key as text, or null when the object is null or the key is missing or JSON
     * null.
     */
    public static String optString(JSONObject jsonObject, String key)
    {
        if (jsonObject == null || key == null || !jsonObject.has(key) || jsonObject.isNull(key))
        {
            return null;
        }
        // A value that is not a string, such as a number or a boolean, comes back as its text form
        // because optString converts it.
        return jsonObject.optString(key);
    }

    /**
     * Logs what an incoming intent carries: action, link and extras.
     */
    public static void processIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        PIOLogger.v("PIOCU pI action: " + intent.getAction() + ", data: " + intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            for (String key : extras.keySet())
            {
                // Each extra is logged with its own toString, one line per key.
                PIOLogger.v("PIOCU pI extra " + key + ": " + extras.get(key));
            }
        }
    }
}
