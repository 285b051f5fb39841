/*
 * Loads a boarding pass web page into a WebView on its own screen; the page address comes from the
 * launching intent, and the page's scripts and links run inside the view rather than in a separate
 * browser.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web boarding pass page given in the "url_external" extra, from which the pass can be
 * saved. Back closes the screen.
 */
public class WebViewSaveBoardingCard extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_save_boarding_card);
        findViewById(R.id.iv_back).setOnClickListener(this);
        WebView webView = findViewById(R.id.web_view);
        // Scripts are switched on so that pages which build the pass with JavaScript can render.
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the pass's own links inside this screen instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url_external"));
    }
}
