package melmeria.airlinesale.accelaero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.LocalBackend;

/**
 * Does the host's part under Robolectric: starts the local backend and points the app at it, launches an
 * activity, opens each activity the app starts, and runs the main looper while the app waits for the backend.
 */
public final class AppHost {

    private static Application providersInstalledFor;
    private static volatile Throwable uncaught;

    private AppHost() {
    }

    /** Starts the backend on a free port and sets the {@code backend.url} setting the app's API client reads. */
    public static LocalBackend startBackend() {
        LocalBackend backend = LocalBackend.start(Integer.getInteger("backend.port", 0));
        System.setProperty("backend.url", backend.url());
        return backend;
    }

    /** Launches the manifest's launcher activity, as a phone's home screen does. */
    public static Activity launchLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity open(Intent intent) {
        installProviders();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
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
        if (app == providersInstalledFor) {
            return;
        }
        providersInstalledFor = app;
        // A phone's runtime installs the process's default uncaught-exception handler before the app starts, and
        // Crashlytics chains to it (without one it exits the JVM). Here it keeps the crash for idleUntil to report.
        uncaught = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (uncaught == null) {
                uncaught = e;
            }
            e.printStackTrace();
        });
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers != null ? providers : new ProviderInfo[0]) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the app starts one of its activities, then opens that activity as a phone would.
     * The system's permission prompt (Home asks for the notification permission) names no component: a phone
     * shows it as a dialog over the app, so it is passed over here.
     */
    public static Activity openNextStarted(long timeoutMs) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null, timeoutMs);
        return open(next[0]);
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (uncaught != null) {
                throw new AssertionError("the app crashed on a background thread", uncaught);
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
