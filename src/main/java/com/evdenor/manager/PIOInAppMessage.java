/*
 * Plain holder for one in-app message: its engagement id, an action Uri, an event type, and start
 * and expiry timestamps. The timestamps stay as Strings, so their format and any comparison with
 * the current time are up to the code that reads them; nothing here checks that the start comes
 * before the expiry.
 */
package com.evdenor.manager;

import android.net.Uri;

public class PIOInAppMessage
{
    private String engagementId;

    private Uri iamActionUri;

    private String iamEventType;

    private String iamExpiryTS;

    private String iamStartTS;

    public String getEngagementID()
    {
        return engagementId;
    }

    public Uri getIamActionUri()
    {
        return iamActionUri;
    }

    public String getIamEventType()
    {
        return iamEventType;
    }

    public String getIamExpiryTS()
    {
        return iamExpiryTS;
    }

    public String getIamStartTS()
    {
        return iamStartTS;
    }

    public void setEngagementID(String engagementId)
    {
        this.engagementId = engagementId;
    }

    public void setIamActionUri(Uri iamActionUri)
    {
        this.iamActionUri = iamActionUri;
    }

    public void setIamEventType(String iamEventType)
    {
        this.iamEventType = iamEventType;
    }

    public void setIamExpiryTS(String iamExpiryTS)
    {
        this.iamExpiryTS = iamExpiryTS;
    }

    public void setIamStartTS(String iamStartTS)
    {
        this.iamStartTS = iamStartTS;
    }
}
