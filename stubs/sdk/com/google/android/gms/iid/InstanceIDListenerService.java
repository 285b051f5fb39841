// Local stand-in for com.google.android.gms.iid.InstanceIDListenerService (Google Play services IID,
// com.google.android.gms:play-services-iid), which no registry this project can use serves.
// A plain Service: an intent with the action "com.google.android.gms.iid.InstanceID" calls
// onTokenRefresh(), which subclasses override.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
