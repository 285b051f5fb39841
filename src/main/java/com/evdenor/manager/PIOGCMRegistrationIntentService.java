/*
 * Handles enqueued token-refresh work by setting the registrationRequired flag. The intent's
 * content is ignored, so every job has the same effect and repeated jobs are harmless.
 */
package com.evdenor.manager;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Runs after the device's push token changed (PIOInstanceIDListenerService enqueues it with job
 * id 5000). It marks the registration as out of date in PIOPreferenceStore, so the token is sent
 * again on the next registration.
 */
public class PIOGCMRegistrationIntentService extends JobIntentService
{
    @Override
    protected void onHandleWork(@NonNull Intent intent)
    {
        PIOLogger.i("PIOGCMRIS oHW token refreshed, registration required");
        new PIOPreferenceStore(this).putBoolean("registrationRequired", true);
    }
}
