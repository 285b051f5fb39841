/*
 * Keeps one manager per process, created lazily under a lock, and records each e-mail click as two
 * string settings, the link and the time in milliseconds, with every later click overwriting the
 * previous pair.
 */
package com.evdenor.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry point of the SDK, one per process. Only the e-mail conversion tracking is part of this
 * copy: the clicked link and its time are kept in PIOPreferenceStore.
 */
public class EvdeNorManager
{
    private static EvdeNorManager instance;

    private final Context context;

    private EvdeNorManager(Context context)
    {
        // Only the application context is kept, so the singleton does not hold on to the activity
        // or service that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized EvdeNorManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new EvdeNorManager(context);
        }
        return instance;
    }

    /**
     * Records the link of an e-mail click (the intent's data) as the latest conversion. An intent
     * without a link is ignored.
     */
    public void trackEmailConversion(Intent intent)
    {
        Uri link = intent == null ? null : intent.getData();
        if (link == null)
        {
            PIOLogger.d("PIOM tEC no link in intent");
            return;
        }
        PIOPreferenceStore preferenceStore = new PIOPreferenceStore(context);
        preferenceStore.putString("lastEmailConversionUrl", link.toString());
        // The time is written as decimal millisecond text because the store only offers string and
        // boolean writers.
        preferenceStore.putString("lastEmailConversionTime", String.valueOf(System.currentTimeMillis()));
        PIOLogger.i("PIOM tEC conversion tracked: " + link);
    }
}
