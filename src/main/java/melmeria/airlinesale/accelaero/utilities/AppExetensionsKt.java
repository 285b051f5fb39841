/*
 * Answers two check-in questions from booking data. The first is whether a check-in search answer
 * contains the searched PNR. The second is whether the check-in button should show for a flight
 * right now, which depends on the device clock and time zone through DateTimeUtility.parseDate.
 * Both return false instead of failing on missing input.
 */
package melmeria.airlinesale.accelaero.utilities;

import android.text.TextUtils;

import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightInfoDetail;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.EnhancementBookingInfo;

import java.util.Date;

/**
 * Check-in helpers shared by the booking list, the booking details and the check-in search.
 */
public final class AppExetensionsKt {

    /**
     * Online check-in opens this long before departure.
     */
    private static final long CHECK_IN_OPENS_MILLIS = 48L * 60 * 60 * 1000;
    /**
     * Online check-in closes this long before departure.
     */
    private static final long CHECK_IN_CLOSES_MILLIS = 60L * 60 * 1000;

    private AppExetensionsKt() {
    }

    /**
     * True when the check-in search answer holds the searched booking: a flight of that PNR, or
     * a passenger whose booking references include it.
     */
    public static boolean checkFlightType(CheckInPnrData data, String pnr) {
        // Matching ignores case. Flight entries are searched before passengers, and an entry whose
        // PNR or ID is null simply does not match.
        if (data == null || pnr == null) {
            return false;
        }
        if (data.getFlightInfoDetails() != null) {
            for (FlightInfoDetail flightInfoDetail : data.getFlightInfoDetails()) {
                if (pnr.equalsIgnoreCase(flightInfoDetail.getPnr())) {
                    return true;
                }
            }
        }
        if (data.getPassengerInfo() != null) {
            for (PassengerInfo passengerInfo : data.getPassengerInfo()) {
                if (passengerInfo.getBookingInfo() != null && passengerInfo.getBookingInfo().getBookingReferenceID() != null) {
                    for (EnhancementBookingInfo.BookingReferenceID referenceID : passengerInfo.getBookingInfo().getBookingReferenceID()) {
                        if (pnr.equalsIgnoreCase(referenceID.getiD())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when a flight of this carrier departing at departureDateTime (server format) is in its
     * online check-in window now: from 48 hours to 1 hour before departure.
     */
    public static boolean showCheckInButton(String carrierCode, String departureDateTime) {
        // Parsed before the carrier check; parseDate gives null for text it cannot read, which
        // makes the method return false.
        Date departure = DateTimeUtility.parseDate(departureDateTime);
        if (TextUtils.isEmpty(carrierCode) || departure == null) {
            return false;
        }
        // Both bounds are inclusive. Example: a departure 30 hours away gives 108,000,000 ms,
        // inside 3,600,000 to 172,800,000, so true. A departure 30 minutes away gives 1,800,000,
        // which is too late, and a past departure gives a negative value, so both are false.
        long untilDeparture = departure.getTime() - System.currentTimeMillis();
        return untilDeparture <= CHECK_IN_OPENS_MILLIS && untilDeparture >= CHECK_IN_CLOSES_MILLIS;
    }
}
