/*
 * Receives Firebase Cloud Messaging pushes and routes each one by the keys in its data map. A
 * message whose data has "source" equal to "Insider" is handed to the Insider SDK. Any other
 * message is tested against four key sets in a fixed order, and the first set that matches copies
 * the data into extras on an ACTION_VIEW Intent, which goes to
 * NotificationIntentService.enqueueWork. A message that matches none of the sets is dropped and no
 * work is queued. SCREEN_ID is the one extra stored as an int; every other copied value stays a
 * string.
 */
package melmeria.airlinesale.accelaero.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.useinsider.insider.Insider;

import java.util.Map;

public class FirebaseNotificationService extends FirebaseMessagingService {

    private static final String TAG = FirebaseNotificationService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        // Only calls the superclass; this service neither stores nor forwards the new token.
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // The Insider test runs first, so an Insider message is never read by the SCREEN_ID
        // branches, even when it carries their keys.
        if (message != null && message.getData().containsKey("source") && message.getData().get("source").equals("Insider")) {
            Insider.Instance.handleFCMNotification(getApplicationContext(), message);
        } else if (message != null) {
            Map<String, String> data = message.getData();

            // Branch order decides the route: a payload with ORIGIN, DESTINATION and SCREEN_ID
            // takes this branch even if it also has URL or ABANDON_SEARCH_PREF. Only the three
            // tested keys are required; TRAVEL_DATE, RETURN_DATE, alert, title and p_img may be
            // absent and then become null extras.
            if (data != null && data.containsKey("ORIGIN") && data.containsKey("DESTINATION") && data.containsKey("SCREEN_ID")) {
                String origin = data.get("ORIGIN");
                String destination = data.get("DESTINATION");
                String travel_date = data.get("TRAVEL_DATE");
                String return_date = data.get("RETURN_DATE");
                String screenId = data.get("SCREEN_ID");
                String alert = data.get("alert");
                String title = data.get("title");
                String p_img = data.get("p_img");
                Intent intent = new Intent();
                intent.putExtra("ORIGIN", origin);
                intent.putExtra("DESTINATION", destination);
                intent.putExtra("TRAVEL_DATE", travel_date);
                intent.putExtra("RETURN_DATE", return_date);
                intent.putExtra("alert", alert);
                intent.putExtra("title", title);
                intent.putExtra("p_img", p_img);

                // The branch test proves the key exists, but a null value still falls back to
                // "-1", giving -1. Text that is not a whole number, such as "7a", makes parseInt
                // throw NumberFormatException, which nothing here catches, so no work is enqueued.
                intent.putExtra("SCREEN_ID", Integer.parseInt(screenId == null ? "-1" : screenId));
                intent.setAction(Intent.ACTION_VIEW);
                NotificationIntentService.enqueueWork(this, intent);
            } else if (data != null && data.containsKey("URL") && data.containsKey("SCREEN_ID") && data.containsKey("SCREEN_NAME")) {
                String url = data.get("URL");
                String screenId = data.get("SCREEN_ID");
                String alert = data.get("alert");
                String screen_nmae = data.get("SCREEN_NAME");
                String p_img = data.get("p_img");
                String title = data.get("title");

                Intent intent = new Intent();
                // Only this branch adds this fixed extra, so an intent built here can be told
                // apart from the other three kinds.
                intent.putExtra("url_external_key", "Notification_url");
                intent.putExtra("URL", url);
                intent.putExtra("alert", alert);
                intent.putExtra("SCREEN_NAME", screen_nmae);
                intent.putExtra("title", title);
                intent.putExtra("p_img", p_img);

                intent.putExtra("SCREEN_ID", Integer.parseInt(screenId == null ? "-1" : screenId));
                intent.setAction(Intent.ACTION_VIEW);
                NotificationIntentService.enqueueWork(this, intent);
            } else if (data != null && data.containsKey("SCREEN_ID") && data.containsKey("ABANDON_SEARCH_PREF")) {
                String screenId = data.get("SCREEN_ID");
                Intent intent = new Intent();
                intent.putExtra("FLIGHT_FROM", data.get("FLIGHT_FROM"));
                intent.putExtra("FLIGHT_TO", data.get("FLIGHT_TO"));
                intent.putExtra("FLIGHT_TYPE", data.get("FLIGHT_TYPE"));
                intent.putExtra("DEPARTURE_DATE", data.get("DEPARTURE_DATE"));
                intent.putExtra("RETURN_DATE", data.get("RETURN_DATE"));
                intent.putExtra("ADULTS_COUNT", data.get("ADULTS_COUNT"));
                intent.putExtra("CHILDREN_COUNT", data.get("CHILDREN_COUNT"));
                intent.putExtra("INFANTS_COUNT", data.get("INFANTS_COUNT"));
                intent.putExtra("PROMO_CODE", data.get("PROMO_CODE"));
                intent.putExtra("PASSENGERS_COUNT", data.get("PASSENGERS_COUNT"));
                intent.putExtra("SEARCH_CURRENCY", data.get("SEARCH_CURRENCY"));
                intent.putExtra("CABIN_CLASS", data.get("CABIN_CLASS"));
                intent.putExtra("ABANDON_SEARCH_PREF", data.get("ABANDON_SEARCH_PREF"));

                intent.putExtra("SCREEN_ID", Integer.parseInt(screenId == null ? "-1" : screenId));
                intent.setAction(Intent.ACTION_VIEW);
                NotificationIntentService.enqueueWork(this, intent);
            } else if (data != null && data.containsKey("SCREEN_ID")) {
                String screenId = data.get("SCREEN_ID");
                String alert = data.get("alert");
                String p_img = data.get("p_img");
                String title = data.get("title");

                Intent intent = new Intent();
                intent.putExtra("alert", alert);
                intent.putExtra("title", title);
                intent.putExtra("p_img", p_img);


                intent.putExtra("SCREEN_ID", Integer.parseInt(screenId == null ? "-1" : screenId));
                intent.setAction(Intent.ACTION_VIEW);
                NotificationIntentService.enqueueWork(this, intent);
            }
        }
    }
}
