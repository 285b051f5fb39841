// Local stand-in for the Quantum Metric SDK (com.quantummetric.instrument), which no registry this project can
// use serves. It offers only the classes and members the app calls, with plain behaviour: events are kept in
// memory and sent nowhere.
package com.quantummetric.instrument;

import java.util.ArrayList;
import java.util.List;

public class QuantumMetric {

    static final List<String> events = new ArrayList<>();

    private QuantumMetric() {
    }

    public static synchronized void sendEvent(int eventId, String value, EventType type) {
        events.add(eventId + "=" + value + " " + type);
    }
}
