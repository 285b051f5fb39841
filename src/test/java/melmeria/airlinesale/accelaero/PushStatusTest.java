/*
 * Checks how push data messages become notifications and the screens their taps open, and also
 * covers flight status and the menu tab reached from the home screen. The messaging service hands
 * its work to JobIntentService, which does not run that work by itself here. The shadow
 * WorkRecordingJobScheduler records each enqueued item, and runEnqueuedWork replays the items by
 * creating the named service and calling its onHandleWork. A notification tap is imitated by
 * taking the intent saved in its PendingIntent and opening it through AppHost.
 */
package melmeria.airlinesale.accelaero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.manager.PIOInstanceIDListenerService;
import com.evdenor.manager.PIOPreferenceStore;
import com.evdenor.manager.PIORsysLinkReceiverActivity;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import melmeria.airlinesale.accelaero.activities.ComonWebviewActivity;
import melmeria.airlinesale.accelaero.activities.HomeActivity;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.SplashActivity;
import melmeria.airlinesale.accelaero.fragments.FlightStatusFragment;
import melmeria.airlinesale.accelaero.fragments.MenuFragment;
import melmeria.airlinesale.accelaero.fragments.SelectTicketFragment;
import melmeria.airlinesale.accelaero.fragments.ViewBoardingPassListFragment;
import melmeria.airlinesale.accelaero.service.FirebaseNotificationService;

