/*
 * Builds and posts one notification per push message on JobIntentService's background thread,
 * which is why loadPicture may block on the network. enqueueWork queues the intent under a fixed
 * job id. onHandleWork then reads the extras, downloads the optional picture, wraps a copy of all
 * extras in a PendingIntent for SplashActivity, makes sure the channel exists, and posts unless
 * the user has turned notifications off.
 */
package melmeria.airlinesale.accelaero.service;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.SplashActivity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Turns a push message routed by FirebaseNotificationService into a notification: title from
 * "title" (app name when missing), text from "alert", and the picture at the "p_img" address as
 * big picture when it can be loaded. Tapping it opens SplashActivity with all the extras of the
 * work intent, which routes by SCREEN_ID.
 */
public class NotificationIntentService extends JobIntentService {

    /**
     * All work for this service must be enqueued with this same id.
     */
    private static final int JOB_ID = 1001;
    private static final String CHANNEL_ID = "push_notifications";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, NotificationIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String title = intent.getStringExtra("title");
        // isEmpty treats both a missing extra and an empty text as no title.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        String alert = intent.getStringExtra("alert");
        // Runs before the notification is built, so a slow picture server delays the notification;
        // any failure just leaves picture null.
        Bitmap picture = loadPicture(intent.getStringExtra("p_img"));

        Intent openIntent = new Intent(this, SplashActivity.class);
        // Every extra, including title, alert and p_img, is forwarded, so SplashActivity gets the
        // same keys the push carried.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            openIntent.putExtras(extras);
        }
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP removes any
        // activities above an existing SplashActivity in that task.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each notification gets its own id and request code, so an earlier notification keeps
        // its own extras.
        int notificationId = (int) (System.currentTimeMillis() & 0x7fffffff);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // From Android 8 on, a notification posted to a channel that does not exist is not shown,
        // so the channel is created first.
        createChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent);
        // With a picture, the expanded view shows it large with the alert as summary; otherwise a
        // non-empty alert gets big-text style so long text can expand.
        if (picture != null) {
            builder.setLargeIcon(picture);
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(alert));
        } else if (!TextUtils.isEmpty(alert)) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(alert));
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // When the user has disabled notifications, the message is dropped without an error.
        if (manager.areNotificationsEnabled()) {
            manager.notify(notificationId, builder.build());
        }
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.push_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /**
     * Downloads the picture of the message; null when there is no address or it cannot be read.
     */
    private Bitmap loadPicture(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream stream = connection.getInputStream()) {
                // decodeStream returns null when the bytes are not a decodable image, which also
                // yields a notification without a picture.
                return BitmapFactory.decodeStream(stream);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
