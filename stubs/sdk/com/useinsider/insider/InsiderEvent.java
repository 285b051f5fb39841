// Local stand-in for the Insider SDK (com.useinsider:insider), which no registry this project can use serves.
// It offers only the classes and members the app calls, with plain behaviour: values are kept in memory,
// nothing is sent anywhere, and content look-ups return the default they are given.
package com.useinsider.insider;

import java.util.LinkedHashMap;
import java.util.Map;

public class InsiderEvent {

    final String name;
    final Map<String, Object> parameters = new LinkedHashMap<>();

    InsiderEvent(String name) {
        this.name = name;
    }

    public InsiderEvent addParameterWithInt(String key, int value) {
        parameters.put(key, value);
        return this;
    }

    public InsiderEvent addParameterWithBoolean(String key, boolean value) {
        parameters.put(key, value);
        return this;
    }

    public InsiderEvent addParameterWithDouble(String key, double value) {
        parameters.put(key, value);
        return this;
    }

    public InsiderEvent addParameterWithString(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public void build() {
        Insider.Instance.eventBuilt(this);
    }
}
