/*
 * Result types that LocationUtility pushes through its LiveData. An observer tells them apart by
 * their class and reads coordinates only from LocationReceived. The other classes carry no data,
 * so each of their instances is a plain signal.
 */
package melmeria.airlinesale.accelaero.util;

import kotlin.Pair;

/**
 * The states LocationUtility reports.
 */
public abstract class LocationState {

    /**
     * A location fix: the pair holds latitude and longitude.
     */
    public static class LocationReceived extends LocationState {
        private final Pair<Double, Double> pair;

        public LocationReceived(Pair<Double, Double> pair) {
            this.pair = pair;
        }

        public Pair<Double, Double> getPair() {
            return pair;
        }
    }

    /**
     * The user turned location on from the settings screen; a fix follows.
     */
    public static class ResultOk extends LocationState {
    }

    /**
     * The location permission is not granted.
     */
    public static class PermissionDenied extends LocationState {
    }

    /**
     * No location provider is enabled, so no fix can come.
     */
    public static class LocationUnavailable extends LocationState {
    }
}
