/*
 * newInstance stores the content, whether it is HTML, and an optional result bundle in the
 * arguments. onCreateView loads that content into a web view with JavaScript, DOM storage and
 * cookies enabled. It counts finished page loads and, from the second load on, reads the page HTML
 * to decide whether the check has been passed. onCaptchaPassed then posts the fragment result and
 * dismisses the dialog. onStart stretches the dialog window to full screen.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a page the backend answered instead of JSON (a captcha / bot check) in a web view. Once
 * the user has passed it, the fragment result "captchaResultKey" is set (with the bundle given to
 * newInstance) so the caller can repeat its request, and the dialog closes.
 */
public class WebViewDialogFragment extends DialogFragment {

    /**
     * Argument keys, used by newInstance and read back in onCreateView and onCaptchaPassed.
     */
    private static final String ARG_CONTENT = "content";
    private static final String ARG_IS_HTML = "is_html";
    private static final String ARG_RESULT = "result";

    /**
     * Pages finished loading; the first one is the captcha itself.
     */
    private int pagesLoaded = 0;

    /**
     * @param content      the raw HTML (or a URL when isHtml is false)
     * @param isHtml       true when content is HTML to show as it is
     * @param resultBundle handed back as the fragment result; may be null
     */
    public static WebViewDialogFragment newInstance(String content, boolean isHtml, @Nullable Bundle resultBundle) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT, content);
        args.putBoolean(ARG_IS_HTML, isHtml);
        args.putBundle(ARG_RESULT, resultBundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view_dialog, container, false);
        WebView webView = view.findViewById(R.id.dialogWebView);
        // JavaScript is needed both by the check page and by evaluateJavascript. DOM storage and
        // cookies let the page keep its state. CookieManager is app-wide, so accepting cookies
        // also applies to other web views.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first finished load is the page this dialog was opened with and is not
                // inspected.
                pagesLoaded++;
                // A later page that no longer asks for a captcha means the check was passed.
                if (pagesLoaded > 1) {
                    // The HTML comes back asynchronously as a JSON-encoded string. The test is a
                    // case-insensitive substring match, so any page that still contains the word
                    // keeps the dialog open.
                    view.evaluateJavascript("document.documentElement.outerHTML", html -> {
                        if (html != null && !html.toLowerCase().contains("captcha")) {
                            onCaptchaPassed();
                        }
                    });
                }
            }
        });

        String content = requireArguments().getString(ARG_CONTENT);
        // Null content leaves the web view empty.
        if (content != null) {
            if (requireArguments().getBoolean(ARG_IS_HTML)) {
                // HTML is loaded with the API base URL as its base, so relative links and requests
                // resolve against the backend.
                webView.loadDataWithBaseURL(ApiClientNew.baseURL, content, "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(content);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Done in onStart because the dialog window exists by then; without it, the dialog
            // keeps its default size.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void onCaptchaPassed() {
        // The JavaScript callback can arrive after the dialog has gone or after an earlier pass.
        // isAdded stops a second result and a dismiss on a detached fragment.
        if (isAdded()) {
            Bundle result = requireArguments().getBundle(ARG_RESULT);
            // An empty bundle is sent when none was given, so the listener always receives a
            // non-null bundle.
            getParentFragmentManager().setFragmentResult("captchaResultKey", result != null ? result : new Bundle());
            dismiss();
        }
    }
}
