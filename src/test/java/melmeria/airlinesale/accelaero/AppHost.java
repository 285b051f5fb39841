/*
 * Gives the test classes one Robolectric host: a per-test local backend whose URL goes into the
 * backend.url system property, a one-time install of the manifest's content providers per
 * Application, and helpers that launch activities, follow the intents the app starts and feed
 * results back. Every wait goes through idleUntil, which idles the main looper, polls a condition
 * every 10 ms and turns a crash caught by the installed uncaught-exception handler into a test
 * failure. The static fields are shared by every test in the JVM, and the crash handler only
 * exists once open has run.
 */
package melmeria.airlinesale.accelaero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.LocalBackend;
import melmeria.airlinesale.accelaero.fragments.Mybooking.data.AppDatabase;

/**
 * Does the host's part under Robolectric: starts the local backend and points the app at it, launches an
 * activity, opens each activity the app starts, and runs the main looper while the app waits for the backend.
 * The test classes extend it: each test runs against a backend of its own.
 */
public abstract class AppHost {

    /**
     * The Application whose providers were last installed; when the current Application is a
     * different instance, providers and the crash handler are installed again.
     */
    private static Application providersInstalledFor;
    /**
     * The first throwable any thread let escape, written on the crashing thread and read by
     * idleUntil on the test thread, hence volatile; null means no crash since the handler was
     * installed.
     */
    private static volatile Throwable uncaught;

    /** The backend of the running test. */
    protected LocalBackend backend;

    /**
     * Runs before each test, so every request a test makes reaches a backend started just for it.
     */
    @Before
    public void startTestBackend() {
        backend = startBackend();
    }

    @After
    public void stopTestBackend() {
        // Subclass @After methods run before this one under JUnit, so they can still reach the
        // backend.
        backend.stop();
    }

    /** Starts the backend on a free port and sets the {@code backend.url} setting the app's API client reads. */
    public static LocalBackend startBackend() {
        // Integer.getInteger gives 0 when backend.port is unset or not a number, so a run without
        // -Dbackend.port passes 0.
        LocalBackend backend = LocalBackend.start(Integer.getInteger("backend.port", 0));
        // Set before any activity exists; each test overwrites it with its own backend's URL.
        System.setProperty("backend.url", backend.url());
        return backend;
    }

