/*
 * Both callbacks repeat the original URL, so one listener can tell several resolutions apart.
 */
package com.evdenor.manager;

/**
 * Receives the result of resolving a clicked link: the original URL with its deep link and web
 * link, or the original URL with the failure reason.
 */
public interface PIORsysIAMHyperlinkListener
{
    void onSuccess(String url, String deepLink, String webLink);

    void onFailure(String url, String reason);
}
