/*
 * Hosts an external payment page in a WebView and turns its final redirect into a result for the
 * activity that launched it. onCreate reads the page (a URL or raw HTML holding a form) and the
 * analytics context from the launching intent, configures the WebView and loads the page;
 * PayWebClient then inspects each navigation. When a navigation reaches the post-payment route,
 * handlePaymentUrl rewrites its query string as JSON, parses it into a PaymentReceiptMode, stores
 * it in the intent extras under "externalPayment" and finishes with RESULT_OK. buildEventBundle
 * builds the shared analytics parameters from the fields filled in onCreate.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.LangCompatAlertDialog;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = WebViewActivity.class.getSimpleName();

    //AnalyticsUtility
    private String pnr = "No";
    /**
     * Analytics context copied from intent extras; each stays null when its extra is absent or
     * null and is passed on as is, so the route parameter then reads "null/null".
     */
    private String origin, destination, affiliation, currency, paymentMethodName;
    /**
     * Defaults to true when the launcher sends no CREATE extra; it picks the "create" or "modify"
     * flow value in buildEventBundle.
     */
    private boolean isCreate;

    //initializing web view to load the external url
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        showAppSpecificUI(true);
        //initializing views
        WebView mWebView = findViewById(R.id.web_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The back icon is hidden, so hardware back (onBackPressed) is the normal way out besides
        // the payment result.
        findViewById(R.id.iv_back).setVisibility(View.GONE);

        //intent
        final Intent intent = getIntent();
        // Holds either a URL to open or HTML text containing a form; when it is null nothing is
        // loaded.
        String url = intent.getStringExtra("url_external");

        //intent for Analytics
        isCreate = intent.getBooleanExtra("CREATE", true);
        // pnr keeps its default "No" unless a non-null extra is supplied; it becomes the
        // transaction id in analytics.
        if (intent.hasExtra("pnr") && intent.getStringExtra("pnr") != null) {
            pnr = intent.getStringExtra("pnr");
        }
        if (intent.hasExtra("ORIGIN") && intent.getStringExtra("ORIGIN") != null) {
            origin = intent.getStringExtra("ORIGIN");
        }
        if (intent.hasExtra("DESTINATION") && intent.getStringExtra("DESTINATION") != null) {
            destination = intent.getStringExtra("DESTINATION");
        }
        if (intent.hasExtra("HUB") && intent.getStringExtra("HUB") != null) {
            affiliation = intent.getStringExtra("HUB");
        }
        if (intent.hasExtra("CURRENCY") && intent.getStringExtra("CURRENCY") != null) {
            currency = intent.getStringExtra("CURRENCY");
        }
        if (intent.hasExtra("PAYMENT_METHOD_NAME") && intent.getStringExtra("PAYMENT_METHOD_NAME") != null) {
            paymentMethodName = intent.getStringExtra("PAYMENT_METHOD_NAME");
        }

        //web view settings
        WebSettings webSettings = mWebView.getSettings(); //Enable Javascript
        // JavaScript must stay enabled because onPageFinished submits the loaded form through
        // evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // Remote WebView debugging is switched on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new PayWebClient());

        // Page alert() calls are shown as a native dialog; returning true tells the WebView the
        // alert is handled, so it shows none of its own.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                showJavaScriptAlerts(message, result);
                return true;
            }
        });

        //wrapping bare form data in an html body
        if (url != null && url.contains("</form>") && !url.contains("<html>")) {
            // A form fragment without an html tag is wrapped, so "<form ...>...</form>" becomes
            // "<html> <body ><form ...>...</form></body> </html>"; text that already contains
            // "<html>" is left unchanged.
            url = "<html> <body >" + url + "</body> </html>";
        }

        //loading the url in to web view
        if (Utility.isNetworkAvailable(true)) {
            // The progress bar is shown only when the network is available, and onPageFinished
            // hides it three seconds after a page completes.
            activity.showProgressBar();
            if (url != null) {
                // Anything containing "</form>" is treated as markup and loaded as data with an
                // empty base URL; every other value is opened as an address.
                if (url.contains("</form>")) {
                    mWebView.loadDataWithBaseURL("", url, "text/html; charset=utf-8", "UTF-8", "");
                } else {
                    mWebView.loadUrl(url);
                }
            }
        }
    }

    /**
     * Shows the page's alert text in a non-cancelable dialog; the OK button dismisses it and
     * cancels the JsResult, which releases the page's waiting alert call. Nothing is shown when
     * activity is null.
     */
    public void showJavaScriptAlerts(String message, final JsResult result) {
        if (activity != null) {
            final LangCompatAlertDialog dialog = new LangCompatAlertDialog(activity);
            dialog.setTitle(activity.getResources().getString(R.string.alert));
            dialog.setCancelable(false);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setMessage(message);
            dialog.setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    result.cancel();
                }
            });
            dialog.showMe(activity);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation through showCloseBookingDialog instead of finishing
        // directly.
        showCloseBookingDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Clears the shared BaseActivity flag before finishing, as the payment-success
                // path also does.
                BaseActivity.isNextActivityOPened = false;
                this.finish();
                break;
        }
    }

    /**
     * captures external payment url in web view
     */
    public class PayWebClient extends WebViewClient {

        //hiding progress bar when the request is completed

        @SuppressWarnings("deprecation")
        @Override
        public void onPageFinished(final WebView view, String url) {

            super.onPageFinished(view, url);

            // The progress bar is hidden after a fixed 3000 ms pause on a background thread, then
            // posted to the UI thread because hideProgressBar touches views.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(3000);
                        runOnUiThread(this::hideProgress);

                    } catch (InterruptedException e) {
                        // If the sleep is interrupted, the bar is not hidden by this thread.
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }

                private void hideProgress() {
                    activity.hideProgressBar();
                }
            };
            thread.start();

            // Runs after every finished page: where a form named paymentForm exists (such as
            // wrapped form data) it is posted automatically; on other pages the expression finds
            // no such form and nothing is submitted.
            view.evaluateJavascript("document.paymentForm.submit();", null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Legacy error callback: only reports the description and current page URL to
            // analytics; the page and UI are left as they are.
            AnalyticsUtility.logAPIErrorResponse(getBaseContext(), description, view.getUrl(), AnalyticsUtility.Events.EXTERNAL_PAYMENT_PAGE, "create", "", buildEventBundle());

        }

        @SuppressWarnings("deprecation")
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older API path: loads the address itself, then runs the same payment check as the
            // newer overload.
            view.loadUrl(url);
            handlePaymentUrl(url);
            return false;
        }

        @TargetApi(android.os.Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(final WebView view, WebResourceRequest req, WebResourceError rerr) {
            // resource errors are not reported
        }


        @TargetApi(android.os.Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView continue the navigation; handlePaymentUrl only
            // inspects the address and may finish the activity.
            handlePaymentUrl(request.getUrl().toString());
            return false;
        }

        /**
         * Works in two stages: first an analytics PAYMENT_ATTEMPT event for known payment hosts or
         * routes, whose failures are logged and never stop the second stage; then result handling
         * for a post-payment or zero-reference redirect.
         */
        private void handlePaymentUrl(String url) {
            String PaymentUrl = url;
            try {
                String currentTime = getCurrentTime();
                //Analytics event for External Payment Page
                if (url != null && (url.contains("mibe/#/postPayment?") || url.contains("carrier-systems.example")
                        || url.contains("https://booking-one.example") || url.contains("https://booking-two.example") || url.contains("https://booking-three.example"))) {
                    // Splitting on "postPayment" gives two parts for ".../postPayment?status=ok",
                    // and the response parameter becomes the text after the marker cut to 70
                    // characters; a URL without the marker gives one part, reported whole.
                    String[] split = url.split("postPayment");
                    Bundle viewItemsBundle = buildEventBundle();
                    if (split.length == 2) {
                        String response = "";
                        response = split[1].length() > 70 ? split[1].substring(0, 70) : split[1];
                        viewItemsBundle.putString(AnalyticsUtility.Events.Params.RESPONSE.toString().toLowerCase(), response);
                    } else if (split.length == 1) {
                        viewItemsBundle.putString(AnalyticsUtility.Events.Params.RESPONSE.toString().toLowerCase(), split[0]);
                    }
                    AnalyticsUtility.submitEventWithParams(WebViewActivity.this, AnalyticsUtility.Events.PAYMENT_ATTEMPT, viewItemsBundle);
                }

            } catch (Exception e) {
                AnalyticsUtility.logAPIErrorResponse(getBaseContext(), e.getLocalizedMessage(), url, AnalyticsUtility.Events.EXTERNAL_PAYMENT_PAGE, "create", "", buildEventBundle());
                StackTraceUtility.printMelmeRiaStackTrace(e);
            }
            if (url != null && url.contains("mibe/#/postPayment?")) {
                try {
                    // Each value is quoted in three steps, e.g. "postPayment?status=ok&ref="
                    // becomes "status='ok&ref='", then "status='ok'&ref='", then
                    // "status='ok'&ref=''" after the closing quote is appended.
                    PaymentUrl = url.replace("=", "='");
                    PaymentUrl = PaymentUrl.replace("&", "'&");
                    PaymentUrl = PaymentUrl + "'";
                    String decodedData = URLDecoder.decode(PaymentUrl, "UTF-8");
                    // The text between the first and second "?" is braced and, on the next line,
                    // "&" becomes "," and "=" becomes ":", so the example turns into
                    // {status:'ok',ref:''}; Gson's fromJson reads leniently, accepting unquoted
                    // names and single quotes. A URL with no "?" raises
                    // ArrayIndexOutOfBoundsException here.
                    String str_manualreceiptModel = "{" + decodedData.replace("?", "NIPR").split("NIPR")[1].replace("?", " ") + "}";
                    str_manualreceiptModel = str_manualreceiptModel.replaceAll("&", ",").replaceAll("=", ":");
                    Gson gson = new Gson();
                    str_manualreceiptModel.replaceAll("\"", "");
                    // A key directly followed by a comma gets an empty string value.
                    str_manualreceiptModel = str_manualreceiptModel.replace(":,", ":\"\",");
                    // In the parsed model each "/" in a value appears as "POP" and each space as
                    // "%20".
                    str_manualreceiptModel = str_manualreceiptModel.replaceAll("/", "POP");
                    str_manualreceiptModel = str_manualreceiptModel.replace(" ", "%20");
                    PaymentReceiptMode manualreceiptModel = gson.fromJson(str_manualreceiptModel, PaymentReceiptMode.class);
                    // hashString is taken from the decoded URL, up to the next single quote, so it
                    // keeps its raw characters rather than the rewritten JSON form.
                    if (decodedData.contains("hashString='")) {
                        String[] strings = decodedData.split("hashString='");
                        if (strings.length > 0) {
                            strings = strings[1].split("'");
                            if (strings.length > 0) {
                                manualreceiptModel.setHashString(strings[0]);
                            } else manualreceiptModel.setHashString("");
                        } else manualreceiptModel.setHashString("");
                    }
                    // The result reuses the launching intent, so the caller gets back its own
                    // extras plus the parsed receipt model.
                    final Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    bundle.putSerializable("externalPayment", manualreceiptModel);
                    intent.putExtras(bundle);
                    String str2 = "";
                    intent.putExtra("", str2);
                    AnalyticsUtility.submitEventWithParams(WebViewActivity.this, AnalyticsUtility.Events.PAYMENT_ATTEMPT, buildEventBundle());
                    // -1 is RESULT_OK; the activity then finishes, ending the payment screen.
                    setResult(-1, intent);
                    activity.isNextActivityOPened = false;
                    WebViewActivity.this.finish();
                } catch (UnsupportedEncodingException e) {
                    // Analytics event
                    AnalyticsUtility.logAPIErrorResponse(getBaseContext(), e.getLocalizedMessage(), PaymentUrl, AnalyticsUtility.Events.EXTERNAL_PAYMENT_PAGE, "create", "", buildEventBundle());

                    StackTraceUtility.printMelmeRiaStackTrace(e);
                    if (!isFinishing()) {
                        // Encoding failures and other parse errors (such as malformed JSON from
                        // Gson) show a retry toast and leave the page open; a missing "?" is only
                        // logged, without a toast.
                        activity.showToast(getResources().getString(R.string.please_trt_again));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Analytics event
                    AnalyticsUtility.logAPIErrorResponse(getBaseContext(), e.getLocalizedMessage(), PaymentUrl, AnalyticsUtility.Events.EXTERNAL_PAYMENT_PAGE, "create", "", buildEventBundle());

                    StackTraceUtility.printMelmeRiaStackTrace(e);
                } catch (Exception e) {
                    // Analytics event
                    AnalyticsUtility.logAPIErrorResponse(getBaseContext(), e.getLocalizedMessage(), PaymentUrl, AnalyticsUtility.Events.EXTERNAL_PAYMENT_PAGE, "create", "", buildEventBundle());

                    StackTraceUtility.printMelmeRiaStackTrace(e);
                    if (!isFinishing()) {
                        activity.showToast(getResources().getString(R.string.please_trt_again));
                    }
                }
            } else if (url != null && url.contains("getRedirection?referenceId=0")) {
                // A zero reference id marks the result as cancelled but does not finish; the
                // caller receives it whenever the activity later closes.
                final Intent resultIntent = getIntent();
                Bundle bundle = resultIntent.getExtras();
                resultIntent.putExtras(bundle);
                String str2 = "";
                resultIntent.putExtra(str2, str2);
                setResult(RESULT_CANCELED, resultIntent);
                AnalyticsUtility.logAPIErrorResponse(getBaseContext(), "failed in payment", url, AnalyticsUtility.Events.EXTERNAL_PAYMENT_PAGE, "", "", buildEventBundle());
            }
        }
    }

    //Analytics
    private Bundle buildEventBundle() {

        // Parameter keys are the lower-cased enum names; null context fields are stored as null
        // values.
        Bundle bundle = new Bundle();

        String flowType = (isCreate) ? "create" : "modify";
        flowType = flowType.toLowerCase();

        bundle.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());
        bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), flowType);
        bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);
        bundle.putString(AnalyticsUtility.Events.Params.SESSION_ID.toString().toLowerCase(), AppConstant.SESSIONID);
        bundle.putString(AnalyticsUtility.Events.Params.ORIGIN.toString().toLowerCase(), origin);
        bundle.putString(AnalyticsUtility.Events.Params.DESTINATION.toString().toLowerCase(), destination);
        bundle.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), origin + "/" + destination);
        bundle.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), affiliation);
        // Building a bundle also overwrites the global selected affiliation and currency in
        // AppConstant, every time it is called.
        AppConstant.SELECTED_AFFILIATION = affiliation;
        bundle.putString(AnalyticsUtility.Events.Params.CURRENCY.toString().toLowerCase(), currency);
        AppConstant.SELECTED_CURRENCY = currency;
        bundle.putString(AnalyticsUtility.Events.Params.PAYMENT_METHOD_NAME.toString().toLowerCase(), paymentMethodName);

        return bundle;
    }

    /**
     * Returns the clock time as "HH:mm:ss" in GMT, e.g. "14:05:09"; TimeZone.getTimeZone falls
     * back to GMT for any id it does not recognise, so the result is GMT either way.
     */
    private String getCurrentTime() {
        Date currentTime = Calendar.getInstance().getTime();

        DateFormat dateFormat =
                new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));

        return dateFormat.format(currentTime);
    }


}
