/*
 * PIOWebUrlResolver calls one of these on every registered listener for each outcome.
 */
package com.evdenor.manager;

/**
 * Receives the outcome of one request: the response body on success, the reason on failure.
 */
public interface PIOCompletionListener
{
    void onSuccess(String response);

    void onFailure(String reason);
}
