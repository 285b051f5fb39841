/*
 * Lets a traveller pick a seat for each passenger on each flight segment from a seat map, then
 * blocks those seats with the server. onCreate takes the seat units, segments, rule definitions,
 * price request and reservation from ExtendedDataHolder. onActivityCreated saves a snapshot of the
 * seat units, builds the views and shows the current segment, whose items become seatItems and
 * whose rule map becomes validationCache. Tapping an open seat opens a passenger sheet. Picking a
 * passenger runs assignPassengerSeat, which checks passenger type and row rules before marking the
 * seat and the passenger. Confirm hands the list to the target fragment and then sends the SEAT
 * block request; back hands over the saved snapshot instead.
 */
package melmeria.airlinesale.accelaero.fragments.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.SeatNumberAdapter;
import melmeria.airlinesale.accelaero.adapters.createancillaries.CreateFlowAncillariesSeatHeaderAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillarySeatSelectionAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.callback.RecyclerItemClickListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.AncillaryPrice;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.AncillaryRequest;
import melmeria.airlinesale.accelaero.models.request.Assignee;
import melmeria.airlinesale.accelaero.models.request.ExtraAvailable;
import melmeria.airlinesale.accelaero.models.request.ExtraAvailableRequest;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.PreferenceRequestAncilliary;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.request.SelectedItem;
import melmeria.airlinesale.accelaero.models.request.SelectionAncilliary;
import melmeria.airlinesale.accelaero.models.response.Ancillary;
import melmeria.airlinesale.accelaero.models.response.AncillarySetResponse;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.ExtraAvailablityResponse;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.RowSeatPassengetCountMap;
import melmeria.airlinesale.accelaero.models.response.Scope;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;
import melmeria.airlinesale.accelaero.models.response.block.BlockedSeatList;
import melmeria.airlinesale.accelaero.models.response.block.SegmentWiseBlockSeatList;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles taps for the confirm, clear, sheet-confirm, back and arrow views through onClick, which
 * initViews registers as their listener. Most methods read seatItems, selectedSeat and
 * validationCache, so showSeatPage must have run for a segment before its seats can be tapped.
 */
public class CreateFlowSeatSelectionFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = CreateFlowSeatSelectionFragment.class.getSimpleName();
    /**
     * Passed to EditAncillarySeatSelectionAdapter and SeatNumberAdapter to tell which column group
     * a list draws. The left grid gets LEFT_LIST_TYPE; the right grid and the row numbers get
     * RIGHT_LIST_TYPE.
     */
    public static final int LEFT_LIST_TYPE = 0;
    public static final int RIGHT_LIST_TYPE = 1;
    private RelativeLayout seatBottomSheet;
    private RecyclerView rightRecycler;
    private RecyclerView leftRecycler;
    private RecyclerView centerRecycler;
    /**
     * Rebuilt on every showSeatPage call, so methods that call notifyDataSetChanged on these
     * adapters need a page to have been shown first.
     */
    private EditAncillarySeatSelectionAdapter rightAdapter;
    private EditAncillarySeatSelectionAdapter leftAdapter;
    /**
     * Items of the segment on screen. The passenger list of its first item,
     * seatItems.get(0).getPassengers(), is the segment's record of which passenger holds which
     * seat: markPassengerSeat, clearPassengerSeats and buildAncillaryRequest all read or write it
     * there.
     */
    private ArrayList<Item> seatItems;
    /**
     * Seats with column group "2" (rightItems) and "1" (leftItems), each sorted by row. Click
     * positions from the grids index straight into these lists.
     */
    private List<Item> rightItems;
    private List<Item> leftItems;
    private LinearLayout passengerLayout;
    private LinearLayout confirmLayout;
    private RelativeLayout seatAncillaryLayout;
    private RecyclerView headerRecycler;
    private ImageView backImage;
    private Button confirmButton;
    private TextView clearSeatText;
    private TextView confirmSeatText;
    private TextView priceDetailText;
    private TextView priceSeatText;
    private TextView priceText;
    private TextView currencyText;
    /**
     * Seat whose passenger sheet is open. It is set by showBottomSheetDialogForSeatSelection and
     * read by the assign, validate, clear, mark and dialog methods until the next seat is tapped.
     */
    private Item selectedSeat;
    /**
     * Guards attachScrollSync so the sync listener is added to the three grids only once per
     * fragment instance.
     */
    private boolean scrollListenerAttached;
    /**
     * One unit per segment. Index i here must match index i in segments, because
     * releaseBlockedSeats looks units up by segments.indexOf and the header adapter receives both
     * lists. It stays empty when onCreate finds no rule definitions.
     */
    private ArrayList<AvailableUnit> seatUnits = new ArrayList<>();
    private List<Segment> segments = new ArrayList<>();
    private CreateFlowAncillariesSeatHeaderAdapter headerAdapter;
    /**
     * Index of the segment whose page is shown. It changes only in fetchSeatAvailability after a
     * successful load, and clear, the arrows and returnSeatList use it.
     */
    private int currentSegmentIndex = 0;
    /**
     * Maps a rule key to the working rule copy for the shown segment. showSeatPage points it at
     * the map returned by that segment's getSegValidationMap. validateSeatSelection and
     * restoreValidationCache put copies with changed infant counts (IN) into it.
     */
    private HashMap<Integer, ValidationDefinition> validationCache = new HashMap<>();
    /**
     * Master rule definitions by key, filled in onCreate. Only copies made by
     * copyValidationDefinition go into validationCache and get edited, so these keep the original
     * IN counts that validateSeatSelection compares against.
     */
    private HashMap<Integer, ValidationDefinition> validationDefinitions = new HashMap<>();
    /**
     * The seat unit list as handed over under "extra_seat_list". seatUnits is made from it with
     * Utility.createObjectCopy, and all seat edits are made on seatUnits.
     */
    private ArrayList<AvailableUnit> errorMessageCache;
    /**
     * Text for the toast after a failed check. validateSeatSelection sets it from the rule
     * message; the emergency dialog sets it from the restricted-seat strings.
     */
    private String errorMessage = "";
    /**
     * Shared request. submitSeatSelection puts the SEAT entry into its ancillaries list, and
     * requestSeatPrice then reads that entry back.
     */
    private AncillaryPriceRequest priceRequest;
    private ReservationData reservationData;
    /**
     * Measured heights of one passenger row, the price block and the button block.
     * showBottomSheetDialogForSeatSelection zeroes them, and its layout listeners fill them in to
     * size the sheet.
     */
    private int childHeight = 0;
    private int priceHeight = 0;
    private int buttonHeight = 0;
    private LinearLayout priceSeatLayout;
    private LinearLayout childLayout;
    /**
     * Each flag is set once the matching layout listener has measured its view; the sheet is sized
     * only when all three are true.
     */
    private boolean priceLayoutReady = false;
    private boolean buttonLayoutReady = false;
    private boolean childLayoutReady = false;
    /**
     * Seat id and rule key count of the last seat checked by validateSeatSelection.
     * assignPassengerSeat reads them right after that call to decide whether to show the emergency
     * dialog.
     */
    private String selectedItemId;
    private int validationCount;
    private ImageView leftArrow;
    private ImageView rightArrow;

    // Keeps the left, right and center seat columns scrolling together
    private void attachScrollSync() {
        // One listener instance is shared by all three grids; it tells them apart by comparing the
        // recycler it was called for.
        RecyclerView.OnScrollListener syncListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView == rightRecycler) {
                    // The listener is removed before scrollBy so the target grid's own onScrolled
                    // does not run this code again and bounce scrolls back and forth without end;
                    // it is added back right after. Example: a 40 px drag on the right grid
                    // scrolls the left and center grids by 40 px once each.
                    leftRecycler.removeOnScrollListener(this);
                    leftRecycler.scrollBy(0, dy);
                    leftRecycler.addOnScrollListener(this);
                    centerRecycler.removeOnScrollListener(this);
                    centerRecycler.scrollBy(0, dy);
                    centerRecycler.addOnScrollListener(this);
                } else if (recyclerView == leftRecycler) {
                    rightRecycler.removeOnScrollListener(this);
                    rightRecycler.scrollBy(0, dy);
                    rightRecycler.addOnScrollListener(this);
                    centerRecycler.removeOnScrollListener(this);
                    centerRecycler.scrollBy(0, dy);
                    centerRecycler.addOnScrollListener(this);
                } else if (recyclerView == centerRecycler) {
                    leftRecycler.removeOnScrollListener(this);
                    leftRecycler.scrollBy(0, dy);
                    leftRecycler.addOnScrollListener(this);
                    rightRecycler.removeOnScrollListener(this);
                    rightRecycler.scrollBy(0, dy);
                    rightRecycler.addOnScrollListener(this);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Adds nothing to the default; only onScrolled does the syncing.
                super.onScrollStateChanged(recyclerView, newState);
            }
        };

        // A new listener object is built on each call, but the flag keeps a second call from
        // adding another one to the grids.
        if (!scrollListenerAttached) {
            scrollListenerAttached = true;
            centerRecycler.addOnScrollListener(syncListener);
            rightRecycler.addOnScrollListener(syncListener);
            leftRecycler.addOnScrollListener(syncListener);
        }
    }

    /**
     * flag 1 means the seat passed the checks, and accepting assigns it. flag 0 means the
     * passenger type is barred, and accepting only shows a restricted-seat toast whose text
     * hasInfant picks. Close, cancel and accept all dismiss the dialog and return to the confirm
     * layout.
     */
    private void showEmergencySeatDialog(int flag, Passenger passenger, boolean hasInfant) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_emergency_seat);

        TextView titleText = dialog.findViewById(R.id.tv_seat_number);
        // The title is the emergency seat label followed by the id of selectedSeat.
        titleText.setText(getResources().getString(R.string.emergency_seat_number) + " " + selectedSeat.getItemId());
        Button acceptButton = dialog.findViewById(R.id.btn_accept);
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);
        ImageView closeImage = dialog.findViewById(R.id.iv_close);
        TextView conditionOneText = dialog.findViewById(R.id.tv_emergency_condition_one);
        conditionOneText.setText("• " + getActivity().getResources().getString(R.string.emergency_condition_one));
        TextView conditionTwoText = dialog.findViewById(R.id.tv_emergency_condition_two);
        conditionTwoText.setText("• " + getActivity().getResources().getString(R.string.emergency_condition_two));
        TextView conditionThreeText = dialog.findViewById(R.id.tv_emergency_condition_three);
        conditionThreeText.setText("• " + getActivity().getResources().getString(R.string.emergency_condition_three));
        TextView conditionFourText = dialog.findViewById(R.id.tv_emergency_condition_four);
        conditionFourText.setText("•" + getActivity().getResources().getString(R.string.emergency_condition_four));
        TextView conditionFiveText = dialog.findViewById(R.id.tv_emergency_condition_five);
        conditionFiveText.setText("• " + getActivity().getResources().getString(R.string.emergency_condition_five));
        TextView conditionSixText = dialog.findViewById(R.id.tv_emergency_condition_six);
        conditionSixText.setText("• " + getActivity().getResources().getString(R.string.emergency_condition_six));
        TextView conditionSevenText = dialog.findViewById(R.id.tv_emergency_condition_seven);
        conditionSevenText.setText("• " + getActivity().getResources().getString(R.string.emergency_condition_seven));

        // Closing or cancelling leaves seat and passenger state unchanged; only accept with flag 1
        // changes the selection.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                passengerLayout.setVisibility(View.GONE);
                seatBottomSheet.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the direct path in assignPassengerSeat: release the passenger's
                // old seat, free any passenger already on this seat, then mark both and refresh
                // the grids and the total.
                if (flag == 1) {
                    if (passenger.isSelected())
                        unselectPassenger(passenger);
                    if (selectedSeat.isChecked())
                        clearPassengerSeats();
                    passenger.setSelected(true);
                    markPassengerSeat(passenger);
                    selectedSeat.setChecked(true);
                    rightAdapter.notifyDataSetChanged();
                    leftAdapter.notifyDataSetChanged();
                    updatePriceText();
                } else {
                    // hasInfant true picks the infant restriction text; false picks the child one.
                    if (hasInfant) {
                        errorMessage = getString(R.string.restricted_seat);
                    } else {
                        errorMessage = getString(R.string.restricted_seat_child);
                    }
                    activity.showToast(errorMessage);

                    AnalyticsUtility.logError(getActivity(), errorMessage, "", "", "", "", AnalyticsUtility.Screens.EDIT_SEAT, "create".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                }
                dialog.dismiss();
                passengerLayout.setVisibility(View.GONE);
                seatBottomSheet.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                passengerLayout.setVisibility(View.GONE);
                seatBottomSheet.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();


        // The window is sized after show() to 95 percent of the screen in each direction. Example:
        // a 1080 by 2400 pixel screen gives a 1026 by 2280 pixel dialog.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        int dialogWidth = (int) (width * 0.95f);
        int dialogHeight = (int) (height * 0.95f);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;

        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * The map may be null, as for the internal-error message; releaseBlockedSeats then changes
     * nothing.
     */
    private void showBlockedSeatsDialog(Spanned message, Map<String, ArrayList<BlockedSeatList>> alreadyBockedSeats) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> releaseBlockedSeats(alreadyBockedSeats, dialog, which))
                .show();
    }

    /**
     * Unchecks the first seat whose id equals the passenger's current item number. Callers reach
     * it only when passenger.isSelected(), so the passenger holds a seat. The passenger's own
     * fields are left for the caller to overwrite.
     */
    private void unselectPassenger(Passenger passenger) {
        for (int i = 0; i < seatItems.size(); i++) {
            if (passenger.getItemNumber().equals(seatItems.get(i).getItemId())) {
                seatItems.get(i).setChecked(false);
                break;
            }
        }
    }

    /**
     * hasInfant is looked up only for adults ("AD"), in the passenger list of the selected seat. A
     * barred type goes to the emergency dialog with flag 0, and a rule failure shows errorMessage.
     * Otherwise the seat is assigned, either directly or through the dialog with flag 1.
     */
    private void assignPassengerSeat(Passenger passenger) {
        boolean hasInfant = false;
        boolean isAllowed = false;
        if (passenger.getType().equals("AD")) {
            hasInfant = hasLinkedInfant(passenger, selectedSeat.getPassengers());
        }

        isAllowed = isPassengerTypeAllowed(passenger, hasInfant);

        if (isAllowed) {
            if (validateSeatSelection(passenger)) {
                // validateSeatSelection has just set validationCount and selectedItemId. A seat
                // with exactly two rule keys asks for confirmation first. If the passenger already
                // sits on it, nothing happens.
                if (validationCount == 2) {
                    if (passenger.getItemNumber() == null) {
                        showEmergencySeatDialog(1, passenger, hasInfant);
                    } else if (!passenger.getItemNumber().equalsIgnoreCase(selectedItemId)) {
                        showEmergencySeatDialog(1, passenger, hasInfant);
                    }
                } else {
                    // Example: a passenger on 12A picks 14C, which another passenger holds. 12A is
                    // unchecked, the other passenger loses 14C, and this passenger gets 14C, which
                    // stays checked.
                    if (passenger.isSelected())
                        unselectPassenger(passenger);
                    if (selectedSeat.isChecked())
                        clearPassengerSeats();
                    passenger.setSelected(true);
                    markPassengerSeat(passenger);
                    selectedSeat.setChecked(true);
                    rightAdapter.notifyDataSetChanged();
                    leftAdapter.notifyDataSetChanged();
                    updatePriceText();
                }
            } else {
                activity.showToast(errorMessage);
                AnalyticsUtility.logError(getActivity(), errorMessage, "", "", "", "", AnalyticsUtility.Screens.EDIT_SEAT, "create".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
            }
        } else {
            showEmergencySeatDialog(0, passenger, hasInfant);
        }
    }

    /**
     * Only starts the availability call; the page, the header and currentSegmentIndex change in
     * fetchSeatAvailability's response.
     */
    private void loadSeatPage(int position) {
        activity.showProgressBar();
        fetchSeatAvailability(position);
    }

    /**
     * Does nothing without network. With no units, or with no passenger selection, it just pops
     * back; otherwise the SEAT entry goes into priceRequest and the block call is made.
     */
    private void submitSeatSelection() {
        if (Utility.isNetworkAvailable(true)) {
            if (seatUnits.size() > 0) {
                final AncillaryRequest seatAnc = buildAncillaryRequest(seatUnits, "SEAT");
                if (seatAnc != null) {
                    // Only index 0 is checked for an older SEAT entry to replace. An empty list
                    // gets the new entry as its only one.
                    if (priceRequest.getDataModel().getAncillaries().size() > 0) {
                        if (priceRequest.getDataModel().getAncillaries().get(0).getType().equalsIgnoreCase(("SEAT"))) {
                            priceRequest.getDataModel().getAncillaries().remove(0);
                            priceRequest.getDataModel().getAncillaries().add(seatAnc);
                        } else {
                            priceRequest.getDataModel().getAncillaries().add(seatAnc);
                        }
                    } else {
                        priceRequest.getDataModel().getAncillaries().add(seatAnc);
                    }
                    requestSeatPrice();
                } else {
                    goBack();
                }
            } else {
                goBack();
            }
        }
    }

    /**
     * Checks the chosen seat's rule keys against per-segment copies held in validationCache. It
     * may use up or give back the infant allowance (getIN) stored in those copies. validationCount
     * and selectedItemId are set here for assignPassengerSeat, for every seat. A seat with no keys,
     * or whose rules carry no row count map, always passes.
     */
    private boolean validateSeatSelection(final Passenger passenger) {
        // The first use of a rule key in this segment copies the master into validationCache.
        // Later checks reuse that copy, so its IN count carries state from one tap to the next.
        final HashMap<Integer, ValidationDefinition> selectedSeatValidations = new HashMap<>();
        validationCount = selectedSeat.getValidations().size();
        selectedItemId = selectedSeat.getItemId();
        for (int key : selectedSeat.getValidations()) {
            if (validationCache != null && validationCache.containsKey(key)) {
                selectedSeatValidations.put(key, validationCache.get(key));
            } else {
                if (validationCache == null)
                    validationCache = new HashMap<>();
                ValidationDefinition validationDefinition = copyValidationDefinition(validationDefinitions.get(key));
                validationCache.put(key, validationDefinition);
                selectedSeatValidations.put(key, validationCache.get(key));
            }
        }
        // The outcome of the last rule with a row count map decides the result
        boolean isValid = true;
        for (Map.Entry<Integer, ValidationDefinition> entry : selectedSeatValidations.entrySet()) {
            ValidationDefinition validationDefinition = entry.getValue();
            RowSeatPassengetCountMap rowSeatPassengetCountMap = validationDefinition.getRowSeatPassengetCountMap();
            // Rules without a row count map are skipped and leave isValid as it is.
            if (rowSeatPassengetCountMap != null) {
                // Adult travelling with an infant: an IN of 1 on the cached copy lets the seat
                // pass and is then set to 0. This branch first gives back any allowance the
                // passenger or the seat's current holder was using.
                if (hasLinkedInfant(passenger, selectedSeat.getPassengers())) {
                    int key = entry.getKey();
                    // Both halves require passenger.isSelected(), so this block runs only for a
                    // passenger who already holds a seat.
                    if ((!selectedSeat.isChecked() && passenger.isSelected()) || (selectedSeat.isChecked() && passenger.isSelected())) {
                        // The row match drops the last character of the item number. Example:
                        // "14C" becomes "14" and matches a seat in row 14.
                        if (passenger.getItemNumber().substring(0, passenger.getItemNumber().length() - 1).equalsIgnoreCase(String.valueOf(selectedSeat.getRowNumber()))) {
                            List<Integer> selectedSeatMap = selectedSeat.getValidations();
                            List<Integer> oldSeatMap = new ArrayList<>();
                            for (int i = 0; i < seatItems.size(); i++) {
                                if (seatItems.get(i).getItemId().equals(passenger.getItemNumber())) {
                                    oldSeatMap = seatItems.get(i).getValidations();
                                    break;
                                }
                            }

                            boolean isSearchIn = false;
                            // The same rule keys on the old and new seat mean the move stays
                            // inside one rule group. Otherwise the allowance is given back only if
                            // the new seat is held by a selected adult with an infant.
                            if (selectedSeatMap.equals(oldSeatMap)) {
                                isSearchIn = true;
                            } else {
                                String itemIdToSearch = selectedSeat.getItemId();

                                for (int i = 0; i < seatItems.get(0).getPassengers().size(); i++) {
                                    if (seatItems.get(0).getPassengers().get(i).isSelected()) {
                                        if (seatItems.get(0).getPassengers().get(i).getItemNumber().equals(itemIdToSearch)) {
                                            if (hasLinkedInfant(seatItems.get(0).getPassengers().get(i), selectedSeat.getPassengers())) {
                                                isSearchIn = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (isSearchIn) {
                                // The give-back resets IN to 1 only when the master definition
                                // also has IN 1.
                                if (validationDefinitions.get(key).getRowSeatPassengetCountMap().getIN() == 1) {
                                    rowSeatPassengetCountMap.setIN(1);
                                }
                            }
                        } else {
                            // Different row: if the seat's current holder is an adult with an
                            // infant, that holder is cleared off the seat later in
                            // assignPassengerSeat, so the allowance is given back now.
                            for (int i = 0; i < seatItems.get(0).getPassengers().size(); i++) {
                                if (selectedSeat.getItemId().equals(seatItems.get(0).getPassengers().get(i).getItemNumber())) {
                                    if (hasLinkedInfant(seatItems.get(0).getPassengers().get(i), selectedSeat.getPassengers())) {
                                        rowSeatPassengetCountMap.setIN(1);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Example: an adult with an infant moves from 12A (keys [3]) to 14C (keys [5])
                    // with cached rule 5 at IN 1. Rule 5 drops to 0, rule 3 goes back to 1 because
                    // the key lists differ, and the seat passes.
                    if (rowSeatPassengetCountMap.getIN() == 1) {
                        // rowSeatPassengetCountMap came from this same validationDefinition, so
                        // this sets the same count that was read above.
                        validationDefinition.getRowSeatPassengetCountMap().setIN(0);
                        List<Integer> Validations = new ArrayList<>();
                        // A passenger with no seat yet has a null item number.
                        // equalsIgnoreCase(null) is false, so Validations stays empty and nothing
                        // is given back.
                        String itemNumber = passenger.getItemNumber();
                        for (Item item : seatItems) {
                            if (item.getItemId().equalsIgnoreCase(itemNumber)) {
                                Validations = item.getValidations();
                                break;
                            }
                        }
                        if (!selectedSeat.getValidations().equals(Validations)) {
                            for (int key1 : Validations) {
                                ValidationDefinition validationDefinition1 = validationCache.get(key1);
                                validationDefinition1.getRowSeatPassengetCountMap().setIN(1);
                                validationCache.put(key1, validationDefinition1);
                            }
                        }
                        isValid = true;
                    } else {
                        // IN is 0: the rule's own message is kept in errorMessage for the toast.
                        errorMessage = validationDefinition.getRuleMessage();
                        isValid = false;
                    }
                } else {
                    // A passenger without an infant always passes. If the seat is held by an adult
                    // with an infant, that holder's allowance is given back first.
                    for (int i = 0; i < seatItems.get(0).getPassengers().size(); i++) {
                        if (selectedSeat.getItemId().equals(seatItems.get(0).getPassengers().get(i).getItemNumber())) {
                            if (hasLinkedInfant(seatItems.get(0).getPassengers().get(i), selectedSeat.getPassengers())) {
                                rowSeatPassengetCountMap.setIN(1);
                            }
                            break;
                        }
                    }
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Frees every passenger in the segment record whose seat is the selected one, clearing both
     * the flag and the seat id. The null check skips passengers with no seat.
     */
    private void clearPassengerSeats() {
        for (int i = 0; i < seatItems.get(0).getPassengers().size(); i++) {
            if (seatItems.get(0).getPassengers().get(i).getItemNumber() != null
                    && seatItems.get(0).getPassengers().get(i).getItemNumber().equals(selectedSeat.getItemId())) {
                seatItems.get(0).getPassengers().get(i).setSelected(false);
                seatItems.get(0).getPassengers().get(i).setItemNumber(null);
            }
        }
    }

    /**
     * Builds one preference per non-infant passenger in reservationData, each with one selection
     * per unit in which that passenger has a pick. Returns null when no passenger has any pick,
     * which callers read as nothing to send.
     */
    private AncillaryRequest buildAncillaryRequest(ArrayList<AvailableUnit> availableUnit, String anciType) {
        AncillaryRequest ancillaryRequest = new AncillaryRequest();
        ancillaryRequest.setType(anciType);
        List<PreferenceRequestAncilliary> preferenceAncilliaries = new ArrayList<>();
        if (anciType.equalsIgnoreCase("INSURANCE") ||
                anciType.equalsIgnoreCase("FLEXIBILITY")) {
            PreferenceRequestAncilliary preferenceAnci = new PreferenceRequestAncilliary();
            List<SelectionAncilliary> selectionAnciList = new ArrayList<>();
            if (selectionAnciList.size() > 0) {
                preferenceAnci.setSelections(selectionAnciList);
                preferenceAncilliaries.add(preferenceAnci);
            }
        } else {
            // indexPass counts every passenger, infants included, because it grows outside the
            // infant check. It indexes the passenger list of each unit's first item in reservation
            // order. Example: passengers AD, IN, CH use indexes 0 and 2.
            int indexPass = 0;
            for (Passenger passenger : reservationData.getPassengers()) {
                if (!passenger.getType().equalsIgnoreCase("IN")) {
                    PreferenceRequestAncilliary preferenceAnci = new PreferenceRequestAncilliary();
                    Assignee assignee = new Assignee();
                    assignee.setAssignType("PASSENGER");
                    assignee.setPassengerRph(String.valueOf(passenger.getPassengerRph()));
                    preferenceAnci.setAssignee(assignee);
                    List<SelectionAncilliary> selectionAnciList = new ArrayList<>();
                    for (AvailableUnit aUnit : availableUnit) {
                        SelectionAncilliary selectionAnci = new SelectionAncilliary();
                        if (anciType.equalsIgnoreCase("BAGGAGE")) {
                            // Baggage gets a new Scope carrying only ondId and scopeType; other
                            // types reuse the unit's scope.
                            Scope scope = new Scope();
                            scope.setOndId(aUnit.getScope().getOndId());
                            scope.setScopeType(aUnit.getScope().getScopeType());
                            selectionAnci.setScope(scope);
                        } else {
                            selectionAnci.setScope(aUnit.getScope());
                        }
                        List<SelectedItem> selectedItems = new ArrayList<>();
                        if (anciType.equals("SEAT") || anciType.equals("BAGGAGE")) {
                            // For SEAT the selected item id is the passenger's item number in that
                            // unit, so one unit (segment) gives at most one seat per passenger.
                            Passenger seatPassenger = aUnit.getItemsGroup().getItems().get(0).getPassengers().get(indexPass);
                            if (seatPassenger.isSelected()) {
                                SelectedItem sItem = new SelectedItem();
                                if (anciType.equals("BAGGAGE")) {
                                    for (Item it : aUnit.getItemsGroup().getItems()) {
                                        if (it.getItemId().equals(seatPassenger.getItemNumber())) {
                                            sItem.setId(it.getItemId());
                                        }
                                    }
                                } else {
                                    sItem.setId(seatPassenger.getItemNumber());
                                }
                                sItem.setInput(null);
                                sItem.setQuantity(1);
                                selectedItems.add(sItem);
                            }
                        } else if (anciType.equals("SSR_IN_FLIGHT") || anciType.equals("SSR_AIRPORT")) {
                            // SSR types add one item for each id in the passenger's
                            // getSelItemNumbers that exists in the unit. The value checks skip
                            // units without a first item.
                            if ((AppUtils.hasValue(aUnit)
                                    && AppUtils.hasValue(aUnit.getItemsGroup())
                                    && AppUtils.isNotEmptyArray(aUnit.getItemsGroup().getItems())
                                    && AppUtils.hasValue(aUnit.getItemsGroup().getItems().get(0)))) {
                                if (aUnit.getItemsGroup().getItems().get(0).getPassengers().get(indexPass).isSelected()) {
                                    for (String iNumber : aUnit.getItemsGroup().getItems().get(0).getPassengers().get(indexPass).getSelItemNumbers()) {
                                        for (Item item : aUnit.getItemsGroup().getItems()) {
                                            if (item.getItemId().equals(iNumber)) {
                                                SelectedItem sItem = new SelectedItem();
                                                sItem.setId(item.getItemId());
                                                sItem.setInput(null);
                                                sItem.setQuantity(1);
                                                selectedItems.add(sItem);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Other types, such as MEAL, take checked items chosen by a selected
                            // passenger with the same paxSequence. MEAL quantity is the meal
                            // count; every other type uses 1.
                            for (Item item : aUnit.getItemsGroup().getItems()) {
                                if (item.isChecked()) {
                                    for (Passenger passen : item.getPassengers()) {
                                        if (passen.isSelected() &&
                                                String.valueOf(passen.getPaxSequence()).equalsIgnoreCase(String.valueOf(passenger.getPaxSequence()))) {
                                            SelectedItem sItem = new SelectedItem();
                                            sItem.setId(item.getItemId());
                                            sItem.setInput(null);
                                            if (anciType.equals("MEAL")) {
                                                sItem.setQuantity(passen.getMealCount());
                                            } else {
                                                sItem.setQuantity(1);
                                            }
                                            selectedItems.add(sItem);
                                        }
                                    }
                                }
                            }
                        }
                        // Units where the passenger picked nothing add no selection, and
                        // passengers with no selections add no preference.
                        if (selectedItems.size() > 0) {
                            selectionAnci.setSelectedItems(selectedItems);
                            selectionAnciList.add(selectionAnci);
                        }
                    }
                    if (selectionAnciList.size() > 0) {
                        preferenceAnci.setSelections(selectionAnciList);
                        preferenceAncilliaries.add(preferenceAnci);
                    }
                }
                indexPass++;
            }
        }
        ancillaryRequest.setPreferences(preferenceAncilliaries);
        if (preferenceAncilliaries.size() > 0) {
            return ancillaryRequest;
        }
        return null;
    }

    @NonNull
    private ExtraAvailableRequest buildExtraAvailableRequest() {
        ExtraAvailableRequest availableRequest = new ExtraAvailableRequest();
        ExtraAvailable availableModel = new ExtraAvailable();
        availableModel.setTransactionId(AppConstant.TRANSACTIONID);
        availableModel.setSessionId(AppConstant.SESSIONID);
        availableModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        availableModel.setApp(Utility.getAppInfo());
        ArrayList<AncillaryRequest> ancis = new ArrayList<>();
        AncillaryRequest ancillaryRequest = new AncillaryRequest();
        ancillaryRequest.setType("SEAT");
        ancis.add(ancillaryRequest);
        availableModel.setAncillaries(ancis);
        availableRequest.setDataModel(availableModel);
        return availableRequest;
    }

    /**
     * Rebuilds the infant allowances of the shown segment from the seats already taken. Each key
     * of a checked seat gets a fresh master copy, which undoes earlier edits. Then each selected
     * adult with an infant lowers IN by one on every key of their seat, never below 0. Example:
     * master IN 1 and two such adults on seats under key 5 leave cache[5] at IN 0.
     */
    private void restoreValidationCache() {
        // Failures in either pass are printed and ignored, so the seat page still draws.
        try {
            for (Item item : seatItems) {
                if (item.isChecked()) {
                    for (int k = 0; k < item.getValidations().size(); k++) {
                        ValidationDefinition validationDefinition = copyValidationDefinition(validationDefinitions.get(item.getValidations().get(k)));
                        if (validationCache == null)
                            validationCache = new HashMap<>();
                        validationCache.put(item.getValidations().get(k), validationDefinition);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (validationCache != null && !validationCache.isEmpty()) {
                // The segment record (the first item's passengers) also supplies the infant lookup
                // for hasLinkedInfant.
                List<Passenger> selectedPassengerList = seatItems.get(0).getPassengers();
                for (Passenger selectedPassenger : selectedPassengerList) {
                    if (selectedPassenger.isSelected()) {
                        if (hasLinkedInfant(selectedPassenger, selectedPassengerList)) {

                            String itemNumber = selectedPassenger.getItemNumber();
                            for (Item item : seatItems) {
                                if (item.getItemId().equals(itemNumber)) {
                                    for (int key : item.getValidations()) {
                                        ValidationDefinition validationDefinition = validationCache.get(key);
                                        RowSeatPassengetCountMap rowSeatPassengetCountMap = validationDefinition.getRowSeatPassengetCountMap();
                                        int parentCount = rowSeatPassengetCountMap.getIN();
                                        if (parentCount > 0) {
                                            parentCount--;
                                        }
                                        rowSeatPassengetCountMap.setIN(parentCount);
                                        validationCache.put(key, validationDefinition);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a deep copy by writing the definition to a byte stream with Java serialization and
     * reading it back, so edits to the copy's IN count leave the master alone.
     * ValidationDefinition and its fields must be serializable. On any exception, and for null
     * input, it returns null.
     */
    private ValidationDefinition copyValidationDefinition(ValidationDefinition validationDefinition) {
        ValidationDefinition validationDefinitionToReturn = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(validationDefinition);
            out.flush();
            out.close();
            bos.close();
            byte[] data = bos.toByteArray();
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ObjectInputStream in = new ObjectInputStream(bis);
            validationDefinitionToReturn = (ValidationDefinition) in.readObject();
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        return validationDefinitionToReturn;
    }

    /**
     * Closes the passenger sheet and brings back the confirm bar; the dialog and click handlers
     * repeat the same three visibility changes.
     */
    private void showConfirmLayout() {
        passengerLayout.setVisibility(View.GONE);
        seatBottomSheet.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Draws the segment at position. When seatUnits is empty, the previous seatItems and cache are
     * kept. The cache is rebuilt from taken seats before the grids are created.
     */
    private void showSeatPage(int position) {
        passengerLayout.setVisibility(View.GONE);
        seatBottomSheet.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        if (!seatUnits.isEmpty()) {
            validationCache = seatUnits.get(position).getSegValidationMap();
            seatItems = seatUnits.get(position).getItemsGroup().getItems();
        }
        restoreValidationCache();

        rightItems = new ArrayList<>();
        leftItems = new ArrayList<>();
        if (seatItems != null) {
            for (Item item : seatItems) {
                // Seats with any other column group id appear in neither grid.
                if (item.getColumnGroupId().equals("2")) {
                    rightItems.add(item);
                }
                if (item.getColumnGroupId().equals("1")) {
                    leftItems.add(item);
                }
            }
        }
        // Sorts by row, ascending. Collections.sort is stable, so seats of one row keep their
        // input order. Each grid has three columns, so the sorted seats fill lines three at a
        // time.
        Collections.sort(leftItems, new Comparator<Item>() {
            @Override
            public int compare(Item seat1, Item seat2) {
                return seat1.getRowNumber() - seat2.getRowNumber();
            }
        });
        Collections.sort(rightItems, new Comparator<Item>() {
            @Override
            public int compare(Item seat1, Item seat2) {
                return seat1.getRowNumber() - seat2.getRowNumber();
            }
        });

        rightAdapter = new EditAncillarySeatSelectionAdapter(activity, rightItems, RIGHT_LIST_TYPE);
        rightRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rightRecycler.setAdapter(rightAdapter);
        leftAdapter = new EditAncillarySeatSelectionAdapter(activity, leftItems, LEFT_LIST_TYPE);
        leftRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        leftRecycler.setAdapter(leftAdapter);
        try {

            // The center list shows row numbers from the right-side items for this segment's
            // flight. An exception here, such as a position outside seatUnits, is logged with the
            // list size and position instead of crashing.
            SeatNumberAdapter numberSeatAdpater = new SeatNumberAdapter(activity, rightItems, seatUnits.get(position).getScope().getFlightSegmentRPH(), null, RIGHT_LIST_TYPE);
            centerRecycler.setAdapter(numberSeatAdpater);
        } catch (Exception e) {

            AnalyticsUtility.logAPIErrorResponse(getActivity(), "size for seatlist " + seatUnits.size() + " get position " + position, "", AnalyticsUtility.Events.Params.landingScreen.SEATS_SCREEN, "", "", null);

        }


    }

    /**
     * Groups server-reported blocked seats (status false) by segment code, visiting segments in
     * order and stamping each entry with its flight RPH. Segments with no blocked seats get no
     * key. Example: two blocked seats on one segment give one key with a list of two.
     */
    private Map<String, ArrayList<BlockedSeatList>> groupBlockedSeats(ArrayList<SegmentWiseBlockSeatList> segWiseBlockedSeatList) {
        Map<String, ArrayList<BlockedSeatList>> alreadyBlockedSeatList = new HashMap<>();
        for (Segment segment : segments) {
            for (SegmentWiseBlockSeatList segBlockList : segWiseBlockedSeatList) {
                if (segment.getFlightSegmentRPH().equals(segBlockList.getFlightRph())) {
                    for (BlockedSeatList blockList : segBlockList.getBlockedSeatList()) {
                        if (!blockList.isStatus()) {
                            ArrayList<BlockedSeatList> seatListFromMap = alreadyBlockedSeatList.get(segment.getSegmentCode());
                            if (seatListFromMap != null) {
                                blockList.setRph(segBlockList.getFlightRph());
                                seatListFromMap.add(blockList);
                            } else {
                                seatListFromMap = new ArrayList<>();
                                blockList.setRph(segBlockList.getFlightRph());
                                seatListFromMap.add(blockList);
                                alreadyBlockedSeatList.put(segment.getSegmentCode(), seatListFromMap);
                            }
                        }
                    }
                }
            }
        }
        return alreadyBlockedSeatList;
    }

    /**
     * Pops this fragment off the back stack.
     */
    private void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Sends only the SEAT entry of priceRequest to the reservation block call. If more than one
     * SEAT entry exists, the last one wins, since each overwrites the data model.
     */
    private void requestSeatPrice() {
        activity.showProgressBar();
        AncillaryPriceRequest updatedSeatReq = new AncillaryPriceRequest();
        for (int k = 0; k < priceRequest.getDataModel().getAncillaries().size(); k++) {
            if (priceRequest.getDataModel().getAncillaries().get(k).getType().equalsIgnoreCase(("SEAT"))) {
                AncillaryPrice ancillariesData = new AncillaryPrice();
                ancillariesData.setApp(Utility.getAppInfo());
                List<AncillaryRequest> listOfAnci = new ArrayList<>();
                ancillariesData.setTransactionId(AppConstant.TRANSACTIONID);
                ancillariesData.setSessionId(AppConstant.SESSIONID);
                ancillariesData.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
                listOfAnci.add(priceRequest.getDataModel().getAncillaries().get(k));
                ancillariesData.setAncillaries(listOfAnci);
                updatedSeatReq.setDataModel(ancillariesData);
            }
        }
        ApiClientNew.getRequest().setReservationBlock(updatedSeatReq).enqueue(new Callback<AncillarySetResponse>() {
            @Override
            public void onResponse(@NonNull Call<AncillarySetResponse> call, @NonNull Response<AncillarySetResponse> response) {
                activity.hideProgressBar();
                AncillarySetResponse priceResponse = response.body();
                // Code "200" with success stores the new transaction id and leaves. "200" without
                // success lists the blocked seats. Any other code shows the server description.
                if (priceResponse != null) {
                    if (priceResponse.getMessage().getCode().equalsIgnoreCase("200") && priceResponse.getData().getSuccess()) {
                        // AppConstant.TRANSACTIONID is static, so later requests read the new id
                        // from it.
                        AppConstant.TRANSACTIONID = priceResponse.getData().getTransactionId();
                        if (Utility.isNetworkAvailable(true)) {
                            goBack();
                        }
                    } else if (priceResponse.getMessage().getCode().equalsIgnoreCase("200") && !priceResponse.getData().getSuccess()) {
                        ArrayList<SegmentWiseBlockSeatList> segWiseBlockedSeatList = priceResponse.getData().getSegmentWiseBlockSeatList();
                        if (segWiseBlockedSeatList != null && !segWiseBlockedSeatList.isEmpty()) {
                            Map<String, ArrayList<BlockedSeatList>> alreadyBlockedSeatList = groupBlockedSeats(segWiseBlockedSeatList);
                            // The message is HTML: the heading, then for each segment its code, a
                            // colon and its seat numbers in bold joined by commas, then the prompt
                            // to choose again. Example: seats 14C and 15A give "14C,15A". Segments
                            // follow HashMap order, not necessarily flight order.
                            String message = getString(R.string.following_seats_not_available).concat("<br><br>");
                            String selectMessage = getString(R.string.please_select_a_new_seat);
                            for (Map.Entry<String, ArrayList<BlockedSeatList>> map : alreadyBlockedSeatList.entrySet()) {
                                String blockedSeatNumbers = "";
                                for (BlockedSeatList blockList : map.getValue()) {
                                    if (blockedSeatNumbers.isEmpty()) {
                                        blockedSeatNumbers = blockedSeatNumbers.concat(blockList.getSeatNumber());
                                    } else {
                                        blockedSeatNumbers = blockedSeatNumbers.concat(",").concat(blockList.getSeatNumber());
                                    }

                                }
                                message = message.concat(map.getKey())
                                        .concat(": ")
                                        .concat("<b>" + blockedSeatNumbers + "</b><br>");
                            }
                            message = message.concat("<br><br>" + selectMessage);
                            showBlockedSeatsDialog(Html.fromHtml(message), alreadyBlockedSeatList);
                        } else {
                            // Without per-seat data a generic error is shown with a null map, so
                            // OK changes nothing.
                            showBlockedSeatsDialog(Html.fromHtml(getString(R.string.internatl_system_error)), null);
                        }

                    } else {
                        activity.hideProgressBar();
                        activity.showToast(priceResponse.getMessage().getDescription());
                        AnalyticsUtility.logError(getActivity(), (priceResponse.getData() != null && priceResponse.getData().getMessages() != null && priceResponse.getData().getMessages().size() > 0) ? priceResponse.getData().getMessages().get(0) : "", priceResponse.getMessage().getTitle(), priceResponse.getMessage().getDescription(), (priceResponse.getData() != null && priceResponse.getData().getErrors() != null && priceResponse.getData().getErrors().size() > 0) ? priceResponse.getData().getErrors().get(0) : "", response.raw().request().url().toString(), AnalyticsUtility.Screens.EDIT_SEAT, "create".toLowerCase(), null, null, AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    // Null body: the error body is parsed for a user message. Reading it can throw
                    // IOException, which is only printed.
                    try {
                        String message = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(message);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, (!NetworkError.descriptionMessage.isEmpty()) ? NetworkError.descriptionMessage : "response is null", NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.EDIT_SEAT, "create".toLowerCase(), null, null, AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AncillarySetResponse> call, @NonNull Throwable t) {
                // A network failure only hides progress and logs; the user stays on the page with
                // no message.
                activity.hideProgressBar();
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.EDIT_SEAT, "create".toLowerCase(), null, null);
            }
        });
    }

    /**
     * Needs getView(), so it runs after onCreateView. Header selection is set before the header
     * adapter is created, so the first draw shows it; then the current segment's page is drawn.
     */
    private void initViews() {
        confirmLayout = getView().findViewById(R.id.confirmLL);
        seatAncillaryLayout = getView().findViewById(R.id.seatAncillaryRL);
        backImage = getView().findViewById(R.id.iv_back_seat);
        confirmButton = getView().findViewById(R.id.bt_seat);
        confirmButton.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("seat_selection_confirm_btn", getString(R.string.confirm)));
        clearSeatText = getView().findViewById(R.id.clearSeatSel);
        confirmSeatText = getView().findViewById(R.id.confirmSeatSel);
        leftArrow = getView().findViewById(R.id.iv_left_arrow);
        rightArrow = getView().findViewById(R.id.iv_right_arrow);
        backImage.setOnClickListener(this);
        clearSeatText.setOnClickListener(this);
        confirmSeatText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        leftRecycler = getView().findViewById(R.id.recyclerViewLeft);
        rightRecycler = getView().findViewById(R.id.recyclerViewRight);
        centerRecycler = getView().findViewById(R.id.recyclerViewcenter);
        headerRecycler = getView().findViewById(R.id.recycler_view_seat_header);
        seatBottomSheet = getView().findViewById(R.id.llPassengerRL);
        priceDetailText = getView().findViewById(R.id.tv_pricedetail);
        priceSeatText = getView().findViewById(R.id.tv_price_seat);
        passengerLayout = getView().findViewById(R.id.ll_passenger);
        passengerLayout.setVisibility(View.GONE);

        priceText = getView().findViewById(R.id.tv_price);
        currencyText = getView().findViewById(R.id.tv_currency);

        // The row-number list is vertical and the header list horizontal; both are set to fixed
        // size.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        centerRecycler.setLayoutManager(layoutManager);
        centerRecycler.setHasFixedSize(true);

        LinearLayoutManager headerLayout = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        headerRecycler.setLayoutManager(headerLayout);
        headerRecycler.setHasFixedSize(true);

        updateHeaderSelection();

        headerAdapter = new CreateFlowAncillariesSeatHeaderAdapter(activity, segments, seatUnits);
        headerRecycler.setAdapter(headerAdapter);
        showSeatPage(currentSegmentIndex);
        // Tapping a header loads that segment through a new availability call.
        headerRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    loadSeatPage(position);
                } else {
                    activity.showToast(getResources().getString(R.string.please_trt_again));
                    AnalyticsUtility.logError(getActivity(), getString(R.string.please_trt_again), "", "", "", "", AnalyticsUtility.Screens.EDIT_SEAT, "create".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                }
            }
        }));
        // Taps on unavailable seats show a message instead of the sheet; a negative position asks
        // the user to retry.
        leftRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    if (leftItems.get(position).getAvailability()) {
                        showBottomSheetDialogForSeatSelection(leftItems.get(position));
                    } else {
                        Utility.showMessageS(getResource().getString(R.string.this_seat_not_available));
                        AnalyticsUtility.logError(getActivity(), getString(R.string.this_seat_not_available), "", "", "", "", AnalyticsUtility.Screens.EDIT_SEAT, "create".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    activity.showToast(getResources().getString(R.string.please_trt_again));
                    AnalyticsUtility.logError(getActivity(), getString(R.string.please_trt_again), "", "", "", "", AnalyticsUtility.Screens.EDIT_SEAT, "create".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                }
            }
        }));
        rightRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    if (rightItems.get(position).getAvailability()) {
                        showBottomSheetDialogForSeatSelection(rightItems.get(position));
                    } else {
                        Utility.showMessageS(getResource().getString(R.string.this_seat_not_available));
                        AnalyticsUtility.logError(getActivity(), getString(R.string.this_seat_not_available), "", "", "", "", AnalyticsUtility.Screens.EDIT_SEAT, "create".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    activity.showToast(getResources().getString(R.string.please_trt_again));
                    AnalyticsUtility.logError(getActivity(), getString(R.string.please_trt_again), "", "", "", "", AnalyticsUtility.Screens.EDIT_SEAT, "create".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                }
            }

        }));

        showAppSpecificUI(getView());

        // The arrows show only with more than two segments.
        if (segments != null) {
            if (segments.size() > 2) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            }
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    /**
     * Returns false when the seat's barred types include the passenger's type, or include "IN" and
     * the passenger is an adult with an infant. Example: barred ["IN"] rejects an infant and an
     * adult carrying one, but allows an adult travelling alone. An empty list allows everyone.
     */
    private boolean isPassengerTypeAllowed(Passenger pass, boolean hasInfant) {
        boolean returnBool;
        if (selectedSeat.getNotAllowedPassengerType().size() > 0) {
            for (String type : selectedSeat.getNotAllowedPassengerType()) {
                if (type.equals(pass.getType()) || (pass.getType().equals("AD") && type.equals("IN") && hasInfant)) {
                    returnBool = false;
                    return returnBool;
                }
            }
        }
        returnBool = true;
        return returnBool;
    }

    /**
     * An adult is linked when some infant in passengerList has travelWith equal to the adult's
     * paxSequence; any non-adult gives false.
     */
    private boolean hasLinkedInfant(Passenger adult, List<Passenger> passengerList) {
        boolean view = false;
        if (adult.getType().equals("AD")) {
            for (Passenger p : passengerList) {
                if (p.getType().equals("IN") && adult.getPaxSequence() == p.getTravelWith()) {
                    view = true;
                    break;
                }
            }
        }
        return view;
    }

    /**
     * For each segment listed in the map, finds its unit by the segment's index in segments. Every
     * seat whose name matches a blocked number is made unavailable and unchecked, and its
     * passengers lose that seat. The grids and the total are refreshed only when the map is
     * non-null.
     */
    private void releaseBlockedSeats(Map<String, ArrayList<BlockedSeatList>> map, DialogInterface dialog, int i) {
        if (map != null) {
            for (Segment segment : segments) {
                ArrayList<BlockedSeatList> blockedSeatLists = map.get(segment.getSegmentCode());
                if (blockedSeatLists != null) {
                    for (BlockedSeatList blockedSeat : blockedSeatLists) {
                        for (Item item : seatUnits.get(segments.indexOf(segment)).getItemsGroup().getItems()) {
                            if (blockedSeat.getSeatNumber().equals(item.getItemName())) {
                                item.setAvailability(false);
                                item.setChecked(false);
                                for (int count = 0; count < item.getPassengers().size(); count++) {
                                    if (blockedSeat.getSeatNumber().equals(item.getPassengers().get(count).getItemNumber())) {
                                        item.getPassengers().get(count).setSelected(false);
                                        item.getPassengers().get(count).setItemNumber(null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            rightAdapter.notifyDataSetChanged();
            leftAdapter.notifyDataSetChanged();
            updatePriceText();
        }
    }

    /**
     * Marks the passenger in the segment record with the same paxSequence as seated on
     * selectedSeat, using the seat's item id.
     */
    private void markPassengerSeat(Passenger pas) {
        for (int count = 0; count < seatItems.get(0).getPassengers().size(); count++) {
            if (seatItems.get(0).getPassengers().get(count).getPaxSequence() == pas.getPaxSequence()) {
                seatItems.get(0).getPassengers().get(count).setSelected(true);
                seatItems.get(0).getPassengers().get(count).setItemNumber(selectedSeat.getItemId());
            }
        }
    }

    /**
     * Copies fresh availability flags into seatUnits for the segment at position, matched by item
     * id. It then draws that segment, marks its header by flight RPH and moves
     * currentSegmentIndex. Only the first provider of the SEAT ancillary is read. Progress is
     * hidden for every response.
     */
    private void fetchSeatAvailability(final int position) {
        ExtraAvailableRequest availableRequest = buildExtraAvailableRequest();
        request.getExtraAvailability(availableRequest)
                .enqueue(new Callback<ExtraAvailablityResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ExtraAvailablityResponse> call, @NonNull Response<ExtraAvailablityResponse> response) {
                        ExtraAvailablityResponse extraResponse = response.body();
                        if (extraResponse != null) {
                            // Only a "200" code with success updates anything; any other reply
                            // just hides progress.
                            if (extraResponse.getMessage().getCode().equalsIgnoreCase("200") && extraResponse.getData().getSuccess()) {
                                AppConstant.TRANSACTIONID = extraResponse.getData().getTransactionId();
                                for (Ancillary anci : extraResponse.getData().getAncillaries()) {
                                    if (anci.getAncillaryType().equalsIgnoreCase("SEAT")) {
                                        List<AvailableUnit> availableUnitList = anci.getProviders().get(0).getAvailableAncillaries().getAvailableUnits();
                                        // A position out of range for this reply skips the unit,
                                        // so the page does not change.
                                        if (position < 0 || position >= availableUnitList.size()) {
                                            continue;
                                        }
                                        // Nested match by item id; seats missing from the reply
                                        // keep their old availability.
                                        for (Item item : availableUnitList.get(position).getItemsGroup().getItems()) {
                                            for (Item seatItem : seatUnits.get(position).getItemsGroup().getItems()) {
                                                if (item.getItemId().equals(seatItem.getItemId())) {
                                                    seatItem.setAvailability(item.getAvailability());
                                                }
                                            }
                                        }
                                        try {
                                            showSeatPage(position);
                                            for (Segment segm : segments) {
                                                if (seatUnits.get(position).getScope().getFlightSegmentRPH().equals(segm.getFlightSegmentRPH())) {
                                                    segm.setHeaderSelected(true);
                                                } else {
                                                    segm.setHeaderSelected(false);
                                                }
                                            }
                                            // The index moves only after the page is drawn, so a
                                            // failed draw leaves the old segment current.
                                            currentSegmentIndex = position;
                                            headerAdapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            StackTraceUtility.printMelmeRiaStackTrace(e);
                                        }
                                    }
                                }
                            }
                        }
                        activity.hideProgressBar();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ExtraAvailablityResponse> call, @NonNull Throwable t) {
                        activity.hideProgressBar();
                    }
                });
    }

    /**
     * Posts the write to a Handler on the calling thread's looper, so it runs after
     * onActivityCreated returns. It stores seatUnits as loaded, which backPressed restores. A
     * write failure is only printed.
     */
    private void saveSeatData() {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppPrefence.INSTANCE.setAncillariesData("create_flow_ancillaries_data", seatUnits);
                } catch (IOException e) {
                    StackTraceUtility.printMelmeRiaStackTrace(e);
                }
            }
        });
    }

    private void sendScreenEvent() {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Events.Params.landingScreen.SEATS_SCREEN.toString().toLowerCase());
        AnalyticsUtility.sendQuantumEvents(AnalyticsUtility.Events.Params.landingScreen.SEATS_SCREEN.toString().toLowerCase(), bundle, getActivity());
    }

    /**
     * Unmarks the current header first. The list reaches the target fragment through
     * ExtendedDataHolder under the same key onCreate reads, and the target's onActivityResult is
     * called directly with RESULT_OK; the Intent carries no extras. A target fragment must be set.
     */
    private void returnSeatList(ArrayList<AvailableUnit> newSeatlist) {
        segments.get(currentSegmentIndex).setHeaderSelected(false);
        ExtendedDataHolder.getInstance().putExtra("extra_seat_list", newSeatlist);
        Intent result = new Intent(activity, CreateFlowAncillariesFragment.class);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
    }

    /**
     * Marks the first segment whose flight RPH matches the first unit that has any match, and
     * unmarks every other segment. Example: segments S1 and S2, with the first unit on S2, leave
     * S1 off and S2 on.
     */
    private void updateHeaderSelection() {
        boolean isUpdated = false;
        for (AvailableUnit aUnit : seatUnits) {
            for (Segment segment : segments) {
                if (!isUpdated && segment.getFlightSegmentRPH().equals(aUnit.getScope().getFlightSegmentRPH())) {
                    segment.setHeaderSelected(true);
                    isUpdated = true;
                } else {
                    segment.setHeaderSelected(false);
                }
            }
            if (isUpdated)
                break;
        }
    }


    /**
     * With the sheet open, back only closes it. Otherwise the snapshot saved by saveSeatData is
     * handed back, which drops the edits made here. If reading it fails, an empty list is handed
     * back.
     */
    public void backPressed() {
        if (passengerLayout.getVisibility() == View.VISIBLE) {
            passengerLayout.setVisibility(View.GONE);
            seatBottomSheet.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            ArrayList<AvailableUnit> restoredData = new ArrayList<>();
            try {
                restoredData = AppPrefence.INSTANCE.getAncillariesData("create_flow_ancillaries_data");
            } catch (IOException e) {
                StackTraceUtility.printMelmeRiaStackTrace(e);
            }
            returnSeatList(restoredData);
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Order matters: the snapshot write is queued first, views exist before scroll sync and the
     * price text, and the screen event is sent last.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        saveSeatData();
        initViews();
        attachScrollSync();
        updatePriceText();

        sendScreenEvent();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The current list goes back to the target before the block request, so the caller has
            // the picks even when the request is skipped or fails.
            case R.id.bt_seat:
                returnSeatList(seatUnits);
                submitSeatSelection();
                break;
            case R.id.clearSeatSel:

                // Clear empties the whole rule cache, but unchecks seats and frees passengers only
                // in the current segment. seatUnits must be non-empty here.
                if (validationCache != null) {
                    validationCache.clear();
                }
                for (Item item : seatUnits.get(currentSegmentIndex).getItemsGroup().getItems()) {
                    item.setChecked(false);
                    for (int i = 0; i < item.getPassengers().size(); i++) {
                        item.getPassengers().get(i).setSelected(false);
                        item.getPassengers().get(i).setItemNumber(null);
                    }
                }
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
                passengerLayout.setVisibility(View.GONE);
                seatBottomSheet.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
                updatePriceText();
                break;
            case R.id.confirmSeatSel:
                showConfirmLayout();
                break;
            case R.id.iv_back_seat:
                backPressed();

                break;
            case R.id.iv_right_arrow:
                // The right arrow stops at the last header. scrollToPosition still uses the old
                // index, because it changes only when the load finishes.
                if (headerAdapter != null) {
                    if (currentSegmentIndex < headerAdapter.getItemCount() - 1) {
                        // The index itself is updated once the seat page has loaded
                        loadSeatPage(currentSegmentIndex + 1);
                        headerRecycler.scrollToPosition(currentSegmentIndex);
                    }
                }
                break;
            case R.id.iv_left_arrow:
                // The left arrow stops at the first segment; as with the right arrow, the header
                // scroll uses the index before the load.
                if (currentSegmentIndex > 0) {
                    loadSeatPage(currentSegmentIndex - 1);
                    headerRecycler.scrollToPosition(currentSegmentIndex);
                }
                break;
            case R.id.tv_cancel_passenger_layout:
                passengerLayout.setVisibility(View.GONE);
                seatBottomSheet.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the handover data. Without rule definitions seatUnits stays empty and no seat page is
     * drawn. The casts are unchecked and rely on the values stored under those keys.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtendedDataHolder dataHolder = ExtendedDataHolder.getInstance();
        // Read from "extra_seat_list", the same key returnSeatList writes back to.
        errorMessageCache = (ArrayList<AvailableUnit>) dataHolder.getExtra("extra_seat_list");
        segments = (List<Segment>) dataHolder.getExtra("SEARCH_FLIGHT_SEGMENT_LIST");
        List<ValidationDefinition> validations = (List<ValidationDefinition>) dataHolder.getExtra("validation_definitions");
        validationDefinitions = new HashMap<>();
        if (validations != null && validations.size() > 0) {
            for (ValidationDefinition validationDefinition : validations) {
                validationDefinitions.put(validationDefinition.getKey(), validationDefinition);
            }
            seatUnits = (ArrayList<AvailableUnit>) Utility.createObjectCopy(errorMessageCache);
        }
        priceRequest = (AncillaryPriceRequest) dataHolder.getExtra("ancillaryRequest");
        reservationData = (ReservationData) dataHolder.getExtra("reservedData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_seat_ancillary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opens the passenger sheet for seat: one row per non-infant passenger, showing a checkbox and
     * the name plus any current seat, along with the seat's price. Tapping a row assigns the seat.
     * The sheet height is set once the price and button blocks are measured.
     */
    public void showBottomSheetDialogForSeatSelection(Item seat) {

        selectedSeat = seat;
        childHeight = 0;
        priceHeight = 0;
        buttonHeight = 0;
        priceLayoutReady = false;
        buttonLayoutReady = false;
        childLayoutReady = false;
        // Rows from the previous seat are removed before the new ones are added.
        passengerLayout.removeAllViews();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int passengerCount = 0;
        for (Passenger pass : seat.getPassengers()) {
            if (pass.getType().equalsIgnoreCase("IN")) {
                continue;
            }
            View view = activity.getLayoutInflater().inflate(R.layout.seat_child, null);
            CheckBox checkBox = view.findViewById(R.id.cb_passenger);
            TextView passName = view.findViewById(R.id.tv_pass_name);

            if (pass.isSelected()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            StringBuilder passengerName = new StringBuilder();
            passengerName.append(String.format("%s%s%s", pass.getFirstName(), " ", pass.getLastName()));
            if (pass.getItemNumber() != null) {
                passengerName.append(" (" + pass.getItemNumber() + ")");
            }
            passName.setText(passengerName.toString());

            String message = String.format(activity.getResources().getString(R.string.select_passenger_seat_for), seat.getItemName());
            String priceText = "";
            // The price comes from the seat's first charge, converted to the selected currency; a
            // seat with no charges shows 0.
            if (seat.getCharges() != null)
                priceText = AppConstant.SELECTEDCURRENCY + " " + Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, seat.getCharges().get(0).getAmount(), "priceDecimal", true, true);
            else
                priceText = AppConstant.SELECTEDCURRENCY + " " + String.valueOf(0);

            // For Arabic the price is aligned to the text end.
            if (AppPrefence.INSTANCE.getAppLanguageCode().equals("ar"))
                priceSeatText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            priceSeatText.setText(priceText);
            priceDetailText.setText(message);
            childLayout = view.findViewById(R.id.ChildLL);
            // The row's tag carries its passenger, so the shared click code knows whom to assign.
            childLayout.setTag(pass);
            childLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Passenger pass = (Passenger) v.getTag();
                    assignPassengerSeat(pass);
                    showConfirmLayout();
                }
            });

            passengerLayout.addView(view);
            passengerCount++;
            childLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    childLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    childLayoutReady = true;
                    // Only the first measured row height is kept; it is later multiplied by the
                    // passenger count.
                    if (childHeight == 0) {
                        childHeight = childLayout.getMeasuredHeight();
                    }
                }
            });
        }
        priceSeatLayout = getView().findViewById(R.id.ll_price_seat);
        priceSeatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics metrics = new DisplayMetrics();
                priceSeatLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                priceLayoutReady = true;
                priceHeight = priceSeatLayout.getMeasuredHeight();

                // Sheet height is the row height times the seat's passenger count (infants
                // included), plus the price block, the button block and a small margin. Example:
                // rows of 150, 3 passengers, price 200, button 160 and margin 16 give 826 px; on a
                // 2000 px screen that is under 1000, so 826 is used. Above half the screen, the
                // sheet is capped at 45 percent.
                if (priceLayoutReady && buttonLayoutReady && childLayoutReady) {
                    childHeight = childHeight * selectedSeat.getPassengers().size();
                    int margin = getResources().getDimensionPixelOffset(R.dimen.margin_small);
                    final int totalHeight = childHeight + priceHeight + buttonHeight + margin;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seatBottomSheet.getLayoutParams();
                    getActivity().getWindow().getWindowManager()
                            .getDefaultDisplay()
                            .getMetrics(metrics);
                    int screenHeight = metrics.heightPixels;
                    if (totalHeight > screenHeight * 0.5f) {
                        layoutParams.height = (int) (screenHeight * 0.45F);
                    } else {
                        layoutParams.height = totalHeight;
                    }
                    seatBottomSheet.setLayoutParams(layoutParams);
                }

            }
        });
        final RelativeLayout layout = getView().findViewById(R.id.seatSelBT);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                buttonHeight = layout.getMeasuredHeight();
                buttonLayoutReady = true;

                // Same sizing as the price listener; whichever of the two runs with all three
                // flags set applies it.
                if (priceLayoutReady && buttonLayoutReady && childLayoutReady) {
                    childHeight = childHeight * selectedSeat.getPassengers().size();
                    int margin = getResources().getDimensionPixelOffset(R.dimen.margin_small);
                    final int totalHeight = childHeight + priceHeight + buttonHeight + margin;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seatBottomSheet.getLayoutParams();
                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindow().getWindowManager()
                            .getDefaultDisplay()
                            .getMetrics(metrics);
                    int screenHeight = metrics.heightPixels;
                    if (totalHeight > screenHeight * 0.5f) {
                        layoutParams.height = (int) (screenHeight * 0.45F);
                    } else {
                        layoutParams.height = totalHeight;
                    }
                    seatBottomSheet.setLayoutParams(layoutParams);
                }

            }
        });
        // The sheet shows and the confirm bar hides; the slide-up animation starts right after.
        passengerLayout.setVisibility(View.VISIBLE);
        seatBottomSheet.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);

        Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        seatBottomSheet.startAnimation(slideUp);

        // With one non-infant passenger, the seat is assigned at once and the row is updated to
        // show it checked with the seat id. The passenger taken is the seat's first listed one.
        if (passengerCount == 1) {
            Passenger pass = seat.getPassengers().get(0);
            assignPassengerSeat(pass);
            View view = passengerLayout.getChildAt(0);
            CheckBox checkBox = view.findViewById(R.id.cb_passenger);
            TextView passName = view.findViewById(R.id.tv_pass_name);
            checkBox.setChecked(true);
            StringBuilder passengerName = new StringBuilder();
            passengerName.append(String.format("%s%s%s", pass.getFirstName(), " ", pass.getLastName()));
            if (pass.getItemNumber() != null) {
                passengerName.append(" (" + seat.getItemId() + ")");
            }
            passName.setText(passengerName.toString());
        }
    }


    /**
     * Shows the total of all picked seats across every segment of seatUnits, formatted through
     * Utility.getPriceAmountAsFormat, next to the selected currency. Called after each change to
     * the selections.
     */
    public void updatePriceText() {
        currencyText.setText(AppConstant.SELECTEDCURRENCY);
        priceText.setText(Utility.getPriceAmountAsFormat(Utility.updatePriceText(seatUnits, EnumConstants.AncillariesDisplayRequestType.SEAT, true), "priceDecimal", true, true));
    }
}
