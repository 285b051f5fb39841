// Local stand-in for the Quantum Metric SDK (com.quantummetric.instrument), which no registry this project can
// use serves. It offers only the classes and members the app calls, with plain behaviour: events are kept in
// memory and sent nowhere.
package com.quantummetric.instrument;

public enum EventType {
    Conversion
}
