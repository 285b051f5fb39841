/*
 * Gets the location for an Activity and reports each step as a LocationState through one LiveData.
 * startLocationClient checks the permission, then the providers; with no provider on, it opens the
 * system location settings. The Activity must pass its onActivityResult and
 * onRequestPermissionsResult calls here so the flow can go on. requestLocation answers at once
 * with the last known fix, or else registers a listener whose fixes go to the same LiveData;
 * onStop removes that listener. Calls must run on the main thread, since LiveData.setValue
 * requires it.
 */
package melmeria.airlinesale.accelaero.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.Pair;

/**
 * Finds the device location with android.location and reports it as a LocationState:
 * PermissionDenied when the location permission is not granted (this class does not ask for it),
 * LocationReceived with latitude and longitude once a fix is known, and, when every provider is
 * off, opens the location settings: ResultOk when the user comes back with a provider on (the fix
 * follows), LocationUnavailable otherwise.
 */
public class LocationUtility {

    /**
     * Ties the settings screen's result to this class; onActivityResult ignores any other request
     * code.
     */
    private static final int LOCATION_SETTINGS_REQUEST_CODE = 4001;
    /**
     * Checked in this order, so the network provider is used whenever it is on and GPS only
     * otherwise.
     */
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};

    private final Activity activity;
    private final LocationManager locationManager;
    private final MutableLiveData<LocationState> locationState = new MutableLiveData<>();
    /**
     * True while locationListener is registered. It keeps requestLocation from registering the
     * listener twice and lets onStop skip removeUpdates when nothing is registered.
     */
    private boolean listening = false;

    /**
     * Used both for live updates and, called directly, for the last known fix, so both paths post
     * the same LocationReceived state.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            locationState.setValue(new LocationState.LocationReceived(
                    new Pair<>(location.getLatitude(), location.getLongitude())));
        }
    };

    public LocationUtility(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public LiveData<LocationState> getLocationState() {
        return locationState;
    }

    /**
     * Opening the settings posts no state: the outcome arrives later through onActivityResult.
     */
    public void startLocationClient() {
        if (!isPermissionGranted()) {
            locationState.setValue(new LocationState.PermissionDenied());
            return;
        }
        if (getEnabledProvider() == null) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    LOCATION_SETTINGS_REQUEST_CODE);
            return;
        }
        requestLocation();
    }

    /**
     * Stops listening for location updates.
     */
    public void onStop() {
        if (listening) {
            locationManager.removeUpdates(locationListener);
            listening = false;
        }
    }

    /**
     * Handles the return from the location settings screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOCATION_SETTINGS_REQUEST_CODE) {
            return;
        }
        // Provider and permission are checked again because the user may have left the settings
        // screen without turning anything on.
        if (getEnabledProvider() != null && isPermissionGranted()) {
            locationState.setValue(new LocationState.ResultOk());
            requestLocation();
        } else {
            locationState.setValue(new LocationState.LocationUnavailable());
        }
    }

    /**
     * When a location permission has just been granted, starts again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores requestCode and stops at the first location permission that was granted. An
        // empty result, as when the dialog is dismissed, posts nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean locationPermission = Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i]);
            if (locationPermission && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                startLocationClient();
                return;
            }
        }
    }

    /**
     * Coarse permission alone is enough.
     */
    private boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private String getEnabledProvider() {
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Reports the last known location at once if there is one, else waits for the next fix.
     */
    @SuppressWarnings("MissingPermission")
    private void requestLocation() {
        String provider = getEnabledProvider();
        Location lastKnown = locationManager.getLastKnownLocation(provider);
        if (lastKnown != null) {
            locationListener.onLocationChanged(lastKnown);
            return;
        }
        if (!listening) {
            // minTime 0 and minDistance 0 ask for every update the provider gives. The main looper
            // makes the callbacks run on the main thread, where setValue is allowed.
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
            listening = true;
        }
    }
}
