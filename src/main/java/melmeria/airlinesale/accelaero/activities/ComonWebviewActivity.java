/*
 * Loads one page in a WebView with JavaScript and DOM storage enabled. The title comes from
 * SCREEN_NAME, from a string chosen by the page key, or from the page's own title for a campaign.
 * Back walks the WebView history before it leaves the screen.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Shows the web page of the extra url_external (or the intent's data Uri). url_external_key names
 * the page (its title unless SCREEN_NAME is given; a campaign's page, keyCampaign, shows the page's
 * own title). Opened from the splash screen, back goes to the home screen.
 */
public class ComonWebviewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comon_webview);

        webView = findViewById(R.id.web_view);
        ImageView backImage = findViewById(R.id.iv_back);
        TextView titleText = findViewById(R.id.tv_web_title);
        backImage.setOnClickListener(this);

        Intent intent = getIntent();
        String screenName = intent.getStringExtra("SCREEN_NAME");
        // SCREEN_NAME wins over the key; an unknown or missing key gives an empty title.
        titleText.setText(screenName != null ? screenName : getTitleForKey(intent.getStringExtra("url_external_key")));

        String url = intent.getStringExtra("url_external");
        // The data Uri is used only when url_external is absent.
        if (url == null && intent.getData() != null) {
            url = intent.getData().toString();
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if ("keyCampaign".equals(intent.getStringExtra("url_external_key"))) {
            // Home passes a campaign's page alone: the page's title is the campaign's.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    titleText.setText(title);
                }
            });
        }

        // With no URL from either source the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private String getTitleForKey(String key) {
        if (key == null) {
            return "";
        }
        switch (key) {
            case "keyFlightPlusHotel":
                return getString(R.string.flight_plus_hotel);
            case "keyHolidayPackages":
                return getString(R.string.holiday_package);
            case "keyHotels":
                return getString(R.string.hotel);
            case "keyCarRantal":
                return getString(R.string.car_rental);
            default:
                return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history, and the screen closes only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // When opened from the splash screen, home is started before this screen finishes, so
        // leaving the page lands on home.
        if ("SplashActivity".equals(getIntent().getStringExtra("navigation_from"))) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        super.onBackPressed();
    }
}
