/*
 * Turns a URL into a deep link and web link, then either opens it or reports it to registered
 * hyperlink listeners. fetchDeeplinkUrlForWebUrl is the entry point: a URL whose scheme is neither
 * http nor https is final as it stands, while any other URL with path /pub/pacc or /pub/pcc goes
 * to PIOWebUrlResolver, whose reply returns through onSuccess or onFailure. The stored
 * executeRsysWebUrl flag decides each outcome: set means notify listeners, clear means open the
 * link. Results pass through shared fields, so one resolution should finish before another starts.
 */
package com.evdenor.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PIORsysHyperlinkHandler implements PIOCompletionListener
{
    /**
     * Created lazily by getInstance; later calls get this same object whatever context they pass.
     */
    private static PIORsysHyperlinkHandler instance;

    private String mobileDeepLinkUrl;

    private String webLinkUrl;

    private String originalWebUrl;

    private String failureReason;

    private Context context;

    private PIOPreferenceStore preferenceStore;

    private List<PIORsysIAMHyperlinkListener> iamHyperlinkListeners;

    private PIORsysHyperlinkHandler(Context context)
    {
        this.context = context;
        preferenceStore = new PIOPreferenceStore(context);

        if (iamHyperlinkListeners == null)
        {
            iamHyperlinkListeners = new ArrayList<>();
        }
    }

    private void handleWebUrl(String webUrl)
    {
        // The handler registers itself with the resolver first, so the resolver's reply arrives in
        // onSuccess or onFailure below.
        if (isPubWebUrl(webUrl))
        {
            PIOLogger.d("PIORHH fDFWU Resolving pub-web url: " + webUrl);
            PIOWebUrlResolver.getInstance(context).registerCompletionListener(this);
            PIOWebUrlResolver.getInstance(context).resolveUrl(webUrl);
        }
        else
        {
            PIOLogger.d("PIORHH fDFWU " + webUrl + " is not a Responsys pub-web Url");
            // Listeners get a failure for a web URL that is not a pub URL, and nothing is opened.
            if (getExecuteRsysWebUrl())
            {
                notifyListeners(false);
            }
            else
            {
                openUrl(webUrl);
            }
        }
    }

    private boolean isCustomUri(String url)
    {
        boolean customUri = false;
        Uri uri = Uri.parse(url);
        if (uri == null)
        {
            return customUri;
        }

        String scheme = uri.getScheme();

        PIOLogger.d("PIORHH iCU uri: " + uri + ", scheme: " + scheme);

        if (!TextUtils.isEmpty(scheme))
        {
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
            {
                customUri = true;
            }
        }
        return customUri;
    }

    private boolean isPubWebUrl(String webUrl)
    {
        boolean isPubWebUrl = false;

        Uri uri = Uri.parse(webUrl);

        PIOLogger.d("PIORHH iPWU url: " + webUrl);
        if (uri == null)
        {
            return isPubWebUrl;
        }

        String path = uri.getPath();
        PIOLogger.d("PIORHH iPWU url path: " + path);
        if (!TextUtils.isEmpty(path))
        {
            if ("/pub/pacc".equalsIgnoreCase(path) || "/pub/pcc".equalsIgnoreCase(path))
            {
                isPubWebUrl = true;
            }
        }

        return isPubWebUrl;
    }

    /**
     * Reads the shared fields at call time: success passes originalWebUrl, mobileDeepLinkUrl and
     * webLinkUrl, failure passes originalWebUrl and failureReason, to each listener in
     * registration order.
     */
    private void notifyListeners(boolean fetchSuccess)
    {
        PIOLogger.v("PIORHH nL success: " + fetchSuccess);

        if (iamHyperlinkListeners == null)
        {
            PIOLogger.e("PIORHH nL call init first");
            return;
        }

        PIOLogger.v("PIORHH nL listener count: " + iamHyperlinkListeners.size());

        for (PIORsysIAMHyperlinkListener listener : iamHyperlinkListeners)
        {
            PIOLogger.v("PIORHH nL listener: " + listener);

            if (fetchSuccess)
            {
                listener.onSuccess(originalWebUrl, mobileDeepLinkUrl, webLinkUrl);
            }
            else
            {
                listener.onFailure(originalWebUrl, failureReason);
            }
        }
    }

    public static PIORsysHyperlinkHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new PIORsysHyperlinkHandler(context);
        }
        return instance;
    }

    void setExecuteRsysWebUrl(boolean executeRsysWebUrl)
    {
        // Read back by getExecuteRsysWebUrl at each decision, so a change also applies to a
        // resolution already waiting on the resolver.
        preferenceStore.putBoolean("executeRsysWebUrl", executeRsysWebUrl);
    }

    public void fetchDeeplinkUrlForWebUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            PIOLogger.e("PIORHH fDFWU Url is empty");
            return;
        }

        this.originalWebUrl = url;

        if (isCustomUri(url))
        {
            PIOLogger.d("PIORHH fDUFW custom uri: " + url);
            if (getExecuteRsysWebUrl())
            {
                // A custom URI is already the deep link, so it is reported as one, with any
                // webLinkUrl from an earlier result cleared.
                this.mobileDeepLinkUrl = url;
                this.webLinkUrl = null;
                notifyListeners(true);
            }
            else
            {
                openUrl(url);
            }
        }
        else
        {
            PIOLogger.d("PIORHH fDUFW non-custom uri: " + url);
            handleWebUrl(url);
        }
    }

    public boolean getExecuteRsysWebUrl()
    {
        return preferenceStore.getBoolean("executeRsysWebUrl");
    }

    @Override
    public void onFailure(String reason)
    {
        PIOLogger.d("PIORHH oF reason: " + reason);
        // The handler detaches on every reply; handleWebUrl registers it again for the next pub
        // URL.
        PIOWebUrlResolver.getInstance(context).unregisterCompletionListener(this);
        this.failureReason = reason;
        // When links are opened directly there is nothing to open on failure, so the reason is
        // only stored.
        if (getExecuteRsysWebUrl())
        {
            notifyListeners(false);
        }
    }

    @Override
    public void onSuccess(String response)
    {
        PIOWebUrlResolver.getInstance(context).unregisterCompletionListener(this);
        if (TextUtils.isEmpty(response))
        {
            PIOLogger.d("PIORHH oS empty response received");
            this.failureReason = "Empty Response Payload";
            if (getExecuteRsysWebUrl())
            {
                notifyListeners(false);
            }
        }
        else
        {
            try
            {
                JSONObject jsonResponse = new JSONObject(response);
                // Either key may be missing; when opening directly, the deep link wins, the web
                // link is the fallback, and nothing opens if both are empty.
                this.mobileDeepLinkUrl = PIOCommonUtils.optString(jsonResponse, "mobileDeepLinkUrl");
                this.webLinkUrl = PIOCommonUtils.optString(jsonResponse, "webLinkUrl");
                PIOLogger.v("PIORHH oS Deeplink: " + mobileDeepLinkUrl + ", Weblink: " + webLinkUrl);

                if (getExecuteRsysWebUrl())
                {
                    notifyListeners(true);
                }
                else
                {
                    if (!TextUtils.isEmpty(mobileDeepLinkUrl))
                    {
                        openUrl(mobileDeepLinkUrl);
                    }
                    else if (!TextUtils.isEmpty(webLinkUrl))
                    {
                        openUrl(webLinkUrl);
                    }
                }
            }
            catch (JSONException ex)
            {
                ex.printStackTrace();
                this.failureReason = ex.getMessage();
                if (getExecuteRsysWebUrl())
                {
                    notifyListeners(false);
                }
            }
        }
    }

    public void openUrl(String url)
    {
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed to start an activity from a context that may not be an activity;
        // SINGLE_TOP and CLEAR_TOP bring an existing instance of the target to the front instead
        // of stacking another.
        urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // RETAIN_IN_RECENTS exists only from API 21.
            urlIntent.addFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        }
        // A URL that no app can handle is only logged; callers are not told that nothing opened.
        try
        {
            context.startActivity(urlIntent);
        }
        catch (ActivityNotFoundException ex)
        {
            //occurred incorrect scheme
            PIOLogger.e("Incorrect Custom URI link: " + url);
            PIOLogger.d("PIORHH oU No application found to handle " + url);
            PIOLogger.d("PIORHH oU " + ex.getMessage());
        }
    }

    public void registerIAMHyperlinkListener(PIORsysIAMHyperlinkListener roliamHLListener)
    {
        if (iamHyperlinkListeners != null)
        {
            // Checked with equals, so the same listener is never added twice.
            if (!iamHyperlinkListeners.contains(roliamHLListener))
            {
                iamHyperlinkListeners.add(roliamHLListener);
            }
            else
            {
                PIOLogger.v("PIORHH rIAMHL " + roliamHLListener + " is already registered");
            }
        }
        else
        {
            PIOLogger.e("PIORHH rIAMHL call init first");
        }
    }

    public void unregisterIAMHyperlinkListener(PIORsysIAMHyperlinkListener roliamHLListener)
    {
        if (iamHyperlinkListeners != null)
        {
            iamHyperlinkListeners.remove(roliamHLListener);
        }
    }
}
