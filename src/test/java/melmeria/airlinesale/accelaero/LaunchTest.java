/*
 * Runs the app from its launcher to Home and waits for the campaign pager to fill. It then taps
 * the first campaign and checks the page screen that opens. Robolectric's web view does not fetch
 * pages, so the test fetches the page itself and hands its title to the web view's chrome client.
 */
package melmeria.airlinesale.accelaero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import melmeria.airlinesale.accelaero.activities.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppHost {

    /** Home shows the campaigns; a tap on one opens its page, titled with the campaign's title. */
    @Test
    public void launcherLoadsAppDataAndShowsHomeWithCampaigns() throws Exception {
        AppHost.launchLauncher();
        Activity home = AppHost.openNextStarted(20000);
        assertTrue(home instanceof HomeActivity);
        ViewPager pager = home.findViewById(R.id.campaignPager);
        // The first page's image is clicked next, so the adapter must already report at least one
        // campaign.
        AppHost.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 20000);

        pager.getChildAt(0).findViewById(R.id.campaignImage).performClick();
        Activity page = AppHost.openNextStarted(5000);
        // The web view loads the page and reports its title, as a phone's does.
        WebView web = page.findViewById(R.id.web_view);
        String html;
        // The shadow only records the URL it was asked to load, so the page is downloaded here
        // over the network.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Adding 7 skips the "<title>" tag itself. For "<title>Summer sale</title>", the title
        // view then receives "Summer sale".
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
        assertEquals("Summer sale", ((TextView) page.findViewById(R.id.tv_web_title)).getText().toString());
    }
}
