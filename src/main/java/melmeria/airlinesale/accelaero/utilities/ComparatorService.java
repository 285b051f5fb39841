/*
 * Comparators that sort passengers and flight segments before the screens show them. Each compares
 * one field: RPH strings by length and then as text, pax sequence numbers as ints, and segment
 * flags as booleans with false first. With a stable sort such as Collections.sort, items that
 * compare equal keep their earlier order.
 */
package melmeria.airlinesale.accelaero.utilities;

import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo;
import melmeria.airlinesale.accelaero.models.response.SegmentDetail;

import java.util.Comparator;

/**
 * Sort orders used by the screens.
 */
public class ComparatorService {

    /**
     * Orders check-in passengers by RPH. A shorter RPH comes first, so numeric RPHs sort by
     * value ("2" before "10"); RPHs of equal length sort as text.
     */
    public static final Comparator<PassengerInfo> SORT_PASSENGER_BY_RPH = new Comparator<PassengerInfo>() {
        @Override
        public int compare(PassengerInfo first, PassengerInfo second) {
            // Both RPHs must be non-null, since length() is called on them. Example: "9" against
            // "10" returns 1 - 2 = -1, so "9" comes first, where plain text order would put "10"
            // first.
            String firstRph = first.getrPH();
            String secondRph = second.getrPH();
            if (firstRph.length() != secondRph.length()) {
                return firstRph.length() - secondRph.length();
            }
            return firstRph.compareTo(secondRph);
        }
    };

    /**
     * Orders passengers of the ancillary screens by pax sequence.
     */
    public static final Comparator<melmeria.airlinesale.accelaero.models.request.Passenger> SORT_BY_ANCILLARY_PASSENGER = new Comparator<melmeria.airlinesale.accelaero.models.request.Passenger>() {
        @Override
        public int compare(melmeria.airlinesale.accelaero.models.request.Passenger first, melmeria.airlinesale.accelaero.models.request.Passenger second) {
            // Ascending; Integer.compare cannot overflow as a subtraction of two sequences could.
            return Integer.compare(first.getPaxSequence(), second.getPaxSequence());
        }
    };

    /**
     * Orders the passengers of a loaded booking by pax sequence.
     */
    public static final Comparator<melmeria.airlinesale.accelaero.models.response.PassengerBook> SORT_BY_EDIT_PASSENGER = new Comparator<melmeria.airlinesale.accelaero.models.response.PassengerBook>() {
        @Override
        public int compare(melmeria.airlinesale.accelaero.models.response.PassengerBook first, melmeria.airlinesale.accelaero.models.response.PassengerBook second) {
            return Integer.compare(first.getPaxSequence(), second.getPaxSequence());
        }
    };

    /**
     * Orders the passengers of a confirmed reservation by pax sequence; a passenger without one
     * comes last.
     */
    public static final Comparator<melmeria.airlinesale.accelaero.models.response.PassengerConfirm> SORT_BY_PASSENGER = new Comparator<melmeria.airlinesale.accelaero.models.response.PassengerConfirm>() {
        @Override
        public int compare(melmeria.airlinesale.accelaero.models.response.PassengerConfirm first, melmeria.airlinesale.accelaero.models.response.PassengerConfirm second) {
            // Example: sequences 2, null, 1 sort as 1, 2, null. Two passengers without a sequence
            // compare equal, and so does a passenger whose sequence is exactly Integer.MAX_VALUE.
            int firstSequence = first.getPaxSequence() == null ? Integer.MAX_VALUE : first.getPaxSequence();
            int secondSequence = second.getPaxSequence() == null ? Integer.MAX_VALUE : second.getPaxSequence();
            return Integer.compare(firstSequence, secondSequence);
        }
    };

    /**
     * Orders booking segments outbound first, return segments after.
     */
    public static final Comparator<SegmentDetail> SORT_BY_RETURNING_FLAG = new Comparator<SegmentDetail>() {
        @Override
        public int compare(SegmentDetail first, SegmentDetail second) {
            // Boolean.compare puts false before true, so outbound (false) segments come first.
            return Boolean.compare(first.isReturnFlag(), second.isReturnFlag());
        }
    };

    /**
     * Orders booking segments by status: active segments first, cancelled ("CNX") ones after.
     */
    public static final Comparator<SegmentDetail> SORT_BY_BOOKING_STATUS = new Comparator<SegmentDetail>() {
        @Override
        public int compare(SegmentDetail first, SegmentDetail second) {
            // A null status does not equal "CNX", so such a segment counts as active.
            return Boolean.compare("CNX".equalsIgnoreCase(first.getStatus()), "CNX".equalsIgnoreCase(second.getStatus()));
        }
    };

    /**
     * Orders the ancillary scopes of a passenger by flight segment RPH, like SORT_PASSENGER_BY_RPH
     * (shorter first, then as text); scopes without an RPH (e.g. OND-scoped baggage) come last.
     */
    public static final Comparator<melmeria.airlinesale.accelaero.models.response.AncillaryScope> SORT_BY_RPH = new Comparator<melmeria.airlinesale.accelaero.models.response.AncillaryScope>() {
        @Override
        public int compare(melmeria.airlinesale.accelaero.models.response.AncillaryScope first, melmeria.airlinesale.accelaero.models.response.AncillaryScope second) {
            String firstRph = first.getScope() == null ? null : first.getScope().getFlightSegmentRPH();
            String secondRph = second.getScope() == null ? null : second.getScope().getFlightSegmentRPH();
            // A null RPH compares greater, so it sorts last, and two nulls compare equal. A null
            // scope counts the same as a null RPH.
            if (firstRph == null || secondRph == null) {
                return Boolean.compare(firstRph == null, secondRph == null);
            }
            if (firstRph.length() != secondRph.length()) {
                // Lengths are non-negative ints, so their difference cannot overflow.
                return firstRph.length() - secondRph.length();
            }
            return firstRph.compareTo(secondRph);
        }
    };
}
