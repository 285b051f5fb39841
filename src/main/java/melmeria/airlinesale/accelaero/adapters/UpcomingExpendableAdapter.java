/*
 * Feeds an ExpandableListView of flight bookings, where each group is one reservation and its
 * children are one row per flight segment plus a trailing footer row with the booking-details and
 * check-in buttons. setData splits the reservations into upcoming, past-dated upcoming and other
 * bookings, sorts each part, and records which group positions carry the "upcoming" and "previous"
 * section labels. setDataFromIdentifyApi takes check-in responses one at a time and sets each
 * matching reservation's boarding-pass, check-in or partial check-in flag before refreshing the
 * list. While a child row is bound, the collected responses are deduplicated and mapped to
 * reservations by PNR, so a button click can pass the matching response to the MyBookingInterface
 * listener.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.fragments.ModificationPaymodeSelectFragment;
import melmeria.airlinesale.accelaero.fragments.editancillaries.EditAncillariesFragment;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightInfoDetail;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightLegInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerFlightInfo;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.MyReservationList;
import melmeria.airlinesale.accelaero.models.response.SegmentDetail;
import melmeria.airlinesale.accelaero.utilities.AppExetensionsKt;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.Context;
import android.database.DataSetObserver;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpcomingExpendableAdapter extends BaseExpandableListAdapter {

    /**
     * Receives every check-in, delete and details callback raised from the rows; it is never
     * null-checked, so it must be set before any click.
     */
    MyBookingInterface listener;
    private final BaseActivity activity;
    /**
     * Backs the groups in the order shown. setData replaces it with a newly built, sorted list,
     * and setDataFromIdentifyApi changes the button flags on its elements in place.
     */
    private ArrayList<MyReservationList> reservations;
    /**
     * Read only by the footer, to choose between the "make payment" and "booking details" button
     * labels; when it is null the label is "booking details".
     */
    LoadBookingData loadBookingData;
    /**
     * Position of the first return segment in the group being bound, or -1. It is shared scratch
     * state, recomputed at the start of every getChildView, so it only holds for the group
     * currently being bound.
     */
    private int returnSegmentIndex = -1;
    /**
     * Position of the first non-return cancelled segment in the group being bound, or -1;
     * recomputed on every child bind like returnSegmentIndex.
     */
    private int cancelledSegmentIndex = -1;
    /**
     * Collects the responses passed to setDataFromIdentifyApi. Child binding deduplicates it and
     * rebuilds pnrToCheckInData from it, and a check-in button click empties it.
     */
    private ArrayList<CheckInPnrData> checkInDataList = new ArrayList<>();
    /**
     * Maps reservation objects to their check-in response, keyed by MyReservationList itself.
     * Reservations without a matching PNR have no entry, so a lookup for them gives null.
     */
    private final Map<MyReservationList, CheckInPnrData> pnrToCheckInData = new HashMap<>();
    private CheckInPnrData checkInPnrData;
    /**
     * Keyed by group position, not by PNR, so the stored decisions only stay valid while the order
     * is unchanged; setData clears the tracker after reordering.
     */
    private Map<Integer, Boolean> executionTracker = new HashMap<>();
    /**
     * Group position whose header shows the "upcoming flight" label, or -1 to show it on no group.
     */
    private int upcomingGroupIndex = -1;
    /**
     * Group position whose header shows the "previous flights" label, or -1 to show it on no
     * group.
     */
    private int previousGroupIndex = -1;

    /**
     * Callbacks raised from the rows. In onClickCheckInButton, viewBoardingPass=true asks to open
     * the boarding pass and checkInBtn=true asks to start check-in; groupPosition is the group
     * whose footer was clicked.
     */
    public interface MyBookingInterface {
        void onClickCheckInButton(MyReservationList item, boolean viewBoardingPass, boolean checkInBtn, CheckInPnrData checkInPnrData, int groupPosition);

        void onClickDeleteReservation(MyReservationList reservationList);

        void onClickDetailsState();
    }

    public UpcomingExpendableAdapter(MyBookingInterface listener, BaseActivity activity,
                                     ArrayList<MyReservationList> reservations) {

        this.listener = listener;
        this.activity = activity;
        this.reservations = reservations;
    }

    /**
     * Linear scan that returns the position of the first reservation with this PNR, or -1. The pnr
     * argument must be non-null because equals is called on it; a reservation with a null PNR
     * simply never matches.
     */
    private int findReservationIndex(String pnr, ArrayList<MyReservationList> reservations) {
        for (int i = 0; i < reservations.size(); i++) {
            if (pnr.equals(reservations.get(i).getPnr())) {
                return i;
            }
        }
        return -1; // Return -1 if no matching reservation is found
    }

    /**
     * Rebuilds pnrToCheckInData in two passes: first it indexes the responses by the PNR in the
     * first passenger's first booking reference, then it looks each reservation's PNR up in that
     * index. If two responses share a PNR, the later one in the list wins. Several reservations
     * with the same PNR all map to the same response.
     */
    private void mapCheckInDataToReservations() {
        // Cleared first so that a response no longer in checkInDataList cannot leave a stale entry
        // behind.
        pnrToCheckInData.clear();

        if (reservations != null && checkInDataList != null) {
            // Create a map of PNRs to CheckInPnrData for efficient lookup
            Map<String, CheckInPnrData> pnrMap = new HashMap<>();
            for (CheckInPnrData checkInData : checkInDataList) {
                // Extract PNR from the PassengerInfo -> BookingInfo -> BookingReferenceID
                if (checkInData.getPassengerInfo() != null &&
                        !checkInData.getPassengerInfo().isEmpty() && checkInData.getPassengerInfo().get(0).getBookingInfo() != null &&
                        checkInData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID() != null &&
                        !checkInData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().isEmpty()) {

                    // Get the PNR from the BookingReferenceID
                    String pnr = checkInData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().get(0).getiD();

                    // Map the PNR to checkInData if PNR is valid
                    if (pnr != null && !pnr.isEmpty()) {
                        pnrMap.put(pnr, checkInData);
                    }
                }
            }

            // Map each flightDetail to the corresponding CheckInPnrData using the PNR
            for (MyReservationList flightDetail : reservations) {
                if (flightDetail.getPnr() != null) {
                    CheckInPnrData matchingCheckInData = pnrMap.get(flightDetail.getPnr());
                    if (matchingCheckInData != null) {
                        pnrToCheckInData.put(flightDetail, matchingCheckInData);
                    } else {
                        // No matching checkInData found for the flightDetail
                    }
                }
            }
        }
    }
    /**
     * One group per reservation.
     */
    @Override
    public int getGroupCount() {
        return reservations.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The segment rows plus one footer row. For example, 2 segments give 3 children, where
        // positions 0 and 1 are segments and 2 is the footer. With no segment list the group has
        // only the footer.
        if (reservations.get(groupPosition).getSegmentDetails() == null)
            return 1;
        return reservations.get(groupPosition).getSegmentDetails().size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return reservations.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for -1 positions and for positions past the segment list, such as the
        // footer position, which equals the segment count. getChildView relies on this null.
        if (groupPosition == -1 || childPosition == -1)
            return null;
        if (reservations.size() <= groupPosition ||
                reservations.get(groupPosition).getSegmentDetails().size() <= childPosition)
            return null;
        return reservations.get(groupPosition).getSegmentDetails().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so an id names a slot in the current order rather than a
        // particular reservation.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so children at the same position in different groups
        // share an id.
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

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // View-holder pattern: the pnritem layout is inflated only when no view is recycled, and
        // the looked-up views are cached in the view's tag.
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pnritem, null);
            holder.txtPreviousFlight = convertView.findViewById(R.id.txt_previous_flight);
            holder.txtPnr = convertView.findViewById(R.id.txt_pnr);
            holder.bookingStatusTV = convertView.findViewById(R.id.bookingStatusTV);
            holder.addedFlightTag = convertView.findViewById(R.id.addedFlightTag);
            holder.deleteImg = convertView.findViewById(R.id.deleteImg);
            holder.viewDeleteClick = convertView.findViewById(R.id.viewDeleteClick);
            holder.bookingStatusIV = convertView.findViewById(R.id.bookingStatusIV);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        ((ExpandableListView) parent).expandGroup(groupPosition);
        MyReservationList r = reservations.get(groupPosition);

        // Each section label appears only on the header at the group position recorded by setData.
        boolean isUpcomingHeader = groupPosition == upcomingGroupIndex;
        boolean isPreviousHeader = groupPosition == previousGroupIndex;

        if (isUpcomingHeader) {
            holder.txtPreviousFlight.setText(activity.getString(R.string.upcoming_flight));
            holder.txtPreviousFlight.setVisibility(View.VISIBLE);
        } else if (isPreviousHeader) {
            holder.txtPreviousFlight.setText(activity.getString(R.string.previous_flights));
            holder.txtPreviousFlight.setVisibility(View.VISIBLE);
        } else {
            holder.txtPreviousFlight.setVisibility(View.GONE);
        }

        // The "added" tag and the delete icon show only for reservations whose flight type is
        // "added" (case-insensitive); getFlightType must be non-null here.
        holder.addedFlightTag.setVisibility(r.getFlightType().equalsIgnoreCase("added") ? View.VISIBLE : View.GONE);
        holder.deleteImg.setVisibility(r.getFlightType().equalsIgnoreCase("added") ? View.VISIBLE : View.GONE);

        // Listeners are set again on every bind so that a recycled view acts on the reservation
        // now bound. All three targets raise the same delete callback.
        holder.deleteImg.setOnClickListener(v -> onDeleteFlightClick(r, v));
        holder.viewDeleteClick.setOnClickListener(v -> onDeleteBookingClick(r, v));
        holder.addedFlightTag.setOnClickListener(v -> onDeleteAddedFlightClick(r, v));
        holder.txtPnr.setText(String.format("%s %s", this.activity.getString(R.string.pnr).toUpperCase(), r.getPnr()));
        // Header status mapping: CNX shows cancelled, OHD shows on hold, and any other status,
        // including null, shows confirmed.
        if (reservations.get(groupPosition).getPnrStatus() != null &&
                reservations.get(groupPosition).getPnrStatus().equalsIgnoreCase("CNX")) {
            holder.bookingStatusTV.setText(activity.getResources().getString(R.string.cancelled));
            holder.bookingStatusIV.setImageResource(R.drawable.cancelled);
        } else if (reservations.get(groupPosition).getPnrStatus() != null &&
                reservations.get(groupPosition).getPnrStatus().equalsIgnoreCase("OHD")) {
            holder.bookingStatusTV.setText(activity.getResources().getString(R.string.on_hold));
            holder.bookingStatusIV.setImageResource(R.drawable.tick_on_hold);
        } else {
            holder.bookingStatusTV.setText(activity.getResources().getString(R.string.confirmed));
            holder.bookingStatusIV.setImageResource(R.drawable.greenok);
        }
        return convertView;
    }

    /**
     * Each of the three delete handlers ignores the clicked view and forwards only the
     * reservation.
     */
    private void onDeleteFlightClick(MyReservationList r, View view) {
        listener.onClickDeleteReservation(r);
    }

    private void onDeleteBookingClick(MyReservationList r, View view) {
        listener.onClickDeleteReservation(r);
    }

    private void onDeleteAddedFlightClick(MyReservationList r, View view) {
        listener.onClickDeleteReservation(r);
    }


    /**
     * Binds either a segment row (route, date, label, status, passengers) or the group's footer
     * row (booking-details and check-in buttons), reusing a cached ChildViewHolder when the view
     * is recycled.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_mybooking_layout, null);
            holder.txtOrigin = convertView.findViewById(R.id.txt_origin);
            holder.txtDestination = convertView.findViewById(R.id.txt_destination);
            holder.txtDate = convertView.findViewById(R.id.txt_date);
            holder.txtPassenger = convertView.findViewById(R.id.txt_passenger);
            holder.txtStatus = convertView.findViewById(R.id.txt_status);
            holder.ivStatus = convertView.findViewById(R.id.iv_status);
            holder.llChangeBooking = convertView.findViewById(R.id.ll_change_booking);
            holder.btnCancelBooking = convertView.findViewById(R.id.btn_cancel_booking);
            holder.btnChangeBooking = convertView.findViewById(R.id.btn_change_booking);
            holder.viewExp = convertView.findViewById(R.id.view_exp);
            holder.spaceViewSeparator = convertView.findViewById(R.id.spaceViewSeparoter);
            holder.titleDeparting = convertView.findViewById(R.id.title_departing);
            holder.myBookingTopLL = convertView.findViewById(R.id.myBookingTopLL);
            holder.bookingFlightInfoLL = convertView.findViewById(R.id.bookingFlightInfoLL);
            holder.changeBookingLL = convertView.findViewById(R.id.changeBookingLL);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Both indices are recomputed for this group before the labels below read them, because
        // the fields are shared across all groups.
        updateReturnSegmentIndex(groupPosition);

        updateCancelledSegmentIndex(groupPosition);

        // The last child is the footer row; it reuses the previous segment
        SegmentDetail child;
        // With 2 segments the footer is child 2, so it reads segment 1. Only the footer's buttons
        // are filled in, but the reservation data they need comes from the group.
        if (isLastChild) {
            child = (SegmentDetail) getChild(groupPosition, childPosition - 1);
        } else {
            child = (SegmentDetail) getChild(groupPosition, childPosition);
        }

        // Falls back to the preceding segment when the lookup gives null for a non-footer
        // position.
        if (child == null) {
            child = (SegmentDetail) getChild(groupPosition, childPosition - 1);
        }
        if (!isLastChild) {
            holder.bookingFlightInfoLL.setVisibility(View.VISIBLE);
            String[] segmentCode;
            // The segment code is split on "/", with origin taken from the first part and
            // destination from the last; for "AAA/BBB/CCC" the row shows AAA to CCC and BBB is not
            // shown. A null code leaves both fields blank.
            if (child.getSegmentCode() != null)
                segmentCode = child.getSegmentCode().split("/");
            else
                segmentCode = new String[]{"", ""};

            holder.txtOrigin.setText(segmentCode[0]);
            holder.txtDestination.setText(segmentCode[segmentCode.length - 1]);
            String date = DateTimeUtility.convertDateToDate(child.getDepartureDateTime());
            String time = DateTimeUtility.convertDateToTime(child.getDepartureDateTime());

            // Label for the Departure, Arrival and Cancelled Segment
            if (reservations.get(groupPosition).getReservationType() != null &&
                    reservations.get(groupPosition).getReservationType().equals("RES_COMPLEX")) {
                if (childPosition == 0) {
                    holder.titleDeparting.setVisibility(View.VISIBLE);
                    holder.titleDeparting.setText(activity.getResources().getString(R.string.your_flights));
                } else {
                    holder.titleDeparting.setVisibility(View.INVISIBLE);
                }
            } //Single Leg Departure Label
            else if (  //Return false and cancel
                    (childPosition == 0 &&
                            !child.isReturnFlag() &&
                            !child.getStatus().equalsIgnoreCase("CNX"))) {

                holder.titleDeparting.setVisibility(View.VISIBLE);
                holder.titleDeparting.setText(activity.getResources().getString(R.string.departing));
            }//Single And Multi Leg Arrival Label
            else if (returnSegmentIndex == childPosition) {
                holder.titleDeparting.setVisibility(View.VISIBLE);
                holder.titleDeparting.setText(activity.getResources().getString(R.string.arrival1));
            }
            //Single and Multi Leg Cancelled Label
            else if (cancelledSegmentIndex == childPosition && !child.isReturnFlag() && (child.getStatus().equalsIgnoreCase("CNX"))) {
                holder.titleDeparting.setVisibility(View.VISIBLE);
                holder.titleDeparting.setText(activity.getResources().getString(R.string.cancelled));
            } else {
                holder.titleDeparting.setVisibility(View.INVISIBLE);
            }

            // status of segment
            holder.txtDate.setText(String.format("%s\n%s", date, time));
            String status = child.getStatus();
            if (status.equalsIgnoreCase("CNF")) {
                holder.txtStatus.setText(activity.getResources().getString(R.string.confirmed));
                holder.ivStatus.setImageResource(R.drawable.greenok);
            } else if (status.equalsIgnoreCase("CNX")) {
                holder.txtStatus.setText(activity.getResources().getString(R.string.cancelled));
                holder.ivStatus.setImageResource(R.drawable.cancelled);
            }
            // show flight designator and passenger count
            if (groupPosition >= 0 && groupPosition < reservations.size() && reservations.get(groupPosition).getTravellerQuantity() != null) {
                int passengerCount = reservations.get(groupPosition).getTravellerQuantity().getAdultCount() +
                        reservations.get(groupPosition).getTravellerQuantity().getInfantCount() + reservations.get(groupPosition).getTravellerQuantity().getChildCount();
                holder.txtPassenger.setText(TextUtils.isEmpty(child.getFilghtDesignator()) ? "" : child.getFilghtDesignator() + "\n" + passengerCount + " Pax");
            } else {
                holder.txtPassenger.setText(TextUtils.isEmpty(child.getFilghtDesignator()) ? "" : child.getFilghtDesignator());
            }
        } else {
            // The footer row hides the segment block and shows only the footer buttons.
            holder.bookingFlightInfoLL.setVisibility(View.GONE);
        }
        // change booking
        if (isLastChild) {
            // Cancelled PNRs get no footer buttons and a bottom shadow. Other PNRs show the button
            // labelled "make payment" when the booking reports a balance, and "booking details"
            // otherwise.
            if (reservations.get(groupPosition).getPnrStatus() != null &&
                    reservations.get(groupPosition).getPnrStatus().equalsIgnoreCase("CNX")) {
                holder.llChangeBooking.setVisibility(View.GONE);
                holder.myBookingTopLL.setBackgroundResource(R.drawable.shadow_bottom);
            } else {
                if (loadBookingData != null &&
                        loadBookingData.getBookingInfoTO() != null &&
                        loadBookingData.getBookingInfoTO().getBalanceAvailable()) {
                    holder.llChangeBooking.setVisibility(View.VISIBLE);
                    holder.btnChangeBooking.setText(activity.getResources().getString(R.string.make_payment));
                    holder.myBookingTopLL.setBackgroundResource(R.drawable.shadow_bottom_grey);
                } else {
                    holder.llChangeBooking.setVisibility(View.VISIBLE);
                    holder.btnChangeBooking.setText(activity.getResources().getString(R.string.booking_details));
                    holder.myBookingTopLL.setBackgroundResource(R.drawable.shadow_bottom_grey);
                }
            }
        } else {
            // Segment rows show no footer and use the side shadow, so the rows of a group join
            // into one card.
            holder.llChangeBooking.setVisibility(View.GONE);
            holder.myBookingTopLL.setBackgroundResource(R.drawable.shadow_sides);
        }

        MyReservationList reservation = reservations.get(groupPosition);

        // The branch taken depends on the PNR status, not on the balance that chose the label. OHD
        // opens payment-mode selection with the PNR, contact last name and first segment's
        // departure; CNX shows a toast; anything else raises onClickDetailsState and then opens
        // ancillary editing with the reservation.
        holder.btnChangeBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("OHD".equalsIgnoreCase(reservation.getPnrStatus())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("navigation_from", "on_hold_booking");
                    bundle.putString("myBooking", reservation.getPnr());
                    bundle.putString("lastName", reservation.getContactLastName());
                    bundle.putString("Departure",
                            (DateTimeUtility.convertMyBookingTime(reservation.getSegmentDetails().get(0).getDepartureDateTime())));
                    activity.replaceFragment(R.id.fl_main, new ModificationPaymodeSelectFragment(), true, bundle);
                } else if ("CNX".equalsIgnoreCase(reservation.getPnrStatus())) {
                    activity.showToast(activity.getResources().getString(R.string.booking_detail_not_allowed));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("modifyFlight", reservation);
                    bundle.putString("USER", "LOGIN");
                    bundle.putString("FLIGHT_TYPE", activity.getResources().getString(R.string.upcoming_flight));
                    listener.onClickDetailsState();
                    activity.replaceFragment(R.id.fl_main, new EditAncillariesFragment(), true, bundle);
                }
            }
        });

        // The button is reset on every bind because rows are recycled. Its tag carries the group
        // position that the click handler reads back.
        holder.btnCancelBooking.setVisibility(View.GONE);
        holder.btnCancelBooking.setText("");
        holder.btnCancelBooking.setTag(groupPosition);
        holder.btnCancelBooking.setText(activity.getResources().getString(R.string.check_in));

        // Decides on the first bind of a group, until setData or resetExecutionTracker clears the
        // tracker, whether the Check-in button is shown for a confirmed PNR, and keeps the answer.
        // A later bind of an eligible group decides again, so the button is shown again; for an
        // ineligible one the block is skipped, and the button keeps the GONE set above unless one
        // of the reservation flags below shows it.
        if (!executionTracker.containsKey(groupPosition) || executionTracker.get(groupPosition)) {
            // Decide whether the Check-in button is shown
            SegmentDetail sDetail= reservation.getSegmentDetails().get(0);
            // Passes the first two characters of the first segment's flight designator and its
            // converted departure time to the extension that decides eligibility; the designator
            // must be at least two characters long. Only confirmed (CNF) PNRs show the button from
            // this decision, but the result is stored for every status.
            boolean showCheckInButton = AppExetensionsKt.showCheckInButton(sDetail.getFilghtDesignator().substring(0, 2), DateTimeUtility.convertMyBookingTime(sDetail.getDepartureDateTime()));
            if("CNF".equalsIgnoreCase(reservations.get(groupPosition).getPnrStatus())){
                if (!showCheckInButton) {
                    holder.btnCancelBooking.setVisibility(View.GONE);
                } else {
                    holder.btnCancelBooking.setVisibility(View.VISIBLE);
                    holder.btnCancelBooking.setText(activity.getString(R.string.check_in));
                    holder.btnCancelBooking.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_dark_blue_transparent_bg));
                }
            }
            executionTracker.put(groupPosition, showCheckInButton);
        }

        // Runs on every child bind while responses are pending, so pnrToCheckInData reflects the
        // latest responses before the button can be clicked.
        if (checkInDataList != null && checkInDataList.size() > 0) {
            checkInDataList = Utility.removeDuplicates(checkInDataList);
            mapCheckInDataToReservations();
        }

        // 1. Use isViewBoardingPass which is already set by setDataFromIdentifyApi
        if (reservations.get(groupPosition).isViewBoardingPass()) {
            holder.btnCancelBooking.setVisibility(View.VISIBLE);
            holder.btnCancelBooking.setText(activity.getResources().getString(R.string.view_boarding_card_label));
            holder.btnCancelBooking.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_btn_bg));
        }
        // 2. If no boarding passes, show Check-in button if the check-in flag is set
        else if (reservations.get(groupPosition).isCheckInBtn()) {
            holder.btnCancelBooking.setVisibility(View.VISIBLE);
            holder.btnCancelBooking.setText(activity.getResources().getString(R.string.check_in));
            holder.btnCancelBooking.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_dark_blue_transparent_bg));
        }

        // 3. If partial check-in flag is set, show the complete partial check-in button
        else if (reservations.get(groupPosition).isPartialCheckInBtn()) {

            holder.btnCancelBooking.setVisibility(View.VISIBLE);
            holder.btnCancelBooking.setText(activity.getResources().getString(R.string.complete_partial_passenger_check_in));
            holder.btnCancelBooking.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_dark_blue_transparent_bg));
        }

        // The separator follows the button; only GONE hides it, and any other visibility shows it.
        holder.spaceViewSeparator.setVisibility(holder.btnCancelBooking.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);

        // The click reads the group position from the tag set during the bind. For a non-cancelled
        // upcoming or added reservation, it raises onClickCheckInButton in view mode if the
        // boarding-pass flag is set, and in check-in mode otherwise.
        holder.btnCancelBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();

                // Cancelled PNRs cannot be checked in
                if (reservations.get(position).getPnrStatus() != null &&
                        reservations.get(position).getPnrStatus().equalsIgnoreCase(activity.getResources().getString(R.string.cnx))) {
                    activity.showToast(activity.getResources().getString(R.string.booking_detail_not_allowed));
                    return;
                }

                // The response list is emptied here, so later binds skip remapping until new
                // responses arrive, while pnrToCheckInData keeps its entries for this lookup.
                checkInDataList.clear();
                CheckInPnrData data = new CheckInPnrData();
                // When the map is empty, a new empty response is passed; when the map has entries
                // but none for this reservation, data2 is null and neither branch below fires.
                CheckInPnrData data2 = (pnrToCheckInData != null && pnrToCheckInData.size() > 0) ? pnrToCheckInData.get(reservations.get(position)) : data;

                // 1. Boarding pass not available yet: start check-in
                if (reservations.get(position).getPnrStatus() != null &&
                        (reservations.get(position).getFlightType().equalsIgnoreCase("upcoming") ||
                                reservations.get(position).getFlightType().equalsIgnoreCase("added")) &&
                        !reservations.get(position).isViewBoardingPass() && data2 != null) {
                    listener.onClickCheckInButton(reservations.get(position), false, true, data2, groupPosition);
                }

                // 2. Boarding pass available: view it
                else if (reservations.get(position).getPnrStatus() != null &&
                        (reservations.get(position).getFlightType().equalsIgnoreCase("upcoming") ||
                                reservations.get(position).getFlightType().equalsIgnoreCase("added")) &&
                        reservations.get(position).isViewBoardingPass() && data2 != null) {
                    listener.onClickCheckInButton(reservations.get(position), true, false, data2, groupPosition);
                }
            }
        });


        return convertView;
    }

    /**
     * Finds the first segment that is not a return and has status CNX. For [return CNX, outbound
     * CNF, outbound CNX] the result is 2; with no such segment it stays -1.
     */
    private void updateCancelledSegmentIndex(int groupPosition) {
        cancelledSegmentIndex = -1;
        List<SegmentDetail> segmentDetails = reservations
                .get(groupPosition).getSegmentDetails();
        for (int i = 0; i < segmentDetails.size(); i++) {
            if (!segmentDetails.get(i).isReturnFlag())
                if ((segmentDetails.get(i).getStatus().equalsIgnoreCase("CNX"))) {
                    cancelledSegmentIndex = i;
                    break;
                }
        }
    }

    /**
     * Finds the first segment with the return flag. For [outbound, outbound, return] the result is
     * 2; with no return segment it stays -1.
     */
    private void updateReturnSegmentIndex(int groupPosition) {
        returnSegmentIndex = -1;
        List<SegmentDetail> segmentDetails = reservations
                .get(groupPosition).getSegmentDetails();
        for (int i = 0; i < segmentDetails.size(); i++) {
            if (segmentDetails.get(i).isReturnFlag()) {
                returnSegmentIndex = i;
                break;
            }
        }
    }

    /**
     * Orders reservations by the parsed departure time of their first segment, earliest first.
     * Each reservation needs at least one segment and a departure string that parses.
     */
    private static int compareByDepartureAscending(MyReservationList r1, MyReservationList r2) {
        // Parse departure date-time from the first segment of each reservation
        Date td1 = DateTimeUtility.parseDate(r1.getSegmentDetails().get(0).getDepartureDateTime());
        Date td2 = DateTimeUtility.parseDate(r2.getSegmentDetails().get(0).getDepartureDateTime());
        // Ascending: older first
        return td1.compareTo(td2);
    }

    /**
     * Same key as compareByDepartureAscending, but latest first.
     */
    private static int compareByDepartureDescending(MyReservationList r1, MyReservationList r2) {
        // Parse departure date-time from the first segment of each reservation
        Date td1 = DateTimeUtility.parseDate(r1.getSegmentDetails().get(0).getDepartureDateTime());
        Date td2 = DateTimeUtility.parseDate(r2.getSegmentDetails().get(0).getDepartureDateTime());
        // Descending: newest first
        return td2.compareTo(td1);
    }

    /**
     * The response is added to checkInDataList before the guard, so even a response without
     * flights is later mapped for clicks. For each flight index chosen by Utility, the passengers
     * whose RPH matches the flight are gathered. If the flight's status is "2", their check-in
     * status ("2" per passenger) decides the flags. At the end, exactly one of the three button
     * flags is set on the reservation with the response's PNR.
     */
    public void setDataFromIdentifyApi(CheckInPnrData checkInData, int resevationCount) {
       checkInDataList.add(checkInData);
        this.checkInPnrData = checkInData;
        // Getting flight data
        List<FlightInfoDetail> flightInfoDetails = checkInData.getFlightInfoDetails();
        // Geting both passenger data
        List<PassengerFlightInfo> passengerFlightInfo = checkInData.getPassengerFlightInfo();

        // Guard: No flight data, nothing to do
        if (flightInfoDetails == null || flightInfoDetails.isEmpty()) {
            return;
        }

        boolean isCheckInBtnEnable = false;
        boolean isViewBoardingImgEnable = false;
        // Determine which indices to process based on connected flight logic
        int totalFlights = flightInfoDetails.size();
        int[] indicesToProcess = Utility.determineIndicesToProcess(checkInData, totalFlights);

        for (int index : indicesToProcess) {
            //Details for list base data
            ArrayList<PassengerFlightInfo> eachRphFlightPassenger = new ArrayList<>();
            // The flight-status check always uses this index's own first leg, even when the RPH
            // below comes from another flight.
            FlightLegInfo adapterMainFlight = flightInfoDetails.get(index).getFlightLegInfo().get(0);
            FlightLegInfo flightLegInfo = new FlightLegInfo();

            if (Utility.isConnectedFlights(checkInData)) {
                // For connected flights, index 0 or 1 uses the first flight,
                // any later index uses the previous index (index-1)
                int checkIndex = index;
                // Example for connected flights: indices 0 and 1 both take the RPH of flight 0,
                // and index 2 takes the RPH of flight 1.
                if (index == 1 || index == 0) {
                    flightLegInfo = flightInfoDetails.get(0).getFlightLegInfo().get(0);
                } else {
                    checkIndex = index - 1;
                    flightLegInfo = flightInfoDetails.get(checkIndex).getFlightLegInfo().get(0);
                }
            } else {
                flightLegInfo = flightInfoDetails.get(index).getFlightLegInfo().get(0);
            }
            // Gettting Rph for filtering
            String flightRph = flightLegInfo.getrPH().trim();

            // Filtering the passengers for each rph and adding in new list
            for (PassengerFlightInfo passengerData : passengerFlightInfo) {
                // Both RPHs are trimmed before matching, so surrounding spaces do not stop a
                // match.
                if (AppUtils.isMatchString(passengerData.getFlightRPH().trim(), flightRph)) {
                    eachRphFlightPassenger.add(passengerData);
                }
            }
            int totalPassenger = eachRphFlightPassenger.size();
            List<PassengerFlightInfo> filterPartial = new ArrayList<>();
            // flight is in open for checkin window
            if (AppUtils.hasValue(adapterMainFlight) && "2".equalsIgnoreCase(adapterMainFlight.getFlightStatus())) {
                // This flag is reset for each open flight, so the last open flight among the
                // processed indices decides it. isViewBoardingImgEnable is never reset, so once
                // any flight sets it, it stays set.
                isCheckInBtnEnable = false;
                for (PassengerFlightInfo eachRphFlightPassengerData : eachRphFlightPassenger) {
                    boolean isPassengerCheckedIn = "2".equalsIgnoreCase(eachRphFlightPassengerData.getCheckInStatus());
                    // With 2 passengers where only one has checked in, filterPartial holds 1 of 2,
                    // so only isViewBoardingImgEnable is set, which leads to the partial check-in
                    // flag. When both have checked in, the second pass reaches 2 of 2 and sets
                    // isCheckInBtnEnable, which leads to the boarding-pass flag. A flight with no
                    // matching passengers leaves both flags unchanged.
                    if (totalPassenger > 1) { // more than one passengers in per rph
                        if (isPassengerCheckedIn) {  // check in complete
                            filterPartial.add(eachRphFlightPassengerData);
                            isViewBoardingImgEnable = true;
                        } else {
                            isCheckInBtnEnable = false;
                        }
                    } else { // only one passengers in per rph
                        if (totalPassenger == 1) {
                            if (isPassengerCheckedIn) {
                                isCheckInBtnEnable = true;
                            } else {
                                isCheckInBtnEnable = false;
                            }
                        }
                    }
                    // all passengers of this rph checked in
                    if (filterPartial.size() > 0 && filterPartial.size() == totalPassenger) {
                        isCheckInBtnEnable = true;
                    }
                    else if (filterPartial.size() > 0 && filterPartial.size() < totalPassenger) {
                        // at least one passenger but less than total passenger in rph then only make the partial button enable
                        isViewBoardingImgEnable = true;
                    }
                }
            }
        }

        // The PNR comes from the first flight entry, or else from the first passenger's first
        // booking reference.
        String pnr = flightInfoDetails.get(0).getPnr();
        int reservationIndex = -1;
        if (pnr == null) {
            pnr = checkInData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().get(0).getiD();
        }
        reservationIndex = findReservationIndex(pnr, reservations);


        // If no processed flight had status "2", both flags stay false and the reservation gets
        // the plain check-in flag. The list is refreshed whenever it is non-empty, even when no
        // reservation matched the PNR.
        if (reservations != null && reservations.size() > 0) {
            if (reservationIndex != -1) {
                if (isCheckInBtnEnable) { // Change to view boarding pass btn

                    reservations.get(reservationIndex).setViewBoardingPass(true);
                    reservations.get(reservationIndex).setCheckInBtn(false);
                    reservations.get(reservationIndex).setPartialCheckInBtn(false);
                } else { // do partial checkin and checkin
                    if (isViewBoardingImgEnable) {
                        reservations.get(reservationIndex).setViewBoardingPass(false);
                        reservations.get(reservationIndex).setCheckInBtn(false);
                        reservations.get(reservationIndex).setPartialCheckInBtn(true);
                    } else {
                        reservations.get(reservationIndex).setViewBoardingPass(false);
                        reservations.get(reservationIndex).setCheckInBtn(true);
                        reservations.get(reservationIndex).setPartialCheckInBtn(false);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * "Today" is local midnight. A reservation of type upcoming or added whose first segment
     * departs at 06:00 today stays upcoming, while one that departed at 23:00 yesterday moves to
     * previousUpcoming. Every other type goes to others.
     */
    public void setData(ArrayList<MyReservationList> reservations, LoadBookingData loadBookingData) {
        // ─── Define “today” at midnight ─────────────────────────────────────────
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date today = calendar.getTime();

        // ─── Partition reservations into three lists ─────────────────────────────
        List<MyReservationList> upcoming = new ArrayList<>();
        List<MyReservationList> previousUpcoming = new ArrayList<>();
        List<MyReservationList> others = new ArrayList<>();

        for (MyReservationList r : reservations) {
            Date departDate = DateTimeUtility.parseDate(r.getSegmentDetails().get(0).getDepartureDateTime());
            boolean isUp = "upcoming".equalsIgnoreCase(r.getFlightType())
                    || "added".equalsIgnoreCase(r.getFlightType());

            if (isUp) {
                if (departDate.before(today)) {
                    previousUpcoming.add(r);
                } else {
                    upcoming.add(r);
                }
            } else {
                others.add(r);
            }
        }

        // ─── Sort each partition individually ──────────────────────────────────
        Collections.sort(upcoming, (r1, r2) -> compareByDepartureAscending(r1, r2));
        Collections.sort(previousUpcoming, (r1, r2) -> compareByDepartureAscending(r1, r2));
        Collections.sort(others, (r1, r2) -> compareByDepartureDescending(r1, r2));

        // ─── Combine into new list ──────────────────────────────────────────────
        ArrayList<MyReservationList> orderedList = new ArrayList<>();
        orderedList.addAll(upcoming);
        orderedList.addAll(previousUpcoming);
        orderedList.addAll(others);

        // ─── Update the field that drives your grouping/expandable list ───────
        this.reservations = orderedList;
        this.loadBookingData = loadBookingData;
        this.previousGroupIndex = -1;
        this.upcomingGroupIndex = -1;
        // Finds the first reservation with pos 1 and type upcoming or added, and the first with
        // pos 1 and type "previous". The upcoming label can therefore land in the past-dated part
        // when no pos-1 reservation is in the upcoming part.
        for (int i = 0; i < this.reservations.size(); i++) {
            MyReservationList r = this.reservations.get(i);
            // When the first element in a new PNR, mark group boundaries

            boolean groupUpcoming = r.getPos() == 1 && (r.getFlightType().equalsIgnoreCase("upcoming") || r.getFlightType().equalsIgnoreCase("added"));
            boolean groupPreviousUpcoming = r.getPos() == 1 && (r.getFlightType().equalsIgnoreCase("previous"));
            if (upcomingGroupIndex < 0 && groupUpcoming) {
                upcomingGroupIndex = i;
            }
            if (previousGroupIndex < 0 && groupPreviousUpcoming) {
                previousGroupIndex = i;
            }
            // Once both indices are found, no need to scan further
            if (upcomingGroupIndex >= 0 && previousGroupIndex >= 0) {
                break;
            }
        }
        // ── Reset execution tracker when data is refreshed ──
        resetExecutionTracker();

        notifyDataSetChanged();
    }

    /**
     * Clears the stored per-position check-in decisions, so the next bind of each group evaluates
     * eligibility again.
     */
    public void resetExecutionTracker() {
        executionTracker.clear();
    }

    /**
     * Rebinds all rows to apply changed reservation flags; the tracker is kept, so groups already
     * judged ineligible are not evaluated again.
     */
    public void updateCheckInButtonUi() {
        notifyDataSetChanged();
    }

    /**
     * Cached header views looked up once when pnritem is inflated.
     */
    private class GroupViewHolder {
        TextView txtPnr;
        TextView txtPreviousFlight;
        TextView bookingStatusTV;
        TextView addedFlightTag;
        ImageView bookingStatusIV;
        ImageView deleteImg;
        View viewDeleteClick;
    }

    /**
     * Cached views of a segment or footer row, looked up once when item_mybooking_layout is
     * inflated.
     */
    private class ChildViewHolder {
        TextView txtOrigin;
        TextView txtDestination;
        TextView txtDate;
        TextView txtPassenger;
        TextView txtStatus;
        TextView titleDeparting;
        ImageView ivStatus;
        LinearLayout llChangeBooking;
        LinearLayout bookingFlightInfoLL;
        LinearLayout changeBookingLL;
        Button btnCancelBooking;
        Button btnChangeBooking;
        View viewExp;
        View spaceViewSeparator;
        LinearLayout myBookingTopLL;
    }
}
