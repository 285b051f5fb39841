// Local stand-in for the Insider SDK (com.useinsider:insider), which no registry this project can use serves.
// It offers only the classes and members the app calls, with plain behaviour: values are kept in memory,
// nothing is sent anywhere, and content look-ups return the default they are given.
package com.useinsider.insider;

public enum ContentOptimizerDataType {
    ELEMENT
}
