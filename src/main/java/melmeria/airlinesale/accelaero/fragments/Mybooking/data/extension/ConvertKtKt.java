/*
 * Turns a loaded booking into the one record stored for it, and turns stored records back into
 * rows for the booking list. getArrayReservations keeps the booking's segments and picks the
 * latest departure as the record's time. getArrayReservationsList then rebuilds every segment as a
 * list segment, with origin, destination, airport names and times reformatted for display. The two
 * methods share no state apart from the two format patterns.
 */
package melmeria.airlinesale.accelaero.fragments.Mybooking.data.extension;

import android.app.Activity;

import melmeria.airlinesale.accelaero.fragments.Mybooking.data.ReservationAdded;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.MyReservationList;
import melmeria.airlinesale.accelaero.models.response.SegmentDetail;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversions between a loaded booking, the stored (added) booking and the row the booking list
 * shows.
 */
public final class ConvertKtKt {

    /**
     * Pattern the local departure and arrival strings are read with: date, a literal T, then time,
     * with no zone.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Pattern the list shows times in, with the month as its short name.
     */
    private static final String LIST_FORMAT = "dd MMM yyyy HH:mm";

    private ConvertKtKt() {
    }

    /**
     * The loaded booking as the one entry to store: PNR, contact last name, status, reservation
     * type, its latest segment departure and its segments.
     */
    public static List<ReservationAdded> getArrayReservations(LoadBookingData loadBookingData) {
        // The list always holds exactly one entry, built from the whole booking.
        List<ReservationAdded> reservations = new ArrayList<>();
        String lastDepartureTime = null;
        Date lastDeparture = null;
        // Keeps the segment with the latest departure. For departures at 10:00, 08:00 and 15:00 on
        // the same day, the first is taken because nothing is set yet, 08:00 is not after it, and
        // 15:00 replaces it.
        for (LoadBookingReservationSegment reservationSegment : loadBookingData.getReservationSegments()) {
            String departure = reservationSegment.getSegment().getDepartureDateTime().getLocal();
            Date departureDate = DateTimeUtility.parseDate(departure);
            // If a departure does not parse, lastDeparture stays null and the next segment
            // replaces it. Once a parsed date is held, an unparsable one never replaces it. If no
            // departure parses, the last segment's raw string is kept.
            if (lastDeparture == null || (departureDate != null && departureDate.after(lastDeparture))) {
                lastDeparture = departureDate;
                lastDepartureTime = departure;
            }
        }
        // Contact info may be absent, giving a null last name. Booking info is read without a
        // check, so it must be present.
        String lastName = loadBookingData.getContactInfo() != null ? loadBookingData.getContactInfo().getLastName() : null;
        reservations.add(new ReservationAdded(loadBookingData.getBookingInfoTO().getPnr(), lastName,
                loadBookingData.getBookingInfoTO().getStatus(), loadBookingData.getReservationType(),
                lastDepartureTime, loadBookingData.getReservationSegments()));
        return reservations;
    }

    /**
     * The stored bookings as booking list rows of type "added", one segment row per reservation
     * segment, times in the list format "dd MMM yyyy HH:mm".
     */
    public static List<MyReservationList> getArrayReservationsList(ArrayList<ReservationAdded> reservations, Activity activity) {
        // One row per stored record, in input order. An empty input gives an empty list.
        List<MyReservationList> list = new ArrayList<>();
        for (ReservationAdded reservation : reservations) {
            MyReservationList row = new MyReservationList();
            row.setPnr(reservation.getPnr());
            row.setContactLastName(reservation.getLastName());
            row.setPnrStatus(reservation.getStatus());
            row.setReservationType(reservation.getReservationType());
            // Every row made here is marked "added" and not flown, whatever its dates.
            row.setFlightType("added");
            row.setFlown(false);
            List<SegmentDetail> segmentDetails = new ArrayList<>();
            for (LoadBookingReservationSegment reservationSegment : reservation.getReservationSegments()) {
                // Splits the segment code on "/": the first part is the origin and the last is the
                // destination. "AAA/BBB/CCC" gives AAA and CCC, and a code without "/" gives the
                // same code for both.
                String[] codes = reservationSegment.getSegment().getSegmentCode().split("/");
                String origin = codes[0];
                String destination = codes[codes.length - 1];
                String departure = reservationSegment.getSegment().getDepartureDateTime().getLocal();
                String arrival = reservationSegment.getSegment().getArrivalDateTime().getLocal();
                SegmentDetail segmentDetail = new SegmentDetail();
                segmentDetail.setSegmentCode(reservationSegment.getSegment().getSegmentCode());
                segmentDetail.setOriginPoint(origin);
                segmentDetail.setDestinationPoint(destination);
                // Display text is the origin airport name, " / ", then the destination airport
                // name.
                segmentDetail.setOrignNDest(Utility.getAirportName(origin) + " / " + Utility.getAirportName(destination));
                segmentDetail.setFilghtDesignator(reservationSegment.getSegment().getFilghtDesignator());
                segmentDetail.setStatus(reservationSegment.getStatus());
                segmentDetail.setReturnFlag(reservationSegment.getReturnSegment());
                // Display times are reformatted from the server pattern to the list pattern, and
                // the raw departure is also stored as a long.
                segmentDetail.setDepartureDateTime(DateTimeUtility.convertDate(departure, SERVER_FORMAT, LIST_FORMAT));
                segmentDetail.setArrivalDateTime(DateTimeUtility.convertDate(arrival, SERVER_FORMAT, LIST_FORMAT));
                segmentDetail.setDepartureDateLong(DateTimeUtility.convertDateToLong(departure));
                segmentDetails.add(segmentDetail);
            }
            row.setSegmentDetails(segmentDetails);
            list.add(row);
        }
        return list;
    }
}
