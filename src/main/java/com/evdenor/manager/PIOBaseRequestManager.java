/*
 * Sends HTTP requests for its subclasses. executeRequest checks the URL and starts a new thread
 * per request. That thread runs sendRequest, which opens the connection, reads the status and body
 * and always disconnects, then posts the result to the main looper for onResponse. Subclasses
 * supply the URL, the connectivity hook and the response handling. No state is shared between
 * requests, so concurrent calls do not affect each other.
 */
package com.evdenor.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Base of the SDK's request managers. executeRequest sends one HTTP request on a background
 * thread and hands the status code and body to onResponse on the main thread. A request that
 * cannot be sent at all is reported as code -1 with the error text as body.
 */
public abstract class PIOBaseRequestManager
{
    protected Context mContext;

    protected abstract String getRequestUrl();

    public abstract void onConnectivityChanged(boolean toConnect);

    public abstract void onResponse(PIOHttpResponse response);

    /**
     * Keys: "httpRequestUrl" (required), "httpRequestHeaderAccept" (optional Accept header) and
     * "httpRequestType" (HTTP method, GET when missing).
     */
    public void executeRequest(final Map<String, String> requestParams)
    {
        final String requestUrl = requestParams.get("httpRequestUrl");
        // A missing or empty URL is only logged: no thread starts and onResponse is not called for
        // this request.
        if (TextUtils.isEmpty(requestUrl))
        {
            PIOLogger.e("PIOBRM eR no request url");
            return;
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final PIOHttpResponse response = sendRequest(requestUrl, requestParams.get("httpRequestHeaderAccept"),
                        requestParams.get("httpRequestType"));
                // Posting to the main looper runs onResponse on the UI thread, whatever thread
                // called executeRequest.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onResponse(response);
                    }
                });
            }
        }).start();
    }

    private PIOHttpResponse sendRequest(String requestUrl, String accept, String requestType)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            // A null or empty method falls back to GET; both timeouts are 30 seconds.
            connection.setRequestMethod(TextUtils.isEmpty(requestType) ? "GET" : requestType);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (!TextUtils.isEmpty(accept))
            {
                connection.setRequestProperty("Accept", accept);
            }
            // POST and PUT send an empty body: opening and closing the output stream commits it
            // before the status is read.
            if ("POST".equalsIgnoreCase(requestType) || "PUT".equalsIgnoreCase(requestType))
            {
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            int responseCode = connection.getResponseCode();
            // Codes of 400 and up carry their body on the error stream, which can be null; the
            // body then reads as empty text. Example: a 404 with no body gives code 404 and an
            // empty body.
            InputStream stream = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = stream == null ? "" : readFully(stream);
            PIOLogger.d("PIOBRM sR " + requestUrl + " -> " + responseCode);
            return new PIOHttpResponse(responseCode, body);
        }
        catch (IOException e)
        {
            PIOLogger.e("PIOBRM sR " + requestUrl + " failed: " + e.getMessage());
            // Every I/O failure, a malformed URL and a timeout included, becomes code -1 with the
            // exception message as body, and that message may be null.
            return new PIOHttpResponse(-1, e.getMessage());
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and decodes the bytes as UTF-8. The stream
     * is closed even when a read fails.
     */
    private static String readFully(InputStream stream) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
        finally
        {
            stream.close();
        }
    }
}
