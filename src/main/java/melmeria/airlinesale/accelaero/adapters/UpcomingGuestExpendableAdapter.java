/*
 * Shows one booking found by PNR search as a single, always-expanded group, followed by one child
 * per reservation segment and a final footer child. Which search screen's static PNR, last name
 * and departure date are read depends on whether a listener was given. setDataFromIdentifyApi
 * stores the check-in state, and the next footer bind uses it to choose the check-in button's
 * label and the flags it passes to the listener. Group and child views are recycled, so every bind
 * sets each visibility and text it uses.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.fragments.BookingDetailSearchFragment;
import melmeria.airlinesale.accelaero.fragments.GuestMyBookingFragment;
import melmeria.airlinesale.accelaero.fragments.ModificationPaymodeSelectFragment;
import melmeria.airlinesale.accelaero.fragments.editancillaries.EditAncillariesFragment;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightInfoDetail;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightLegInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerFlightInfo;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.MyReservationList;
import melmeria.airlinesale.accelaero.models.response.SegmentDetail;
import melmeria.airlinesale.accelaero.utilities.AppExetensionsKt;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The segments of one searched booking as an expandable list: one group (the booking: PNR and
 * status), one child per segment and a footer child with the booking-details (or make-payment)
 * button and, when a listener is given, the check-in button.
 */
public class UpcomingGuestExpendableAdapter extends BaseExpandableListAdapter {

    /**
     * Pattern of the segment's local departure time; toReservation converts it from this pattern
     * to LIST_FORMAT for the reservation it hands to the listener.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String LIST_FORMAT = "dd MMM yyyy HH:mm";

    /**
     * Callback for the footer's check-in button. Only the seven-argument constructor can supply
     * it, and whether it is present switches the adapter between search mode and guest mode.
     */
    public interface MyBookingReservationInterface {
        /**
         * isSegmentCheckedIn and isOnlineCheckIn are both false until setDataFromIdentifyApi has
         * given data; once it has, exactly one of them is true, depending on viewBoardingPass.
         * position is always the group position, 0.
         */
        void onClickCheckInButton(MyReservationList model, String reservationStatus, String paymentMessage,
                                  boolean isSegmentCheckedIn, boolean isOnlineCheckIn, CheckInPnrData checkInPnrData, int position);
    }

    /**
     * Null in guest mode. It also decides which fragment's static fields supply the PNR, last name
     * and date.
     */
    private final MyBookingReservationInterface listener;
    private final BaseActivity activity;
    private final ArrayList<LoadBookingReservationSegment> segments;
    private final String version;
    private final String status;
    private final String reservationType;
    /**
     * May be null, and is always null through the five-argument constructor; then the footer never
     * offers payment.
     */
    private final LoadBookingData loadBookingData;
    /**
     * Null until setDataFromIdentifyApi runs. The two flags below stay false until then, so the
     * footer shows plain check-in.
     */
    private CheckInPnrData checkInPnrData;
    /**
     * True when every passenger matched on an open leg is checked in.
     */
    private boolean viewBoardingPass;
    /**
     * True when some, but not all, matched passengers are checked in; never true at the same time
     * as viewBoardingPass.
     */
    private boolean partialCheckIn;

    public UpcomingGuestExpendableAdapter(BaseActivity activity, ArrayList<LoadBookingReservationSegment> segments,
                                          String version, String status, String reservationType) {
        // Guest mode: no listener and no booking data, so the footer has no check-in button and
        // always says booking details.
        this(null, activity, segments, version, status, reservationType, null);
    }

    public UpcomingGuestExpendableAdapter(MyBookingReservationInterface listener, BaseActivity activity,
                                          ArrayList<LoadBookingReservationSegment> segments, String version,
                                          String status, String reservationType, LoadBookingData loadBookingData) {
        this.listener = listener;
        this.activity = activity;
        this.segments = segments;
        this.version = version;
        this.status = status;
        this.reservationType = reservationType;
        this.loadBookingData = loadBookingData;
    }

