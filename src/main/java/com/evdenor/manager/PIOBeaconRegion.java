/*
 * Holds the descriptive fields of one beacon region on top of the inherited region data: an id,
 * name, tag and proximity, plus identifier fields for Eddystone-style and iBeacon-style beacons.
 * Every value, including the iBeacon major and minor numbers, is kept as a String and passed
 * through unchanged, so any parsing or range check is left to callers. Each getter returns what
 * the matching setter stored, and a field that was never set stays null.
 */
package com.evdenor.manager;

import androidx.annotation.NonNull;

public class PIOBeaconRegion extends PIOBaseRegion
{
    private String beaconId;

    private String beaconName;

    private String beaconProximity;

    private String beaconTag;

    private String eddyStoneID1;

    private String eddyStoneID2;

    private String iBeaconMajor;

    private String iBeaconMinor;

    private String iBeaconUUID;

    public String getBeaconId()
    {
        return beaconId;
    }

    public String getBeaconName()
    {
        return beaconName;
    }

    public String getBeaconProximity()
    {
        return beaconProximity;
    }

    public String getBeaconTag()
    {
        return beaconTag;
    }

    public String getEddyStoneID1()
    {
        return eddyStoneID1;
    }

    public String getEddyStoneID2()
    {
        return eddyStoneID2;
    }


    public String getiBeaconMajor()
    {
        return iBeaconMajor;
    }

    public String getiBeaconMinor()
    {
        return iBeaconMinor;
    }

    public String getiBeaconUUID()
    {
        return iBeaconUUID;
    }

    public void setBeaconId(@NonNull String beaconId)
    {
        this.beaconId = beaconId;
    }

    public void setBeaconName( @NonNull String beaconName)
    {
        this.beaconName = beaconName;
    }


    public void setBeaconProximity(String beaconProximity)
    {
        this.beaconProximity = beaconProximity;
    }

    public void setBeaconTag(String beaconTag)
    {
        this.beaconTag = beaconTag;
    }

    public void setEddyStoneID1(String eddyStoneID1)
    {
        this.eddyStoneID1 = eddyStoneID1;
    }

    public void setEddyStoneID2(String eddyStoneID2)
    {
        this.eddyStoneID2 = eddyStoneID2;
    }

    public void setiBeaconMajor(String iBeaconMajor)
    {
        this.iBeaconMajor = iBeaconMajor;
    }

    public void setiBeaconMinor(String iBeaconMinor)
    {
        this.iBeaconMinor = iBeaconMinor;
    }

    public void setiBeaconUUID(String iBeaconUUID)
    {
        this.iBeaconUUID = iBeaconUUID;
    }
}
