/*
 * Drives one cold start against a fresh local backend and prints the launcher activity, the
 * activity it hands over to, the campaign count and every visible text; the backend is stopped in
 * a finally block even if a wait times out.
 */
package melmeria.airlinesale.accelaero;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.LocalBackend;

/**
 * The start (README): runs the app from its launcher under Robolectric against the local backend until the
 * home screen shows, then prints what it shows. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Started by hand because this class does not extend AppHost, so no @Before starts a
        // backend.
        LocalBackend backend = AppHost.startBackend();
        try {
            Activity launcher = AppHost.launchLauncher();
            System.out.println("[start] launched " + launcher.getClass().getSimpleName() + ", backend " + backend.url());
            Activity home = AppHost.openNextStarted(30000);
            System.out.println("[start] now showing " + home.getClass().getSimpleName());
            ViewPager pager = home.findViewById(R.id.campaignPager);
            // Waits for a set adapter with at least one page, so the count and texts below are not
            // read from an empty pager.
            AppHost.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 30000);
            System.out.println("[start] campaigns in the pager: " + pager.getAdapter().getCount());
            printTexts(home.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped along with all its children, and
     * empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