    @Override
    public int getGroupCount() {
        // Always one group, the booking itself; all the segments are its children.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The one extra child is the footer, so even an empty segment list still has a footer
        // child. getChildView finds the footer through isLastChild, which relies on this count.
        return segments.size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The whole segment list stands for the single group.
        return segments;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The footer position has no segment, so it returns null.
        return childPosition < segments.size() ? segments.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private String getPnr() {
        // In listener mode these values come from BookingDetailSearchFragment's static fields,
        // otherwise from GuestMyBookingFragment's. The matching search must have set them before
        // any bind or click reads them.
        return listener != null ? BookingDetailSearchFragment.pnr : GuestMyBookingFragment.pnr;
    }

    private String getLastName() {
        return listener != null ? BookingDetailSearchFragment.lastName : GuestMyBookingFragment.lastName;
    }

    private String getDepartureDate() {
        return listener != null ? BookingDetailSearchFragment.deptDate : GuestMyBookingFragment.deptDate;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.pnritem, parent, false);
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);
        TextView previousFlight = convertView.findViewById(R.id.txt_previous_flight);
        TextView pnrText = convertView.findViewById(R.id.txt_pnr);
        TextView statusText = convertView.findViewById(R.id.bookingStatusTV);
        ImageView statusImage = convertView.findViewById(R.id.bookingStatusIV);
        // These three markers are hidden on every bind, because this adapter never shows them.
        previousFlight.setVisibility(View.GONE);
        convertView.findViewById(R.id.addedFlightTag).setVisibility(View.GONE);
        convertView.findViewById(R.id.deleteImg).setVisibility(View.GONE);
        pnrText.setText(String.format("%s %s", activity.getString(R.string.pnr).toUpperCase(), getPnr()));
        // CNX and OHD get their own text and icon. Any other status, including null, shows
        // confirmed, because equalsIgnoreCase on a literal returns false for null.
        if ("CNX".equalsIgnoreCase(status)) {
            statusText.setText(activity.getString(R.string.cancelled));
            statusImage.setImageResource(R.drawable.cancelled);
        } else if ("OHD".equalsIgnoreCase(status)) {
            statusText.setText(activity.getString(R.string.on_hold));
            statusImage.setImageResource(R.drawable.tick_on_hold);
        } else {
            statusText.setText(activity.getString(R.string.confirmed));
            statusImage.setImageResource(R.drawable.greenok);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_mybooking_layout, parent, false);
        }
        LinearLayout flightInfo = convertView.findViewById(R.id.bookingFlightInfoLL);
        LinearLayout changeBooking = convertView.findViewById(R.id.ll_change_booking);
        LinearLayout topLayout = convertView.findViewById(R.id.myBookingTopLL);
        // The view with id btn_cancel_booking serves here as the check-in button.
        Button checkInButton = convertView.findViewById(R.id.btn_cancel_booking);
        Button changeButton = convertView.findViewById(R.id.btn_change_booking);

        // Every child except the last is a segment: with n segments, children 0 to n-1 bind
        // segments 0 to n-1 and child n is the footer.
        if (!isLastChild) {
            bindSegment(convertView, segments.get(childPosition), childPosition);
            // Both branches set visibility and background explicitly, because the same recycled
            // view can come back as either a segment or the footer.
            flightInfo.setVisibility(View.VISIBLE);
            changeBooking.setVisibility(View.GONE);
            topLayout.setBackgroundResource(R.drawable.shadow_sides);
            return convertView;
        }

        flightInfo.setVisibility(View.GONE);
        topLayout.setBackgroundResource(R.drawable.shadow_bottom_grey);
        // The footer of a cancelled booking has no buttons, only the plain bottom shadow.
        if ("CNX".equalsIgnoreCase(status)) {
            changeBooking.setVisibility(View.GONE);
            topLayout.setBackgroundResource(R.drawable.shadow_bottom);
            return convertView;
        }
        changeBooking.setVisibility(View.VISIBLE);
        // Payment is offered only when the booking data and its booking info are present and
        // report a balance; otherwise the button says booking details.
        boolean balanceAvailable = loadBookingData != null && loadBookingData.getBookingInfoTO() != null
                && loadBookingData.getBookingInfoTO().getBalanceAvailable();
        // Kept final so the click lambda can pass the same label to the listener, which tells the
        // caller which text the button showed.
        final String paymentMessage = activity.getString(balanceAvailable ? R.string.make_payment : R.string.booking_details);
        changeButton.setText(paymentMessage);
        changeButton.setOnClickListener(v -> onChangeBookingClicked());

        // The check-in target is the first segment that is neither cancelled nor flown, or null
        // when there is none.
        LoadBookingReservationSegment checkInSegment = findCheckInSegment();
        // Check-in appears only in listener mode, only for status CNF (ignoring case, so OHD and
        // all others are excluded), only with a target segment, and only when showCheckInButton
        // accepts that segment's carrier and local departure time.
        boolean checkInOpen = listener != null && "CNF".equalsIgnoreCase(status) && checkInSegment != null
                && AppExetensionsKt.showCheckInButton(checkInSegment.getSegment().getCarrierCode(),
                checkInSegment.getSegment().getDepartureDateTime().getLocal());
        if (checkInOpen) {
            checkInButton.setVisibility(View.VISIBLE);
            // viewBoardingPass is checked first. setDataFromIdentifyApi never sets both flags, and
            // when both are false the button offers plain check-in.
            if (viewBoardingPass) {
                checkInButton.setText(activity.getString(R.string.view_boarding_card_label));
                checkInButton.setBackgroundResource(R.drawable.card_with_circuler_corner_btn_bg);
            } else if (partialCheckIn) {
                checkInButton.setText(activity.getString(R.string.complete_partial_passenger_check_in));
                checkInButton.setBackgroundResource(R.drawable.card_with_circuler_corner_dark_blue_transparent_bg);
            } else {
                checkInButton.setText(activity.getString(R.string.check_in));
                checkInButton.setBackgroundResource(R.drawable.card_with_circuler_corner_dark_blue_transparent_bg);
            }
            // The lambda captures checkInSegment from this bind but reads checkInPnrData and
            // viewBoardingPass only when clicked, so check-in data that arrives after the bind
            // still changes the flags passed.
            checkInButton.setOnClickListener(v -> listener.onClickCheckInButton(toReservation(checkInSegment), status,
                    paymentMessage, checkInPnrData != null && viewBoardingPass,
                    checkInPnrData != null && !viewBoardingPass, checkInPnrData, groupPosition));
        } else {
            checkInButton.setVisibility(View.GONE);
        }
        // The separator copies the check-in button's visibility, so it appears and disappears with
        // it.
        convertView.findViewById(R.id.spaceViewSeparoter).setVisibility(checkInButton.getVisibility());
        return convertView;
    }

    private void bindSegment(View view, LoadBookingReservationSegment reservationSegment, int position) {
        TextView origin = view.findViewById(R.id.txt_origin);
        TextView destination = view.findViewById(R.id.txt_destination);
        TextView date = view.findViewById(R.id.txt_date);
        TextView passenger = view.findViewById(R.id.txt_passenger);
        TextView statusText = view.findViewById(R.id.txt_status);
        TextView title = view.findViewById(R.id.title_departing);
        ImageView statusImage = view.findViewById(R.id.iv_status);

        // As in the summary rows, a code with intermediate stops shows only its first and last
        // airports.
        String[] codes = reservationSegment.getSegment().getSegmentCode().split("/");
        origin.setText(codes[0]);
        destination.setText(codes[codes.length - 1]);
        String departure = reservationSegment.getSegment().getDepartureDateTime().getLocal();
        // Date and time go on two lines, both taken from the local departure time.
        date.setText(String.format("%s\n%s", DateTimeUtility.convertDateToDate(departure), DateTimeUtility.convertDateToTime(departure)));

        // Cancellation is decided by the segment's own status, independently of the booking's
        // status.
        boolean cancelled = "CNX".equalsIgnoreCase(reservationSegment.getStatus());
        // Set visible first, so a recycled view left INVISIBLE by a complex-reservation bind shows
        // its title again.
        title.setVisibility(View.VISIBLE);
        if ("RES_COMPLEX".equals(reservationType)) {
            title.setText(activity.getString(R.string.your_flights));
            // A RES_COMPLEX booking gets a single heading on the first child. Later children keep
            // the title's space through INVISIBLE, so their rows stay aligned.
            title.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        } else if (cancelled) {
            title.setText(activity.getString(R.string.cancelled));
        } else if (reservationSegment.getReturnSegment()) {
            title.setText(activity.getString(R.string.arrival1));
        } else {
            title.setText(activity.getString(R.string.departing));
        }

        if (cancelled) {
            statusText.setText(activity.getString(R.string.cancelled));
            statusImage.setImageResource(R.drawable.cancelled);
        } else {
            statusText.setText(activity.getString(R.string.confirmed));
            statusImage.setImageResource(R.drawable.greenok);
        }
        String designator = reservationSegment.getSegment().getFilghtDesignator();
        // Without a designator the text is blank, even when a pax count is known. A designator D
        // with pax "2" gives "D", a line break and "2 Pax".
        if (TextUtils.isEmpty(designator)) {
            passenger.setText("");
        } else if (!TextUtils.isEmpty(reservationSegment.getPaxNo())) {
            passenger.setText(designator + "\n" + reservationSegment.getPaxNo() + " Pax");
        } else {
            passenger.setText(designator);
        }
    }

    /**
     * On hold: pay the booking; cancelled: not allowed; otherwise the booking details screen for
     * this guest booking.
     */
    private void onChangeBookingClicked() {
        // The status is read at click time. The on-hold and booking-details screens both receive
        // the PNR, last name and departure date, under partly different keys.
        if ("OHD".equalsIgnoreCase(status)) {
            Bundle bundle = new Bundle();
            bundle.putString("navigation_from", "on_hold_booking");
            bundle.putString("myBooking", getPnr());
            bundle.putString("lastName", getLastName());
            bundle.putString("Departure", getDepartureDate());
            activity.replaceFragment(R.id.fl_main, new ModificationPaymodeSelectFragment(), true, bundle);
        } else if ("CNX".equalsIgnoreCase(status)) {
            activity.showToast(activity.getString(R.string.booking_detail_not_allowed));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("USER", "GUEST");
            bundle.putString("checkinPnr", getPnr());
            bundle.putString("Departure", getDepartureDate());
            bundle.putString("lastName", getLastName());
            bundle.putString("FLIGHT_TYPE", activity.getString(R.string.upcoming_flight));
            activity.replaceFragment(R.id.fl_main, new EditAncillariesFragment(), true, bundle);
        }
    }

    /**
     * The first confirmed segment not yet flown: the one check-in is offered for.
     */
    private LoadBookingReservationSegment findCheckInSegment() {
        // Segments are scanned in list order, so the earliest listed eligible segment wins,
        // whatever its departure time.
        for (LoadBookingReservationSegment reservationSegment : segments) {
            if (!"CNX".equalsIgnoreCase(reservationSegment.getStatus()) && !reservationSegment.getFlownSegment()) {
                return reservationSegment;
            }
        }
        return null;
    }

    /**
     * The booking as the check-in callers read it: PNR and the check-in segment (origin and
     * departure in the list format).
     */
    private MyReservationList toReservation(LoadBookingReservationSegment reservationSegment) {
        // A fresh object is built on each click with exactly one segment detail, the check-in
        // target, even for bookings with several segments.
        MyReservationList reservation = new MyReservationList();
        reservation.setPnr(getPnr());
        reservation.setContactLastName(getLastName());
        reservation.setPnrStatus(status);
        reservation.setReservationType(reservationType);
        String[] codes = reservationSegment.getSegment().getSegmentCode().split("/");
        SegmentDetail segmentDetail = new SegmentDetail();
        segmentDetail.setSegmentCode(reservationSegment.getSegment().getSegmentCode());
        segmentDetail.setOriginPoint(codes[0]);
        segmentDetail.setDestinationPoint(codes[codes.length - 1]);
        segmentDetail.setFilghtDesignator(reservationSegment.getSegment().getFilghtDesignator());
        segmentDetail.setStatus(reservationSegment.getStatus());
        segmentDetail.setDepartureDateTime(DateTimeUtility.convertDate(
                reservationSegment.getSegment().getDepartureDateTime().getLocal(), SERVER_FORMAT, LIST_FORMAT));
        List<SegmentDetail> segmentDetails = new ArrayList<>();
        segmentDetails.add(segmentDetail);
        reservation.setSegmentDetails(segmentDetails);
        return reservation;
    }

    /**
     * Takes the check-in search answer for this booking: on the legs open for check-in ("2"), all
     * passengers checked in ("2") shows the boarding card, some shows complete-partial check-in,
     * none shows check-in.
     */
    public void setDataFromIdentifyApi(CheckInPnrData data, int position) {
        // The data is stored before counting, so the click flags see it even when no open leg
        // matches.
        checkInPnrData = data;
        int passengers = 0;
        int checkedIn = 0;
        // When legs or passenger info are missing, both counts stay 0, both flags become false and
        // the footer shows plain check-in.
        if (data.getFlightInfoDetails() != null && data.getPassengerFlightInfo() != null) {
            for (FlightInfoDetail flightInfoDetail : data.getFlightInfoDetails()) {
                for (FlightLegInfo leg : flightInfoDetail.getFlightLegInfo()) {
                    // Only legs with status "2" are counted. A passenger is counted once for each
                    // open leg they match, so two open legs with two passengers each give
                    // passengers 4.
                    if (!"2".equalsIgnoreCase(leg.getFlightStatus())) {
                        continue;
                    }
                    for (PassengerFlightInfo passengerFlightInfo : data.getPassengerFlightInfo()) {
                        // The RPH values on both sides are trimmed before AppUtils.isMatchString
                        // compares them.
                        if (AppUtils.isMatchString(passengerFlightInfo.getFlightRPH().trim(), leg.getrPH().trim())) {
                            passengers++;
                            if ("2".equalsIgnoreCase(passengerFlightInfo.getCheckInStatus())) {
                                checkedIn++;
                            }
                        }
                    }
                }
            }
        }
        // With 4 matches and 4 checked in, the boarding card shows; 1 of 4 gives partial; 0 of 4
        // gives neither. The passengers > 0 guard keeps zero matches from counting as everyone
        // checked in.
        viewBoardingPass = passengers > 0 && checkedIn == passengers;
        partialCheckIn = checkedIn > 0 && checkedIn < passengers;
        // Redraws the list, so the footer rebuilds its check-in button from the new flags.
        notifyDataSetChanged();
    }
}
