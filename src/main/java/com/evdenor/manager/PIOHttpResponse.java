/*
 * Immutable holder of one request's outcome. Code -1 marks a request that got no reply, and its
 * body is then the error text.
 */
package com.evdenor.manager;

/**
 * Status code and body of one HTTP request made by PIOBaseRequestManager.
 */
public class PIOHttpResponse
{
    private final int responseCode;

    private final String responseBody;

    public PIOHttpResponse(int responseCode, String responseBody)
    {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public String getResponseBody()
    {
        return responseBody;
    }
}