/**
 * Push messages and links (the messaging service, the push SDK's link receiver and token service),
 * flight status from the home screen, and the menu tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushStatusTest.WorkRecordingJobScheduler.class)
public class PushStatusTest extends AppHost {

    @Before
    public void clearRecordedWork() {
        // The recorded list is static, so it lives across tests. Without clearing it, work from an
        // earlier test would be replayed again or would break the emptiness check in the message
        // test further down.
        WorkRecordingJobScheduler.work.clear();
    }

    /**
     * A data message naming screen 4 becomes a notification with its title and text; its tap opens
     * SplashActivity with SCREEN_ID 4, which routes to the Check-in tab as opened from a notification.
     */
    @Test
    public void pushMessagePostsNotificationThatOpensTheScreenItNames() throws Exception {
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("SCREEN_ID", "4")
                .addData("title", "Check-in is open")
                .addData("alert", "Check in now for your flight")
                .build();
        // The service only enqueues work on receipt, which is why the notification exists only
        // after runEnqueuedWork has replayed that work.
        Robolectric.buildService(FirebaseNotificationService.class).create().get().onMessageReceived(message);
        runEnqueuedWork();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Check-in is open", shadowOf(notification).getContentTitle().toString());
        assertEquals("Check in now for your flight", shadowOf(notification).getContentText().toString());
        // The saved intent is the one the PendingIntent wraps, so the tap can be replayed without
        // clicking a real notification.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(4, tap.getIntExtra("SCREEN_ID", -1));

        AppHost.open(tap);
        // SplashActivity starts the main screen itself; openNextStarted picks up that started
        // activity.
        Activity main = AppHost.openNextStarted(20000);
        assertTrue(main instanceof MainActivity);
        assertEquals(1, ((MainActivity) main).viewPager.getCurrentItem());
        assertTrue(((MainActivity) main).isNavigatedFromNotification);
    }

    /**
     * A message naming a route (screen 6: SHJ to MCT, three days ahead) opens the Book tab with that route and
     * day on its form; Search shows the route's flights.
     */
    @Test
    public void routeMessageOpensBookTabPrefilled() throws Exception {
        // The date is built from today, so the test date is always in the future.
        // LocalDate.toString gives the ISO yyyy-MM-dd form that is sent as TRAVEL_DATE.
        LocalDate day = LocalDate.now().plusDays(3);
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("SCREEN_ID", "6")
                .addData("ORIGIN", "SHJ")
                .addData("DESTINATION", "MCT")
                .addData("TRAVEL_DATE", day.toString())
                .addData("title", "Muscat from AED 280")
                .build();
        Robolectric.buildService(FirebaseNotificationService.class).create().get().onMessageReceived(message);
        runEnqueuedWork();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.open(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        MainActivity main = (MainActivity) AppHost.openNextStarted(20000);
        assertEquals(0, main.viewPager.getCurrentItem());
        Fragment book = main.viewPageAdapter.getItem(0);
        AppHost.idleUntil(() -> book.getView() != null, 5000);
        View form = book.getView();
        assertEquals("SHJ", text(form, R.id.tv_origin_city_code));
        // The destination code appears in the field named tv_return_city_code.
        assertEquals("MCT", text(form, R.id.tv_return_city_code));
        // The form shows the date as an abbreviated English month, a two-digit day and the year,
        // whatever the device locale.
        assertEquals(day.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH)),
                text(form, R.id.tv_origin_date_time));

        form.findViewById(R.id.btn_search_flight).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SelectTicketFragment
                && currentSubScreen(main).getView() != null, 5000);
        RecyclerView flights = currentSubScreen(main).getView().findViewById(R.id.rv_one_way_select_ticket);
        // The search counts as done only when an adapter exists and holds at least one flight.
        AppHost.idleUntil(() -> flights.getAdapter() != null && flights.getAdapter().getItemCount() > 0, 20000);
    }

    /**
     * An e-mail link opens the push SDK's link receiver, which records the conversion and closes; a
     * token refresh marks the registration as due.
     */
    @Test
    public void linkReceiverTracksConversionAndTokenRefreshMarksRegistration() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The link names the receiver class explicitly, so it does not depend on intent filters
        // resolving the URL.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/c/offer?id=7"))
                .setClass(context, PIORsysLinkReceiverActivity.class);
        Activity receiver = Robolectric.buildActivity(PIORsysLinkReceiverActivity.class, link).create().get();
        // The receiver does its work in onCreate and finishes at once.
        assertTrue(receiver.isFinishing());
        PIOPreferenceStore store = new PIOPreferenceStore(context);
        // A fresh store instance reads the same stored preferences, so this shows the receiver
        // persisted the URL.
        assertEquals("https://links.example/c/offer?id=7", store.getString("lastEmailConversionUrl"));

        Intent refresh = new Intent(InstanceIDListenerService.ACTION_INSTANCE_ID);
        // The token service also only enqueues work, which is why runEnqueuedWork follows before
        // the flag is checked.
        Robolectric.buildService(PIOInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
        runEnqueuedWork();
        assertTrue(store.getBoolean("registrationRequired"));
    }

    /**
     * Home's Flight status card opens the flight status screen; flight G9131 three days ahead shows
     * its scheduled and estimated times from the schedule (07:40 at SHJ, 4:10 to CAI) and "Scheduled".
     */
    @Test
    public void flightStatusOfScheduledFlightShowsItsTimes() {
        AppHost.launchLauncher();
        Activity home = AppHost.openNextStarted(20000);
        assertTrue(home instanceof HomeActivity);
        home.findViewById(R.id.flightStatusCarView).findViewById(R.id.flightStatusView).performClick();
        Activity main = AppHost.openNextStarted(20000);
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof FlightStatusFragment, 5000);
        View screen = currentSubScreen(main).getView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_main).getVisibility());

        // The day is taken in Asia/Dubai so it matches the departure airport's calendar even when
        // the machine's zone is already on another date.
        LocalDate day = LocalDate.now(ZoneId.of("Asia/Dubai")).plusDays(3);
        ((EditText) screen.findViewById(R.id.et_flight_status_number)).setText("G9131");
        ((EditText) screen.findViewById(R.id.et_flight_status_date)).setText(day.toString());
        screen.findViewById(R.id.btn_flight_status_search).performClick();
        LinearLayout list = screen.findViewById(R.id.flightStatusListLL);
        AppHost.idleUntil(() -> list.getChildCount() > 0, 20000);

        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        ZonedDateTime departure = ZonedDateTime.of(day, LocalTime.of(7, 40), ZoneId.of("Asia/Dubai"));
        // Example: 07:40 plus 250 minutes is 11:50 in Dubai time. withZoneSameInstant then
        // rewrites that instant in Cairo's offset, which also covers a change of offset or day.
        String arrival = departure.plusMinutes(250).withZoneSameInstant(ZoneId.of("Africa/Cairo"))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        // The row puts two spaces between the flight number and the route.
        assertEquals("G9131  SHJ - CAI", text(row, R.id.tv_flight_status_flight));
        assertEquals("Scheduled", text(row, R.id.tv_flight_status_status));
        assertEquals("Scheduled departure: " + day + " 07:40\nEstimated departure: " + day + " 07:40",
                text(row, R.id.tv_flight_status_departure));
        assertEquals("Scheduled arrival: " + arrival + "\nEstimated arrival: " + arrival,
                text(row, R.id.tv_flight_status_arrival));
    }

    /**
     * A message with a URL (screen 1) opens the web page screen on that URL; a message from Insider
     * is left to the Insider SDK and posts no notification of the app's own.
     */
    @Test
    public void urlMessageOpensWebPageAndInsiderMessageIsLeftToInsider() throws Exception {
        // The page is on the test backend, so the URL is known and reachable.
        String page = backend.url() + "offers/summer";
        RemoteMessage urlMessage = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("SCREEN_ID", "1")
                .addData("URL", page)
                .addData("SCREEN_NAME", "Summer offers")
                .addData("title", "Summer offers")
                .build();
        FirebaseNotificationService service = Robolectric.buildService(FirebaseNotificationService.class).create().get();
        service.onMessageReceived(urlMessage);
        runEnqueuedWork();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        AppHost.open(tap);
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes what it returns, so the first non-null result must be stored, not fetched again.
        Intent[] next = new Intent[1];
        AppHost.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                20000);
        assertEquals(ComonWebviewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(page, next[0].getStringExtra("url_external"));
        // The key marks that the web screen was opened from a notification URL.
        assertEquals("Notification_url", next[0].getStringExtra("url_external_key"));
        assertEquals("Summer offers", next[0].getStringExtra("SCREEN_NAME"));

        RemoteMessage insiderMessage = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("source", "Insider")
                .addData("SCREEN_ID", "4")
                .build();
        service.onMessageReceived(insiderMessage);
        // The message whose source field is "Insider" must enqueue no work. The count stays at the
        // one notification posted for the URL message.
        assertTrue(WorkRecordingJobScheduler.work.isEmpty());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * Flight status by route: SHJ to CAI lists the day's flights, G9131 first; an empty form tells the user
     * what to enter.
     */
    @Test
    public void flightStatusByRouteAndEmptyForm() {
        AppHost.launchLauncher();
        AppHost.openNextStarted(20000).findViewById(R.id.flightStatusCarView).findViewById(R.id.flightStatusView)
                .performClick();
        Activity main = AppHost.openNextStarted(20000);
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof FlightStatusFragment, 5000);
        View screen = currentSubScreen(main).getView();
        EditText origin = screen.findViewById(R.id.et_flight_status_origin);
        EditText destination = screen.findViewById(R.id.et_flight_status_destination);
        View search = screen.findViewById(R.id.btn_flight_status_search);
        LinearLayout list = screen.findViewById(R.id.flightStatusListLL);

        origin.setText("SHJ");
        destination.setText("CAI");
        ((EditText) screen.findViewById(R.id.et_flight_status_date))
                .setText(LocalDate.now(ZoneId.of("Asia/Dubai")).plusDays(3).toString());
        search.performClick();
        AppHost.idleUntil(() -> list.getChildCount() > 0, 20000);
        assertEquals("G9131  SHJ - CAI", text(list.getChildAt(0), R.id.tv_flight_status_flight));

        origin.setText("");
        destination.setText("");
        // Clearing both route fields with no flight number set leaves nothing to search by, so a
        // toast appears instead of a request.
        search.performClick();
        assertEquals("Enter a flight number, or where from and where to.", ShadowToast.getTextOfLatestToast());
    }

    /** The menu tab's Boarding passes entry opens the boarding pass screen. */
    @Test
    public void menuTabOpensBoardingPassScreen() {
        AppHost.launchLauncher();
        Activity home = AppHost.openNextStarted(20000);
        home.findViewById(R.id.homeMenuIV).performClick();
        Activity main = AppHost.openNextStarted(20000);
        assertTrue(main instanceof MainActivity);
        // The menu icon opens the main screen on pager item 3, the menu tab.
        assertEquals(3, ((MainActivity) main).viewPager.getCurrentItem());
        Fragment menu = ((MainActivity) main).viewPageAdapter.getItem(3);
        assertTrue(menu instanceof MenuFragment);
        AppHost.idleUntil(() -> menu.getView() != null, 5000);
        // Before anyone signs in, the menu shows the sign-in entry.
        assertEquals("Sign in", text(menu.getView(), R.id.tv_menu_sign_in));
        menu.getView().findViewById(R.id.tv_menu_boarding_passes).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof ViewBoardingPassListFragment, 5000);
        // The boarding pass screen opens in the fl_main container, which must become visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_main).getVisibility());
    }

    /**
     * Plays the system's job scheduler for the work the app enqueued with JobIntentService: creates
     * each job's service and hands it the work intent.
     */
    private static void runEnqueuedWork() throws Exception {
        // onHandleWork is protected and declared on JobIntentService, so reflection is needed to
        // call it. Invoking the base-class Method still runs the subclass's override.
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // The list is copied and then cleared, so any work enqueued while items are handled does
        // not change the list being looped over.
        List<Object[]> work = new ArrayList<>(WorkRecordingJobScheduler.work);
        WorkRecordingJobScheduler.work.clear();
        // Failing here shows that the message never reached the work queue, instead of failing
        // later on a missing notification.
        assertTrue("no work was enqueued", !work.isEmpty());
        for (Object[] item : work) {
            JobInfo job = (JobInfo) item[0];
            // The job's service component names the JobIntentService subclass to create.
            Class<? extends JobIntentService> cls = Class.forName(job.getService().getClassName())
                    .asSubclass(JobIntentService.class);
            ServiceController<? extends JobIntentService> service = Robolectric.buildService(cls).create();
            onHandleWork.invoke(service.get(), ((JobWorkItem) item[1]).getIntent());
            // The service is destroyed after each item, so every item runs in a fresh instance.
            service.destroy();
        }
    }

    /** Robolectric's job scheduler, keeping the work items that JobIntentService enqueues. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkRecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

        /**
         * Each entry is a pair: the JobInfo, then its JobWorkItem.
         */
        static final List<Object[]> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Object[]{job, item});
            // The call still goes to Robolectric's scheduler, so that scheduler keeps its own
            // record of the job.
            return super.enqueue(job, item);
        }
    }
}
