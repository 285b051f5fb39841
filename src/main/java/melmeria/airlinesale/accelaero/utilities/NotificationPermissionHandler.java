/*
 * Checks and requests the notification-posting permission for one activity. The answer to a
 * request arrives later in that activity's permission-result callback, tagged with
 * NOTIFICATION_PERMISSION_REQUEST_CODE.
 */
package melmeria.airlinesale.accelaero.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the POST_NOTIFICATIONS runtime permission (API 33 and later).
 */
public class NotificationPermissionHandler {

    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 33;

    private final Activity activity;

    public NotificationPermissionHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean isNotificationPermissionGranted() {
        // True only when the permission is currently granted.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestNotificationPermission() {
        // Asynchronous: this returns before the user answers, so a check right afterwards still
        // reflects the old state.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                NOTIFICATION_PERMISSION_REQUEST_CODE);
    }
}
