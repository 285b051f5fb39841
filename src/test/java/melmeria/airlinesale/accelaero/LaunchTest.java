package melmeria.airlinesale.accelaero;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.LocalBackend;
import melmeria.airlinesale.accelaero.activities.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private LocalBackend backend;

    @Before
    public void startBackend() {
        backend = AppHost.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherLoadsAppDataAndShowsHomeWithCampaigns() {
        AppHost.launchLauncher();
        Activity home = AppHost.openNextStarted(20000);
        assertTrue(home instanceof HomeActivity);
        ViewPager pager = home.findViewById(R.id.campaignPager);
        AppHost.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 20000);
    }
}