    /** Launches the manifest's launcher activity, as a phone's home screen does. */
    public static Activity launchLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and open then fails on the null intent.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity open(Intent intent) {
        // Providers and the crash handler must be in place before the first activity is created.
        installProviders();
        try {
            // Only explicit intents work here: an implicit intent has a null component, which is
            // why openNextStarted skips those.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, postCreate and resume and makes it
            // visible, so it is on screen when returned.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the content providers the merged manifest declares (FirebaseInitProvider among them), as a
     * phone does when it starts the app's process; Robolectric leaves that to the host.
     */
    private static void installProviders() {
        Application app = RuntimeEnvironment.getApplication();
        // Once per Application: a second open in the same test neither recreates providers nor
        // clears a recorded crash.
        if (app == providersInstalledFor) {
            return;
        }
        providersInstalledFor = app;
        // A phone has shared storage with a media folder for each app (the boarding-pass list reads it);
        // Robolectric gives the app none unless the host adds it.
        ShadowEnvironment.addExternalDir("shared");
        // A phone's runtime installs the process's default uncaught-exception handler before the app starts, and
        // Crashlytics chains to it (without one it exits the JVM). Here it keeps the crash for idleUntil to report.
        uncaught = null;
        // Keeps only the first crash, so the failure idleUntil reports is the root one rather than
        // a later crash it caused; every crash is still printed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (uncaught == null) {
                uncaught = e;
            }
            e.printStackTrace();
        });
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // providers is null when the manifest declares none; the empty array turns the loop
            // into a no-op.
            for (ProviderInfo provider : providers != null ? providers : new ProviderInfo[0]) {
                // Each provider is built from its class name and created with its manifest info,
                // which runs its onCreate.
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A declared provider whose class is missing from the classpath fails the launch here.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the app starts one of its activities, then opens that activity as a phone would.
     * The system's permission prompt (Home asks for the notification permission) names no component: a phone
     * shows it as a dialog over the app, so it is passed over here.
     */
    public static Activity openNextStarted(long timeoutMs) {
        // A one-slot array lets the lambda hand out the intent it pulled.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each poll consumes one: an
        // intent without a component is dropped and the next poll takes the following one.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null, timeoutMs);
        return open(next[0]);
    }

    /**
     * Opens the activity the screen started for a result, lets the user act on it until it closes, and hands its
     * result back to the screen, as a phone does.
     */
    public static void answer(Activity opener, Consumer<Activity> act) {
        // Peeks rather than gets: the intent stays queued for openNextStarted, and this copy is
        // the request receiveResult matches.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity picker = openNextStarted(5000);
        act.accept(picker);
        // Waiting until the picker is finishing ensures its result code and data are final before
        // they are read.
        idleUntil(picker::isFinishing, 5000);
        shadowOf(opener).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Runs what onActivityResult posted, so the opener shows the answer when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row showing the text in the list (by its id) of the picker the screen started, as {@link #answer}. */
    public static void pick(Activity opener, int listId, String row) {
        answer(opener, picker -> {
            ListView rows = picker.findViewById(listId);
            // Row views come fresh from the adapter rather than from the list's children, so rows
            // off screen are found too; each row must be a plain TextView or the cast fails.
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                View view = rows.getAdapter().getView(i, null, rows);
                if (row.equals(((TextView) view).getText().toString())) {
                    // performItemClick calls the list's item-click listener with the row's
                    // position and id, as a real tap would.
                    rows.performItemClick(view, i, rows.getAdapter().getItemId(i));
                    return;
                }
            }
            // Thrown inside the consumer, before answer starts waiting for the picker to finish.
            throw new AssertionError("no row " + row);
        });
    }

    /** The sub-screen the activity shows in its {@code fl_main} container, or null. */
    public static Fragment currentSubScreen(Activity activity) {
        // The cast requires a FragmentActivity; any other activity throws ClassCastException.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    /** Posts a JSON body to an API path of the backend, as the app's API client does, and reads the JSON answer. */
    public static JsonObject post(String path, String json) throws Exception {
        // Reads backend.url at call time, so the request goes to the backend of the running test.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url") + "mobile-engine/api/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // Closing the stream finishes the body; the exchange completes when the answer stream is
        // asked for.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP status of 400 or above getInputStream throws an IOException, so an error
        // answer fails the caller instead of being parsed.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs every task due now on the main looper, including what background threads have
            // posted, before anything is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the condition, so a background crash fails at once instead of
            // surfacing as a timeout.
            if (uncaught != null) {
                throw new AssertionError("the app crashed on a background thread", uncaught);
            }
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so even a timeout of 0 gives the condition one check.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // The short real sleep gives background threads time to finish network calls and
                // post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Taps the view once no progress dialog covers the screen: the app's progress dialog is modal, so a user's tap
     * waits for the reply it shows for.
     */
    public static void tap(View view) {
        // Waits only while the latest dialog is a ProgressDialog that is still showing; no dialog,
        // or any other kind, lets the tap through at once.
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing(),
                20000);
        view.performClick();
    }

    /** The text a TextView of the screen shows. */
    public static String text(View parent, int id) {
        // Throws NullPointerException if the id is not under parent, ClassCastException if it is
        // not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Like idleUntil, but lets the main looper's clock run, for the screens' delayed steps. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        idleUntil(() -> {
            // Each poll advances the looper clock 50 ms and runs what came due, so a step posted
            // with a 1000 ms delay fires after about 20 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /**
     * The base of the tests that open My bookings. The app's booking store on the device is process-wide: each test
     * starts without stored bookings, and My bookings' background refresh of them (it waits up to a few seconds)
     * ends before the backend stops.
     */
    public abstract static class WithStoredBookings extends AppHost {

        @Before
        public void forgetStoredBookings() {
            // Clears the process-wide store so bookings written by an earlier test do not show.
            AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).reservationDao().deleteAll();
        }

        @After
        public void endStoredBookingsRefresh() {
            // A fixed 3 seconds rather than a condition: nothing here can be polled for the
            // refresh's end.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                // Advancing the clock lets delayed steps fire; the real sleep gives background
                // work time to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag but keeps looping until the 3 seconds are up.
                    Thread.currentThread().interrupt();
                }
            }
            // Clears again after the refresh had its chance to write; this runs before the base
            // class stops the backend.
            forgetStoredBookings();
        }
    }
}
