/*
 * Reacts to an instance-ID token refresh by enqueuing work for PIOGCMRegistrationIntentService
 * through JobIntentService under job id 5000, which must stay the same for every enqueue to that
 * service.
 */
package com.evdenor.manager;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.android.gms.iid.InstanceIDListenerService;

public class PIOInstanceIDListenerService extends InstanceIDListenerService
{
    @Override
    public void onTokenRefresh()
    {
        PIOLogger.i("PIOIIDLS oTR Token refreshed");
        Intent intent = new Intent(this, PIOGCMRegistrationIntentService.class);
        JobIntentService.enqueueWork(getApplicationContext(), PIOGCMRegistrationIntentService.class, 5000, intent);
    }
}
