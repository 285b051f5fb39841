/*
 * Pairs a list of in-app messages with a next-fetch time kept as a String; the list reference is
 * stored and returned as given, so a caller's later changes to that list show through here.
 */
package com.evdenor.manager;

import java.util.List;

public class PIOInAppMessageResponse
{
    private String nextFetchTime;

    private List<PIOInAppMessage> pioInAppMessages;

    public String getNextFetchTime()
    {
        return nextFetchTime;
    }

    public List<PIOInAppMessage> getPioInAppMessages()
    {
        return pioInAppMessages;
    }

    public void setNextFetchTime(String nextFetchTime)
    {
        this.nextFetchTime = nextFetchTime;
    }

    public void setPioInAppMessages(List<PIOInAppMessage> pioInAppMessages)
    {
        this.pioInAppMessages = pioInAppMessages;
    }
}
