/*
 * Composes the message-center badge URL. It is a single enum constant used as a stateless
 * singleton, and every call rereads the stored settings, so a changed host or key takes effect on
 * the next call.
 */
package com.evdenor.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the SDK's request URLs from the settings kept in PIOPreferenceStore: "apiHost" (base
 * URL of the push server), "apiKey" and "deviceId". Without a host or key no URL can be built and
 * null is returned, so nothing is sent.
 */
public enum PIOUrlComposer
{
    INSTANCE;

    public String composeMsgCenterBadgingUrl(Context context, EvdeNorHttpRequestType requestType)
    {
        // A null context or any request type other than the badge gives null before the settings
        // are read.
        if (context == null || requestType != EvdeNorHttpRequestType.TYPE_MSG_CENTER_BADGE)
        {
            return null;
        }
        PIOPreferenceStore preferenceStore = new PIOPreferenceStore(context);
        String apiHost = preferenceStore.getString("apiHost");
        String apiKey = preferenceStore.getString("apiKey");
        if (TextUtils.isEmpty(apiHost) || TextUtils.isEmpty(apiKey))
        {
            PIOLogger.e("PIOUC cMCBU api host or key not set");
            return null;
        }
        // A missing device id still adds the di parameter, with an empty value. Example: host H,
        // key K, package P and device id D give H/K/msgcenter/badge?app=P&di=D, with appendPath
        // encoding each path segment.
        String deviceId = preferenceStore.getString("deviceId");
        // The URL always carries a query, so callers can append further parameters with '&'.
        return Uri.parse(apiHost).buildUpon()
                .appendPath(apiKey)
                .appendPath("msgcenter")
                .appendPath("badge")
                .appendQueryParameter("app", context.getPackageName())
                .appendQueryParameter("di", deviceId == null ? "" : deviceId)
                .build()
                .toString();
    }
}
