/*
 * Carries a geofence region's id and name along with the device bearing and speed, extending the
 * shared region type. The fields are plain storage: the numbers stay 0.0 until set, no units or
 * ranges are enforced, and the @NonNull marks on the id and name setters are checked only by
 * tooling.
 */
package com.evdenor.manager;

import androidx.annotation.NonNull;

public class PIOGeoRegion extends PIOBaseRegion
{
    private double deviceBearing;

    private double deviceSpeed;

    private String geofenceId;

    private String geofenceName;

    public double getDeviceBearing()
    {
        return deviceBearing;
    }

    public double getDeviceSpeed()
    {
        return deviceSpeed;
    }

    public String getGeofenceId()
    {
        return geofenceId;
    }

    public String getGeofenceName()
    {
        return geofenceName;
    }

    public void setDeviceBearing(double deviceBearing)
    {
        this.deviceBearing = deviceBearing;
    }

    public void setDeviceSpeed(double deviceSpeed)
    {
        this.deviceSpeed = deviceSpeed;
    }

    public void setGeofenceId(@NonNull String geofenceId)
    {
        this.geofenceId = geofenceId;
    }

    public void setGeofenceName(@NonNull String geofenceName)
    {
        this.geofenceName = geofenceName;
    }
}
