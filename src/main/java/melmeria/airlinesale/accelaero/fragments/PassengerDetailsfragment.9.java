package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.request.TravellerQuantity;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailData;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailsConfig;
import melmeria.airlinesale.accelaero.models.response.serachflight.PaxWise;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that collects one detail row per passenger inside passengerContainer, each row tagged
 * "Adult", "Child" or "Infant", and receives results from the travel-with dialog and the air
 * reward dialog.
 */
public class PassengerDetailsfragment extends BaseFragment implements View.OnClickListener, TravelDialogBackToParent, AirRewardPaxDialog.OnOkButtonListener {

    private boolean contactPersonChecked = false;
    private Button continueButton;
    private TextView headerText;
    private ScrollView scrollView;
    private ImageView expandIcon;
    private ArrayList<Passenger> passengers;
    private int passengerIndex;
    SearchFlightRequest bookingRequest;
    /**
     * Static, so every instance of this fragment shares this one container reference.
     */
    private static LinearLayout passengerContainer;
    private String origin,passportNameText, contactPersonTag, destinationCode;
    private String paxKey;
    private ArrayList<String> docTypeItems = new ArrayList<>();
    private TravellerQuantity travellerQuantity;
    private SelectTicket selectedTicket;
    private List<Integer> childIndexList = new ArrayList<>();
    private int currentIndex = -1;
    private PaxDetailsConfig paxDetailsConfig;
    private ArrayList<String> passengerNames;
    private ArrayList<String> travelWithNames = new ArrayList<>();
    private int currentPassengerNumber = 1;
    private int contactFlag = 0;
    private TextView travelWithView;
    private ArrayList<String> adultNames = new ArrayList<>();
    ArrayList<Integer> intIndexList = new ArrayList<>();
    String currencyCode;
    private List<PaxWise> paxWiseList;
    private PaxDetailData paxDetailData;
    /**
     * Static, so it outlives the fragment; it gathers every tripName returned by the travel-with
     * dialog.
     */
    public static ArrayList<String> nList = new ArrayList<>();
    private AirRewardPaxDialog airRewardDialog;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared on each view creation so names picked on an earlier visit are not carried into
        // this one.
        if (nList != null){
            nList.clear();
        }
        View view = inflater.inflate(R.layout.fragment_passenger_details, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                Utility.hideSoftKeypad(activity);
                break;
            case R.id.btn_continue_passenger_details:
                if (validatePassengerDetails(paxDetailsConfig)) {
                    // -1 matches no row, so onOkButtonClicked expands nothing until an index is
                    // set again.
                    currentIndex = -1;
                    // The request is built once for the null check and again for the call, so
                    // building it twice must give the same result.
                    if (buildPassengerValidationRequest().getDataModel() != null){
                        validatePassengers(buildPassengerValidationRequest());
                    }
                }
                break;
            case R.id.tv_travel_with:
                // findViewById also matches the view it is called on, so this resolves to the
                // clicked view itself.
                TextView travelWithView = v.findViewById(R.id.tv_travel_with);
                int childCount = passengerContainer.getChildCount();
                TextView textView;
                ArrayList<String> withList = new ArrayList<>();
                ArrayList<String> passengerNamesList = new ArrayList<>();
                passengers.clear();
                for (int index = 0; index < childCount; index++) {
                    View childAt = passengerContainer.getChildAt(index);
                    textView = childAt.findViewById(R.id.tv_name);
                    View view = childAt.findViewById(R.id.view_travel_with);

                    // The tag test ignores case; only Adult rows are offered as travel-with names,
                    // but every row gets its marker reset below.
                    if (childAt.getTag().toString().equalsIgnoreCase("Adult")) {
                        withList.add(textView.getText().toString());
                    }

                    view.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                }

                adultNames = withList;
                // Dialog mode: 0 = first selection, 1 = nothing chosen yet, 2 = changing an existing choice
                if (TextUtils.isEmpty(travelWithView.getText().toString()) && passengerNames==null){
                    // Every adult position starts out selectable.
                    for ( int i=0; i<withList.size(); i++){
                    intIndexList.add(i);
                    }
                    TravelWithDialogFragment travelWithDialogFragment = new TravelWithDialogFragment(travelWithView, withList, intIndexList, childIndexList, this, 0, "", adultNames);
                    travelWithDialogFragment.show(getChildFragmentManager(), "Travel With");
                } else if (TextUtils.isEmpty(travelWithView.getText().toString()) && passengerNames.size() > 0) {
                    // currencyCode holds the tripName last returned by the dialog; that name is
                    // removed so it is not offered twice.
                    for ( int i = 0; i<passengerNames.size(); i++){
                        if (currencyCode.equalsIgnoreCase(passengerNames.get(i))){
                            passengerNames.remove(i);
                        }
                    }
                    TravelWithDialogFragment travelWithDialogFragment = new TravelWithDialogFragment(travelWithView, passengerNames, intIndexList, childIndexList, this, 1, currencyCode, adultNames);
                    travelWithDialogFragment.show(getChildFragmentManager(), "Travel With");
                } else if (!TextUtils.isEmpty(travelWithView.getText().toString()) && passengerNames.size() > 0) {
                    for ( int i = 0; i<passengerNames.size(); i++){
                        if (currencyCode.equalsIgnoreCase(passengerNames.get(i))){
                            passengerNames.remove(i);
                        }
                    }
                    int listSize = passengerNames.size();
                    // With no names left to offer, the dialog is not opened.
                    if (listSize < 1){
                        return;
                    }
                    TravelWithDialogFragment travelWithDialogFragment = new TravelWithDialogFragment(travelWithView, passengerNames, intIndexList, childIndexList, this, 2, currencyCode, adultNames);
                    travelWithDialogFragment.show(getChildFragmentManager(), "Travel With");
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must be non-null and carry these keys, or the reads below throw.
        destinationCode = bundle.getString("tologin");
        travellerQuantity = (TravellerQuantity) bundle.getSerializable("PASSANGER");
        selectedTicket = (SelectTicket) bundle.getSerializable("SEARCH_FARE_FLIGHT");
        bookingRequest = (SearchFlightRequest) bundle.getSerializable("BOOKING_REQUEST");
        // Origin and contactPersonTag come from the first origin-destination entry, so that list
        // must not be empty.
        origin = selectedTicket.getData().getOriginDestinationResponse().get(0).getOrigin();
        contactPersonTag = selectedTicket.getData().getOriginDestinationResponse().get(0).getDestination();
        paxWiseList = selectedTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise();
        // A missing preference counts as logged out.
        boolean isUserLoggedIn = AppPrefence.INSTANCE.
                getBoolean("IS_USER_LOGIN", false);
        sendPassengerInfoEvent(isUserLoggedIn);
    }

    @Override
    public void onOkButtonClicked() {
        // Only the row at currentIndex is expanded. With -1 or an index past the last row, nothing
        // changes.
        int childCount = passengerContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            if (index == currentIndex) {
                View childAt = passengerContainer.getChildAt(index);
                LinearLayout userDetailLayout = childAt.findViewById(R.id.ll_body_user_detail);
                ImageView expandImage = childAt.findViewById(R.id.iv_expend), collapseImage = childAt.findViewById(R.id.iv_collapse);
                showPaxSection(expandImage, collapseImage, userDetailLayout, childAt.findViewById(R.id.userDetailWhiteView));
                break;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // When offline the call is skipped, and nothing in this method retries it.
        if (Utility.isNetworkAvailable(true)) {
            submitContactDetails(origin,contactPersonTag);
        }
    }

    /**
     * text = true selects passport labels and false selects national identity labels. The starred
     * variant is used when the passport setting is mandatory for that passenger type. Every row
     * writes to the same single field pair, so the last row with a known tag decides. For rows
     * Adult, Child, the hint follows the Child rule. Rows with any other tag leave the hint
     * unchanged.
     */
    public void setDocumentTypeTextAndLabelFields(int childCount, LinearLayout paxLinear, PaxDetailsConfig paxDetailsConfig,
                                                  TextInputLayout passportTextInputLayout, EditText passportEditText,
                                                  boolean text) {
        for (int index = 0; index < childCount; index++) {
            View view = paxLinear.getChildAt(index);
            String passengerType = view.getTag().toString();
            if (view.getTag().toString().equalsIgnoreCase("Adult")) {
                if (text) {
                    if (paxDetailsConfig.getPassportNo().getMandatory().getAdult()) {
                        passportTextInputLayout.setHint(getResource().getString(R.string.passport_number_star));
                        passportEditText.setHint(getResource().getString(R.string.passport_number_star));
                    }else {
                        passportTextInputLayout.setHint(getResource().getString(R.string.passport_number));
                        passportEditText.setHint(getResource().getString(R.string.passport_number));
                    }
                } else {
                    if (paxDetailsConfig.getPassportNo().getMandatory().getAdult()) {
                        passportTextInputLayout.setHint(getResource().getString(R.string.national_identity_no_star));
                        passportEditText.setHint(getResource().getString(R.string.national_identity_no_star));
                    } else {
                        passportTextInputLayout.setHint(getResource().getString(R.string.national_identity_no));
                        passportEditText.setHint(getResource().getString(R.string.national_identity_no));
                    }
                }
            } else if (view.getTag().toString().equalsIgnoreCase("Child")) {
                if (text) {
                    if (paxDetailsConfig.getPassportNo().getMandatory().getChild()) {
                        passportTextInputLayout.setHint(getResource().getString(R.string.passport_number_star));
                        passportEditText.setHint(getResource().getString(R.string.passport_number_star));
                    }else {
                        passportTextInputLayout.setHint(getResource().getString(R.string.passport_number));
                        passportEditText.setHint(getResource().getString(R.string.passport_number));
                    }
                } else {
                    if (paxDetailsConfig.getPassportNo().getMandatory().getChild()) {
                        passportTextInputLayout.setHint(getResource().getString(R.string.national_identity_no_star));
                        passportEditText.setHint(getResource().getString(R.string.national_identity_no_star));
                    } else {
                        passportTextInputLayout.setHint(getResource().getString(R.string.national_identity_no));
                        passportEditText.setHint(getResource().getString(R.string.national_identity_no));
                    }
                }
            } else if (view.getTag().toString().equalsIgnoreCase("Infant")) {
                if (text) {
                    if (paxDetailsConfig.getPassportNo().getMandatory().getInfant()) {
                        passportTextInputLayout.setHint(getResource().getString(R.string.passport_number_star));
                        passportEditText.setHint(getResource().getString(R.string.passport_number_star));
                    }else {
                        passportTextInputLayout.setHint(getResource().getString(R.string.passport_number));
                        passportEditText.setHint(getResource().getString(R.string.passport_number));
                    }
                } else {
                    if (paxDetailsConfig.getPassportNo().getMandatory().getInfant()) {
                        passportTextInputLayout.setHint(getResource().getString(R.string.national_identity_no_star));
                        passportEditText.setHint(getResource().getString(R.string.national_identity_no_star));
                    } else {
                        passportTextInputLayout.setHint(getResource().getString(R.string.national_identity_no));
                        passportEditText.setHint(getResource().getString(R.string.national_identity_no));
                    }
                }
            }
        }
    }

    /**
     * Checks online fields first, then keeps the returned names and the selected indices for the
     * next time the dialog opens.
     */
    @Override
    public void travelDialogBackToParent(String tripName, ArrayList<String> passengerNameList, ArrayList<Integer> indexList) {

        checkOnlineFields();

        passengerNames = passengerNameList;
        intIndexList = indexList;
        for (int i = 0; i < passengerNames.size(); i++) {
            String n = passengerNames.get(i);


        }
        // The chosen name becomes currencyCode, which the click handler later removes from
        // passengerNames.
        currencyCode = tripName;
        nList.add(tripName);

        // Stores the position of the current travel-with text in travelWithNames. If several
        // entries match, the last one wins. If none match or the text is blank, the previous
        // TRAVEL_WITH_INDEX stays.
        if (!TextUtils.isEmpty(travelWithView.getText().toString().trim())) {
            for (int i = 0; i < travelWithNames.size(); i++) {
                if (travelWithView.getText().toString().trim().equals(travelWithNames.get(i))) {
                    AppConstant.TRAVEL_WITH_INDEX = i;
                }
            }
        }
    }

    /**
     * Same as the overload above, except that intIndexList keeps its earlier value.
     */
    @Override
    public void travelDialogBackToParent(String tripName, ArrayList<String> passengerNameList) {
        checkOnlineFields();
        passengerNames = passengerNameList;
        for (int i = 0; i < passengerNames.size(); i++) {
            String n = passengerNames.get(i);


        }
        currencyCode = tripName;
        nList.add(tripName);

        if (!TextUtils.isEmpty(travelWithView.getText().toString().trim())) {
            for (int i = 0; i < travelWithNames.size(); i++) {
                if (travelWithView.getText().toString().trim().equals(travelWithNames.get(i))) {
                    AppConstant.TRAVEL_WITH_INDEX = i;
                }
            }
        }
    }
}
