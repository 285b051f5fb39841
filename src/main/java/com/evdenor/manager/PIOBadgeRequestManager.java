/*
 * Sends a badge count to the message-center badging endpoint as a POST and reports the result to
 * one optional listener. sendRequest composes the URL, adds the count and passes the request
 * settings to the inherited executeRequest. The reply comes back through onResponse, where status
 * 200 gives onSuccess with the body and any other status gives onFailure with the body as the
 * reason. Register the listener before sending, because a result that arrives with no listener is
 * dropped.
 */
package com.evdenor.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PIOBadgeRequestManager extends PIOBaseRequestManager
{
    PIOCompletionListener completionListener;

    public PIOBadgeRequestManager()
    {

    }

    private void notifyCompletion(boolean status, String response, String failureReason)
    {
        if (completionListener != null)
        {
            if (status)
            {
                completionListener.onSuccess(response);
            }
            else
            {
                completionListener.onFailure(failureReason);
            }
        }
    }

    @Override
    protected String getRequestUrl()
    {
        return PIOUrlComposer.INSTANCE.composeMsgCenterBadgingUrl(mContext, EvdeNorHttpRequestType.TYPE_MSG_CENTER_BADGE);
    }

    @Override
    public void onConnectivityChanged(boolean toConnect)
    {
        //do nothing
    }

    @Override
    public void onResponse(final PIOHttpResponse response)
    {
        if (response.getResponseCode() == 200)
        {
            notifyCompletion(true, response.getResponseBody(), null);
        }
        else
        {
            notifyCompletion(false, null, response.getResponseBody());
        }
    }

    public void registerCompletionListener(PIOCompletionListener listener)
    {
        this.completionListener = listener;
    }

    public void sendRequest(int badgeCount)
    {
        String requestUrl = getRequestUrl();
        PIOLogger.d("PIORRM sR url ::" + requestUrl);
        if (!TextUtils.isEmpty(requestUrl))
        {
            // The count is joined with '&', so the composed URL must already carry a query string;
            // a count of 3 adds '&badgeCount=3'.
            requestUrl = requestUrl + "&badgeCount=" + badgeCount;
            PIOLogger.i("PIOBRM requestUrl ::" + requestUrl);

            Map<String, String> nvp = new HashMap<>();
            nvp.put("httpRequestUrl", requestUrl);
            nvp.put("httpRequestHeaderAccept", "application/json");
            nvp.put("httpRequestType", "POST");

            executeRequest(nvp);
        }
    }
}
