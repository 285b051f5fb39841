/*
 * Sends one GET per resolveUrl through the base class, asking for JSON, and passes the outcome to
 * every registered listener. The listener list and the last requested URL are process-wide state.
 * A second resolveUrl before the first answer overwrites webUrl, and each answer reaches all
 * listeners whichever call made the request.
 */
package com.evdenor.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton that resolves a Responsys pub-web link: it requests the link asking for
 * JSON, and hands the body (with "mobileDeepLinkUrl" and "webLinkUrl") to the registered
 * listeners. Any status other than 200 is a failure with the body as reason.
 */
public class PIOWebUrlResolver extends PIOBaseRequestManager
{
    private static PIOWebUrlResolver instance;

    // Listeners unregister themselves inside the callbacks, so the list is copied on write.
    private final List<PIOCompletionListener> completionListeners = new CopyOnWriteArrayList<>();

    /**
     * The last URL passed to resolveUrl, reported by getRequestUrl.
     */
    private String webUrl;

    private PIOWebUrlResolver(Context context)
    {
        this.mContext = context.getApplicationContext();
    }

    public static synchronized PIOWebUrlResolver getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new PIOWebUrlResolver(context);
        }
        return instance;
    }

    public void registerCompletionListener(PIOCompletionListener listener)
    {
        // Null and duplicate registrations are ignored, so each listener is told once per outcome.
        if (listener != null && !completionListeners.contains(listener))
        {
            completionListeners.add(listener);
        }
    }

    public void unregisterCompletionListener(PIOCompletionListener listener)
    {
        completionListeners.remove(listener);
    }

    public void resolveUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            // An empty URL fails at once on the calling thread and sends no request.
            notifyFailure("Empty url");
            return;
        }
        this.webUrl = url;
        PIOLogger.d("PIOWUR rU " + url);

        Map<String, String> nvp = new HashMap<>();
        nvp.put("httpRequestUrl", url);
        nvp.put("httpRequestHeaderAccept", "application/json");
        nvp.put("httpRequestType", "GET");
        executeRequest(nvp);
    }

    @Override
    protected String getRequestUrl()
    {
        return webUrl;
    }

    @Override
    public void onConnectivityChanged(boolean toConnect)
    {
        //do nothing
    }

    @Override
    public void onResponse(PIOHttpResponse response)
    {
        // Only exactly 200 counts as success. Other 2xx codes, error codes and the -1 of a request
        // that failed all reach onFailure with the body as the reason.
        if (response.getResponseCode() == 200)
        {
            for (PIOCompletionListener listener : completionListeners)
            {
                listener.onSuccess(response.getResponseBody());
            }
        }
        else
        {
            notifyFailure(response.getResponseBody());
        }
    }

    private void notifyFailure(String reason)
    {
        for (PIOCompletionListener listener : completionListeners)
        {
            listener.onFailure(reason);
        }
    }
}
