/*
 * Holds the single request kind; composeMsgCenterBadgingUrl returns null for any other value,
 * including null.
 */
package com.evdenor.manager;

/**
 * Kinds of request the SDK sends; PIOUrlComposer builds the URL for each.
 */
public enum EvdeNorHttpRequestType
{
    TYPE_MSG_CENTER_BADGE
}
