package com.evdenor.manager;

/**
 * Common base of the region types (PIOGeoRegion, PIOBeaconRegion).
 */
public class PIOBaseRegion
{
}
