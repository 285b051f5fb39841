package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.SelectCountryActivity;
import melmeria.airlinesale.accelaero.activities.SelectNationalityActivity;
import melmeria.airlinesale.accelaero.adapters.DocumentTypeAdapter;
import melmeria.airlinesale.accelaero.adapters.SpinnerAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.datepicker.DatePickerUtility;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;
import melmeria.airlinesale.accelaero.models.SpinnerModel;
import melmeria.airlinesale.accelaero.models.request.AdditionalInfo;
import melmeria.airlinesale.accelaero.models.request.FoidInfo;
import melmeria.airlinesale.accelaero.models.request.LmsPaxDetail;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.PassengerValidationRequest;
import melmeria.airlinesale.accelaero.models.request.PassengerValidationRequestDataModel;
import melmeria.airlinesale.accelaero.models.request.PaxContactDetailRequest;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.request.TravellerQuantity;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Country;
import melmeria.airlinesale.accelaero.models.response.DocInfo;
import melmeria.airlinesale.accelaero.models.response.LoggedInCustomerDetails;
import melmeria.airlinesale.accelaero.models.response.LoggedInLmsDetails;
import melmeria.airlinesale.accelaero.models.response.Names;
import melmeria.airlinesale.accelaero.models.response.Nationalities;
import melmeria.airlinesale.accelaero.models.response.PassengerValidationResponse;
import melmeria.airlinesale.accelaero.models.response.PassengerValidationResponseData;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailData;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailResponse;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailsConfig;
import melmeria.airlinesale.accelaero.models.response.PaxValidationList;
import melmeria.airlinesale.accelaero.models.response.Titles;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.PaxWise;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomEditText;
import melmeria.airlinesale.accelaero.view.CustomTextView;
import melmeria.airlinesale.accelaero.view.LangCompatOptionDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import com.google.android.material.textfield.TextInputLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.jetbrains.annotations.NotNull;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on the back arrow, Continue and every tapped travel-with field through onClick,
 * and receives the travel-with dialog's choice through both travelDialogBackToParent overloads. It
 * also reopens the first rejected traveller when AirRewardPaxDialog's OK is pressed. Form state
 * lives in instance fields plus two static ones. The anonymous listeners created in
 * setupPassengerView reach the private members through the static helpers at the end of the class.
 */
public class PassengerDetailsfragment extends BaseFragment implements
        View.OnClickListener, TravelDialogBackToParent, AirRewardPaxDialog.OnOkButtonListener {

    public static final String TAG = PassengerDetailsfragment.class.getSimpleName();

    /**
     * Back arrow. initViews disables it, and it is enabled again through getExpandImage once a 200
     * pax-details reply has been handled or the request has failed in transport.
     */
    private ImageView backButton;
    /**
     * Hidden in initViews and shown only after the pax-details reply reports success and the forms
     * are built. Continue therefore never runs validatePassengerDetails while paxDetailsConfig is
     * still null.
     */
    private Button continueButton;
    /**
     * Per-type traveller counts from the selected fare's total pricing, set in onCreate.
     * addPassengerViews reads entry 0 as adults and entries 1 and 2 as the groups that follow.
     */
    private List<PaxWise> paxWiseList;
    private TextView headerText;
    private ScrollView scrollView;
    /**
     * Field rules from the pax-details reply: for each field a name, per-type visibility flags and
     * per-type mandatory flags. It is null until that reply arrives. applyFieldVisibility, the
     * hint setup in setupPassengerView, validatePassengerDetails and onActivityResult all read it.
     */
    private PaxDetailsConfig paxDetailsConfig;
    /**
     * Names the travel-with dialog handed back last. It stays null until the first callback, and
     * onClick uses that null to choose the first dialog mode.
     */
    private ArrayList<String> passengerNames;
    /**
     * Created afresh each time showAirRewardDialog runs, so it holds only the latest dialog.
     */
    private AirRewardPaxDialog airRewardDialog;
    private String paxKey;
    /**
     * Holds the name most recently picked in the travel-with dialog, set from tripName in
     * travelDialogBackToParent. onClick removes that name from passengerNames before reopening the
     * dialog.
     */
    private String currencyCode;
    /**
     * Selected fare from the SEARCH_FARE_FLIGHT argument. Its legs give the origin, the
     * destination, the per-type counts and the departure date behind the infant birth-date limits.
     * It is passed on to ContactDetailsFragment unchanged.
     */
    private SelectTicket selectedTicket;
    /**
     * Traveller counts from the PASSENGER argument, passed through unchanged to
     * ContactDetailsFragment.
     */
    private TravellerQuantity travellerQuantity;
    /**
     * Whole data part of the pax-details reply. It is kept for its age cut-offs, which the
     * birth-date picker reads, and for its error list, which the failure toast reads.
     */
    private PaxDetailData paxDetailData;
    /**
     * Holds a nationality code, not a name. It is set from the logged-in customer's nationality
     * and from the CODE extra of a nationality pick.
     */
    private String firstNameValue;
    /**
     * Holds the PHONE_CODE extra of a request-code-21 result, which is copied into every
     * traveller's mobile and phone code fields.
     */
    private String lastNameValue;
    /**
     * Country code from the logged-in customer's profile or from a request-code-21 result.
     */
    private String country;
    /**
     * Title codes from AppData. initViews fills the list, and every form's title spinner uses it
     * as adapter data.
     */
    private ArrayList<SpinnerModel> spinnerModelList = new ArrayList<>();
    /**
     * Origin of the first leg. It is sent as fromAirport in the pax-details request and used in
     * analytics labels through getOrigin.
     */
    private String origin;
    /**
     * Travel document choices shown in every document-type spinner: passport first and national
     * identity card second, filled in initViews.
     */
    private ArrayList<String> docTypeItems = new ArrayList<>();
    /**
     * Set when Adult 1's contact box is ticked during setup.
     */
    private boolean contactPersonChecked = false;
    /**
     * Destination of the first leg. It is sent as toAirport in the pax-details request and
     * returned by getDestination for analytics.
     */
    private String contactPersonTag;
    /**
     * Reassigned for every traveller in setupPassengerView, so once the forms are built it points
     * at the last traveller's travel-with field. getTravelWithView and both
     * travelDialogBackToParent overloads read this one shared reference.
     */
    private TextView travelWithView;
    /**
     * Set by the name watchers when an adult's position equals AppConstant.TRAVEL_WITH_INDEX.
     */
    private int passengerIndex;
    /**
     * Passed unchanged to every TravelWithDialogFragment the screen opens.
     */
    private List<Integer> childIndexList = new ArrayList<>();
    /**
     * Container index of the first rejected non-infant traveller. It is reset to -1 on each
     * Continue, set in showAirRewardDialog, and read by onOkButtonClicked to reopen that form.
     */
    private int currentIndex = -1;
    private ArrayList<String> travelWithNames = new ArrayList<>();
    private int currentPassengerNumber = 1;
    /**
     * Travellers built by collectPassengers in container order and sent to ContactDetailsFragment
     * as TRAVEL_PASSENGER. initViews creates the list, and onClick clears it on each travel-with
     * tap.
     */
    private ArrayList<Passenger> passengers;
    /**
     * Static so the static checkOnlineFields and getPassengerContainer can reach it without an
     * instance. initViews assigns it, so it refers to the screen that was bound last.
     */
    private static LinearLayout passengerContainer;

    /**
     * Shared by all instances. onCreateView clears it, and each travel-with callback appends the
     * chosen name.
     */
    public static ArrayList<String> nList = new ArrayList<>();
    SearchFlightRequest searchFlightRequest;
    /**
     * Value of the tologin argument. showSavedDetailsPrompt fills Adult 1 straight away when this
     * matches "3", and asks the user first otherwise.
     */
    String destinationCode;
    String originCode;
    /**
     * Container index of the contact adult, sent to the next screen as IsContact. It starts at 0,
     * so Adult 1 is bold and ticked on a fresh screen, and it becomes -1 when the ticked box is
     * cleared.
     */
    private int contactFlag = 0;
    /**
     * Adult header names collected on the latest travel-with tap and passed to the dialog.
     */
    private ArrayList<String> adultNames = new ArrayList<>();
    /**
     * Adult indices offered by the travel-with dialog. They are filled as 0..n-1 on the first open
     * and replaced by the three-argument callback.
     */
    ArrayList<Integer> intIndexList = new ArrayList<>();
    /**
     * BOOKING_REQUEST argument, passed on to ContactDetailsFragment unchanged.
     */
    SearchFlightRequest bookingRequest;

    /**
     * Latest text typed into any traveller's name-on-passport field. A single field is shared by
     * all forms, so the last edit wins.
     */
    String passportNameText;
    private ImageView expandIcon;
    private int paxCount = 1;

    // Hides every passenger input row, then shows the rows that the config enables for the given
    // passenger type ("AD" adult, "CH" child, anything else infant).
    private void applyFieldVisibility(String paxType, PaxDetailsConfig paxDetailsConfig, View passengerView) {
        // Each row is hidden first and only the rows enabled below are shown again, so the result
        // depends only on the config and the type, not on earlier state. Rows fetched without a
        // GONE call (title spinner, place of birth, earn-points block) keep the layout's own
        // visibility unless a branch below shows them.
        LinearLayout title = passengerView.findViewById(R.id.ll_title);
        title.setVisibility(View.GONE);

        LinearLayout tittleSpinner = passengerView.findViewById(R.id.ll_tittle_spinner);

        LinearLayout firstName = passengerView.findViewById(R.id.ll_first_name);
        firstName.setVisibility(View.GONE);

        LinearLayout lastName = passengerView.findViewById(R.id.ll_last_name);
        lastName.setVisibility(View.GONE);

        LinearLayout nationality = passengerView.findViewById(R.id.ll_nationality);
        nationality.setVisibility(View.GONE);

        LinearLayout address = passengerView.findViewById(R.id.ll_address);
        address.setVisibility(View.GONE);

        LinearLayout city = passengerView.findViewById(R.id.ll_city);
        city.setVisibility(View.GONE);

        LinearLayout placeOfBirth = passengerView.findViewById(R.id.ll_place_of_bith);


        LinearLayout countryOfResidence = passengerView.findViewById(R.id.ll_country_of_residence);
        countryOfResidence.setVisibility(View.GONE);

        LinearLayout zipCode = passengerView.findViewById(R.id.ll_zip_code);
        zipCode.setVisibility(View.GONE);

        LinearLayout mobileNo = passengerView.findViewById(R.id.ll_mobile_no);
        mobileNo.setVisibility(View.GONE);

        LinearLayout cbSameAsMobile = passengerView.findViewById(R.id.ll_cb_same_no);
        cbSameAsMobile.setVisibility(View.GONE);

        LinearLayout phoneNo = passengerView.findViewById(R.id.ll_phone_no);
        phoneNo.setVisibility(View.GONE);

        LinearLayout email = passengerView.findViewById(R.id.ll_email);
        email.setVisibility(View.GONE);

        LinearLayout password = passengerView.findViewById(R.id.ll_password);
        password.setVisibility(View.GONE);

        LinearLayout loyaltyPreference = passengerView.findViewById(R.id.ll_loyalty_pref);
        loyaltyPreference.setVisibility(View.GONE);

        LinearLayout fax = passengerView.findViewById(R.id.ll_fax);
        fax.setVisibility(View.GONE);

        LinearLayout alternateEmail = passengerView.findViewById(R.id.ll_alternate_email);
        alternateEmail.setVisibility(View.GONE);

        LinearLayout gender = passengerView.findViewById(R.id.ll_gender);
        gender.setVisibility(View.GONE);

        LinearLayout dob = passengerView.findViewById(R.id.ll_dob);
        dob.setVisibility(View.GONE);

        LinearLayout officeHouseNo = passengerView.findViewById(R.id.ll_office_house_no);
        officeHouseNo.setVisibility(View.GONE);

        LinearLayout state = passengerView.findViewById(R.id.ll_state);
        state.setVisibility(View.GONE);

        LinearLayout taxRegNo = passengerView.findViewById(R.id.ll_tax_reg_no);
        taxRegNo.setVisibility(View.GONE);

        LinearLayout lanPreference = passengerView.findViewById(R.id.ll_language_preference);
        lanPreference.setVisibility(View.GONE);

        LinearLayout promoOffer = passengerView.findViewById(R.id.ll_promotion_offer);
        promoOffer.setVisibility(View.GONE);

        LinearLayout emailPreference = passengerView.findViewById(R.id.ll_email_preference);
        emailPreference.setVisibility(View.GONE);

        LinearLayout smsPreference = passengerView.findViewById(R.id.ll_sms_preference);
        smsPreference.setVisibility(View.GONE);

        LinearLayout securityQuestion = passengerView.findViewById(R.id.ll_security_question);
        securityQuestion.setVisibility(View.GONE);

        LinearLayout cbPreferredLan = passengerView.findViewById(R.id.ll_cb_preference_language);
        cbPreferredLan.setVisibility(View.GONE);

        LinearLayout passportNumber = passengerView.findViewById(R.id.ll_passport_number);
        passportNumber.setVisibility(View.GONE);

        LinearLayout expiryDate = passengerView.findViewById(R.id.ll_expery_date);
        expiryDate.setVisibility(View.GONE);

        LinearLayout countryOfIssue = passengerView.findViewById(R.id.ll_country_of_issue);
        countryOfIssue.setVisibility(View.GONE);

        LinearLayout llTravellingWith = passengerView.findViewById(R.id.ll_travelling_with);
        llTravellingWith.setVisibility(View.GONE);

        LinearLayout llNationalIdNo = passengerView.findViewById(R.id.ll_national_id_no);
        llNationalIdNo.setVisibility(View.GONE);

        LinearLayout llVisaDocNo = passengerView.findViewById(R.id.ll_visa_doc_no);
        llVisaDocNo.setVisibility(View.GONE);

        LinearLayout llVisaDocIssueDate = passengerView.findViewById(R.id.ll_visa_issue_date);
        llVisaDocIssueDate.setVisibility(View.GONE);

        LinearLayout llVisaDocVerifyDate = passengerView.findViewById(R.id.ll_visa_applicable_country);
        llVisaDocVerifyDate.setVisibility(View.GONE);

        LinearLayout llETicketNo = passengerView.findViewById(R.id.ll_eticket_no);
        llETicketNo.setVisibility(View.GONE);

        LinearLayout llGroupId = passengerView.findViewById(R.id.ll_group_id);
        llGroupId.setVisibility(View.GONE);

        LinearLayout llFulFillmentProgram = passengerView.findViewById(R.id.ll_ffid);
        llFulFillmentProgram.setVisibility(View.GONE);

        LinearLayout llTravellingDocType = passengerView.findViewById(R.id.ll_travel_doc_type);
        llTravellingDocType.setVisibility(View.GONE);

        LinearLayout llFullName = passengerView.findViewById(R.id.ll_name_on_passport);
        llFullName.setVisibility(View.GONE);

        LinearLayout llPassportIssueDate = passengerView.findViewById(R.id.ll_passport_issue_date);
        llPassportIssueDate.setVisibility(View.GONE);

        LinearLayout llVisaDocExpiry = passengerView.findViewById(R.id.ll_visa_expiry_date);
        llVisaDocExpiry.setVisibility(View.GONE);

        LinearLayout topEarn = passengerView.findViewById(R.id.ll_top_earn_point);


        LinearLayout llPlaceIssue = passengerView.findViewById(R.id.ll_visa_place_issue);
        llPlaceIssue.setVisibility(View.GONE);

        // Adult branch. Each row is shown only when its config entry carries the expected field
        // name and its adult flag is true, so an entry whose name differs keeps the row hidden.
        // The earn-points block is shown for every adult regardless of config.
        if (paxType.equalsIgnoreCase("AD")) {
            topEarn.setVisibility(View.VISIBLE);
            if (paxDetailsConfig.getTitle().getFieldName().equalsIgnoreCase("title") &&
                    paxDetailsConfig.getTitle().getVisibility().getAdult()) {
                title.setVisibility(View.VISIBLE);
            }
            if (paxDetailsConfig.getFirstName().getFieldName().equalsIgnoreCase("firstName") &&
                    paxDetailsConfig.getFirstName().getVisibility().getAdult()) {
                firstName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getLastName().getFieldName().equalsIgnoreCase("lastName") &&
                    paxDetailsConfig.getLastName().getVisibility().getAdult()) {
                lastName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getNationality().getFieldName().equalsIgnoreCase("nationality") &&
                    paxDetailsConfig.getNationality().getVisibility().getAdult()) {
                nationality.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getDob().getFieldName().equalsIgnoreCase("dob") &&
                    paxDetailsConfig.getDob().getVisibility().getAdult()) {
                dob.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportNo().getFieldName().equalsIgnoreCase("passportNo") &&
                    paxDetailsConfig.getPassportNo().getVisibility().getAdult()) {
                passportNumber.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportExpiry().getFieldName().equalsIgnoreCase("passportExpiry") &&
                    paxDetailsConfig.getPassportExpiry().getVisibility().getAdult()) {
                expiryDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportIssuedCntry().getFieldName().equalsIgnoreCase("passportIssuedCntry") &&
                    paxDetailsConfig.getPassportIssuedCntry().getVisibility().getAdult()) {
                countryOfIssue.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPlaceOfBirth().getFieldName().equalsIgnoreCase("placeOfBirth") &&
                    paxDetailsConfig.getPlaceOfBirth().getVisibility().getAdult()) {
                placeOfBirth.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getTravelWith().getFieldName().equalsIgnoreCase("travelWith") &&
                    paxDetailsConfig.getTravelWith().getVisibility().getAdult()) {
                llTravellingWith.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getTravelDocumentType().getFieldName().equalsIgnoreCase("travelDocumentType") &&
                    paxDetailsConfig.getTravelDocumentType().getVisibility().getAdult()) {
                llTravellingDocType.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocNumber().getFieldName().equalsIgnoreCase("visaDocNumber") &&
                    paxDetailsConfig.getVisaDocNumber().getVisibility().getAdult()) {
                llVisaDocNo.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocIssueDate().getFieldName().equalsIgnoreCase("visaDocIssueDate") &&
                    paxDetailsConfig.getVisaDocIssueDate().getVisibility().getAdult()) {
                llVisaDocIssueDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getEticketNo().getFieldName().equalsIgnoreCase("eticketNo") &&
                    paxDetailsConfig.getEticketNo().getVisibility().getAdult()) {
                llETicketNo.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getNationalIDNo().getFieldName().equalsIgnoreCase("nationalIDNo") &&
                    paxDetailsConfig.getNationalIDNo().getVisibility().getAdult()) {
                llNationalIdNo.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaApplicableCountry().getFieldName().equalsIgnoreCase("visaApplicableCountry") &&
                    paxDetailsConfig.getVisaApplicableCountry().getVisibility().getAdult()) {
                llVisaDocVerifyDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getGroupId().getFieldName().equalsIgnoreCase("groupId") &&
                    paxDetailsConfig.getGroupId().getVisibility().getAdult()) {
                llGroupId.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getDocFullName().getFieldName().equalsIgnoreCase("docFullName") &&
                    paxDetailsConfig.getDocFullName().getVisibility().getAdult()) {
                llFullName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportIssue().getFieldName().equalsIgnoreCase("passportIssue") &&
                    paxDetailsConfig.getPassportIssue().getVisibility().getAdult()) {
                llPassportIssueDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocExpiryDate().getFieldName().equalsIgnoreCase("visaDocExpiryDate") &&
                    paxDetailsConfig.getVisaDocExpiryDate().getVisibility().getAdult()) {
                llVisaDocExpiry.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocPlaceOfIssue().getFieldName().equalsIgnoreCase("visaDocPlaceOfIssue") &&
                    paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getAdult()) {
                llPlaceIssue.setVisibility(View.VISIBLE);
            }

        } else if (paxType.equalsIgnoreCase("CH")) {
            topEarn.setVisibility(View.VISIBLE);
            if (paxDetailsConfig.getTitle().getFieldName().equalsIgnoreCase("title") &&
                    paxDetailsConfig.getTitle().getVisibility().getChild()) {
                title.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getFirstName().getFieldName().equalsIgnoreCase("firstName") &&
                    paxDetailsConfig.getFirstName().getVisibility().getChild()) {
                firstName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getLastName().getFieldName().equalsIgnoreCase("lastName") &&
                    paxDetailsConfig.getLastName().getVisibility().getChild()) {
                lastName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getNationality().getFieldName().equalsIgnoreCase("nationality") &&
                    paxDetailsConfig.getNationality().getVisibility().getChild()) {
                nationality.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getDob().getFieldName().equalsIgnoreCase("dob") &&
                    paxDetailsConfig.getDob().getVisibility().getChild()) {
                dob.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportNo().getFieldName().equalsIgnoreCase("passportNo") &&
                    paxDetailsConfig.getPassportNo().getVisibility().getChild()) {
                passportNumber.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportExpiry().getFieldName().equalsIgnoreCase("passportExpiry") &&
                    paxDetailsConfig.getPassportExpiry().getVisibility().getChild()) {
                expiryDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportIssuedCntry().getFieldName().equalsIgnoreCase("passportIssuedCntry") &&
                    paxDetailsConfig.getPassportIssuedCntry().getVisibility().getChild()) {
                countryOfIssue.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPlaceOfBirth().getFieldName().equalsIgnoreCase("placeOfBirth") &&
                    paxDetailsConfig.getPlaceOfBirth().getVisibility().getChild()) {
                placeOfBirth.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getTravelWith().getFieldName().equalsIgnoreCase("travelWith") &&
                    paxDetailsConfig.getTravelWith().getVisibility().getChild()) {
                llTravellingWith.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getTravelDocumentType().getFieldName().equalsIgnoreCase("travelDocumentType") &&
                    paxDetailsConfig.getTravelDocumentType().getVisibility().getChild()) {
                llTravellingDocType.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocNumber().getFieldName().equalsIgnoreCase("visaDocNumber") &&
                    paxDetailsConfig.getVisaDocNumber().getVisibility().getChild()) {
                llVisaDocNo.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocIssueDate().getFieldName().equalsIgnoreCase("visaDocIssueDate") &&
                    paxDetailsConfig.getVisaDocIssueDate().getVisibility().getChild()) {
                llVisaDocIssueDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getEticketNo().getFieldName().equalsIgnoreCase("eticketNo") &&
                    paxDetailsConfig.getEticketNo().getVisibility().getChild()) {
                llETicketNo.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getNationalIDNo().getFieldName().equalsIgnoreCase("nationalIDNo") &&
                    paxDetailsConfig.getNationalIDNo().getVisibility().getChild()) {
                llNationalIdNo.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaApplicableCountry().getFieldName().equalsIgnoreCase("visaApplicableCountry") &&
                    paxDetailsConfig.getVisaApplicableCountry().getVisibility().getChild()) {
                llVisaDocVerifyDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getGroupId().getFieldName().equalsIgnoreCase("groupId") &&
                    paxDetailsConfig.getGroupId().getVisibility().getChild()) {
                llGroupId.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getDocFullName().getFieldName().equalsIgnoreCase("docFullName") &&
                    paxDetailsConfig.getDocFullName().getVisibility().getChild()) {
                llFullName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportIssue().getFieldName().equalsIgnoreCase("passportIssue") &&
                    paxDetailsConfig.getPassportIssue().getVisibility().getChild()) {
                llPassportIssueDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocExpiryDate().getFieldName().equalsIgnoreCase("visaDocExpiryDate") &&
                    paxDetailsConfig.getVisaDocExpiryDate().getVisibility().getChild()) {
                llVisaDocExpiry.setVisibility(View.VISIBLE);
            }


            if (paxDetailsConfig.getVisaDocPlaceOfIssue().getFieldName().equalsIgnoreCase("visaDocPlaceOfIssue") &&
                    paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getChild()) {
                llPlaceIssue.setVisibility(View.VISIBLE);
            }

        } else {

            // Any type other than AD and CH lands here, which in practice means the IN code passed
            // by addPassengerViews. Infant flags are used, and the earn-points block is not made
            // visible for infants.
            if (paxDetailsConfig.getTitle().getFieldName().equalsIgnoreCase("title") &&
                    paxDetailsConfig.getTitle().getVisibility().getInfant()) {
                title.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getFirstName().getFieldName().equalsIgnoreCase("firstName") &&
                    paxDetailsConfig.getFirstName().getVisibility().getInfant()) {
                firstName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getLastName().getFieldName().equalsIgnoreCase("lastName") &&
                    paxDetailsConfig.getLastName().getVisibility().getInfant()) {
                lastName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getNationality().getFieldName().equalsIgnoreCase("nationality") &&
                    paxDetailsConfig.getNationality().getVisibility().getInfant()) {
                nationality.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getDob().getFieldName().equalsIgnoreCase("dob") &&
                    paxDetailsConfig.getDob().getVisibility().getInfant()) {
                dob.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportNo().getFieldName().equalsIgnoreCase("passportNo") &&
                    paxDetailsConfig.getPassportNo().getVisibility().getInfant()) {
                passportNumber.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportExpiry().getFieldName().equalsIgnoreCase("passportExpiry") &&
                    paxDetailsConfig.getPassportExpiry().getVisibility().getInfant()) {
                expiryDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportIssuedCntry().getFieldName().equalsIgnoreCase("passportIssuedCntry") &&
                    paxDetailsConfig.getPassportIssuedCntry().getVisibility().getInfant()) {
                countryOfIssue.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPlaceOfBirth().getFieldName().equalsIgnoreCase("placeOfBirth") &&
                    paxDetailsConfig.getPlaceOfBirth().getVisibility().getInfant()) {
                placeOfBirth.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getTravelWith().getFieldName().equalsIgnoreCase("travelWith") &&
                    paxDetailsConfig.getTravelWith().getVisibility().getInfant()) {
                llTravellingWith.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getTravelDocumentType().getFieldName().equalsIgnoreCase("travelDocumentType") &&
                    paxDetailsConfig.getTravelDocumentType().getVisibility().getInfant()) {
                llTravellingDocType.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocNumber().getFieldName().equalsIgnoreCase("visaDocNumber") &&
                    paxDetailsConfig.getVisaDocNumber().getVisibility().getInfant()) {
                llVisaDocNo.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocIssueDate().getFieldName().equalsIgnoreCase("visaDocIssueDate") &&
                    paxDetailsConfig.getVisaDocIssueDate().getVisibility().getInfant()) {
                llVisaDocIssueDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getEticketNo().getFieldName().equalsIgnoreCase("eticketNo") &&
                    paxDetailsConfig.getEticketNo().getVisibility().getInfant()) {
                llETicketNo.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getNationalIDNo().getFieldName().equalsIgnoreCase("nationalIDNo") &&
                    paxDetailsConfig.getNationalIDNo().getVisibility().getInfant()) {
                llNationalIdNo.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaApplicableCountry().getFieldName().equalsIgnoreCase("visaApplicableCountry") &&
                    paxDetailsConfig.getVisaApplicableCountry().getVisibility().getInfant()) {
                llVisaDocVerifyDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getGroupId().getFieldName().equalsIgnoreCase("groupId") &&
                    paxDetailsConfig.getGroupId().getVisibility().getInfant()) {
                llGroupId.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getDocFullName().getFieldName().equalsIgnoreCase("docFullName") &&
                    paxDetailsConfig.getDocFullName().getVisibility().getInfant()) {
                llFullName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getPassportIssue().getFieldName().equalsIgnoreCase("passportIssue") &&
                    paxDetailsConfig.getPassportIssue().getVisibility().getInfant()) {
                llPassportIssueDate.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocExpiryDate().getFieldName().equalsIgnoreCase("visaDocExpiryDate") &&
                    paxDetailsConfig.getVisaDocExpiryDate().getVisibility().getInfant()) {
                llVisaDocExpiry.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getVisaDocPlaceOfIssue().getFieldName().equalsIgnoreCase("visaDocPlaceOfIssue") &&
                    paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getInfant()) {
                llPlaceIssue.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Handles the LMS check reply. Any entry whose FFID, name or pax-type flag is false adds its
     * list index to indexWithInvalidFields, and an empty list means every traveller passed.
     * Example: with three entries and only entry 1 failing, the dialog lists the traveller at
     * container index 1, unless that form is an infant.
     */
    private void validateAndProceed(List<PaxValidationList> paxValidationList, PassengerValidationRequest passengerValidationRequest) {
        List<Integer> indexWithInvalidFields = new ArrayList<>();
        for (int i = 0; i < paxValidationList.size(); i++) {
            if (!paxValidationList.get(i).isValidFFID() || !paxValidationList.get(i).isValidName() || !paxValidationList.get(i).isValidPaxType()) {
                indexWithInvalidFields.add(i);
            } else if (passengerValidationRequest != null && passengerValidationRequest.getDataModel() != null && passengerValidationRequest.getDataModel().lmsPaxDetails != null && i < passengerValidationRequest.getDataModel().lmsPaxDetails.size()) {
                passengerValidationRequest.getDataModel().lmsPaxDetails.get(i).getFfid().isEmpty();
            }
        }

        if (indexWithInvalidFields.isEmpty()) {
            // collectPassengers must run first: it rebuilds passengers from the current form
            // contents, and that rebuilt list is what goes into the bundle.
            collectPassengers();

            Bundle bundle = new Bundle();
            bundle.putSerializable("PASSENGER", travellerQuantity);
            bundle.putSerializable("SEARCH_FARE_FLIGHT", selectedTicket);
            bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
            bundle.putParcelableArrayList("TRAVEL_PASSENGER", passengers);
            // IsContact carries contactFlag, which is the container index of the contact adult, or
            // -1 when no contact box is ticked.
            bundle.putInt("IsContact", contactFlag);
            activity.replaceFragment(R.id.fl_main, new ContactDetailsFragment(), true, bundle);
        } else {
            // showAirRewardDialog matches these list indices against container child positions,
            // which follow the order in which buildPassengerValidationRequest added travellers.
            showAirRewardDialog(indexWithInvalidFields);
        }
    }



    /**
     * Returns today's date with age years subtracted, as year, month and day joined by slashes.
     * The month is zero-padded by DateFormat, while the day is unpadded. Callers split on "/" and
     * parse each part, so the padding has no effect. Example: on day 5 of month 3 of year Y, an
     * age of 12 gives Y-12, 03 and 5.
     */
    private String getDobFromAge(Integer age) {
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        String month = (String) DateFormat.format("MM", new Date());
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String year_ = String.valueOf(year - age);
        return year_ + "/" + month + "/" + day;
    }



    /**
     * Works like getDobFromAge, but measures from the trip's departure instead of today. With two
     * or more legs it takes the first segment of the first option on the second leg; with exactly
     * one leg it takes that leg.
     */
    private String getDepartureDobForAge(Integer age) {

        // Stays empty when there is no usable leg or when reading the leg throws; the empty case
        // falls back to today's date further down.
        String departureDateZeroIndex = "";

        try {
            if (selectedTicket != null && selectedTicket.getData() != null
                    && selectedTicket.getData().getOriginDestinationResponse() != null
                    && selectedTicket.getData().getOriginDestinationResponse().size() > 1) {
                OriginDestinationResponse originDestinationResponse = selectedTicket.getData().getOriginDestinationResponse().get(1);  //index 1 is return trip
                AvailableOption availableOption = originDestinationResponse.getAvailableOptions().get(0);

                Segment segment = availableOption.getSegments().get(0);
                departureDateZeroIndex = segment.getDepartureDateTime().getLocal();
            } else {
                if (selectedTicket != null && selectedTicket.getData() != null
                        && selectedTicket.getData().getOriginDestinationResponse() != null
                        && selectedTicket.getData().getOriginDestinationResponse().size() == 1) {
                    OriginDestinationResponse originDestinationResponse = selectedTicket.getData().getOriginDestinationResponse()
                            .get(0);  //index 0 is forward trip
                    AvailableOption availableOption = originDestinationResponse.getAvailableOptions().get(0);

                    Segment segment = availableOption.getSegments().get(0);
                    departureDateZeroIndex = segment.getDepartureDateTime().getLocal();
                }
            }
        } catch (Exception e) {
            // A missing option, segment or time throws and is only logged, which leaves the
            // departure date empty.
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }

        String year_, month_, day_;

        if (departureDateZeroIndex != null && !departureDateZeroIndex.isEmpty()) {
            // The departure time must match yyyy-MM-dd'T'HH:mm:ss. Example: a departure on day 9
            // of month 7 in year Y, with an age of 2, returns Y-2, 7 and 9 joined by slashes. In
            // this branch the month is one-based and unpadded.
            Date departureDate = DateTimeUtility.parseDateAsPerFormat(departureDateZeroIndex, "yyyy-MM-dd'T'HH:mm:ss");

            Calendar cal = Calendar.getInstance();
            cal.setTime(departureDate);

            year_ = String.valueOf(cal.get(Calendar.YEAR) - age);
            // Calendar.MONTH is zero-based
            month_ = String.valueOf(cal.get(Calendar.MONTH) + 1);
            day_ = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        } else {
            // With no departure date the result matches getDobFromAge: today's date minus age
            // years.
            Calendar cal = Calendar.getInstance();

            year_ = String.valueOf(cal.get(Calendar.YEAR) - age);
            month_ = (String) DateFormat.format("MM", new Date());
            day_ = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        }

        return year_ + "/" + month_ + "/" + day_;
    }



    /**
     * Builds the body for the LMS check with one LmsPaxDetail per container child, in container
     * order. validateAndProceed and showAirRewardDialog then treat positions in the reply list as
     * container positions.
     */
    private PassengerValidationRequest buildPassengerValidationRequest() {
        PassengerValidationRequest request = new PassengerValidationRequest();
        PassengerValidationRequestDataModel data = new PassengerValidationRequestDataModel();
        data.setApp(Utility.getAppInfo());
        ArrayList<LmsPaxDetail> lmsPaxDetails = new ArrayList<>();
        for (int i = 0; i < passengerContainer.getChildCount(); i++) {
            View view = passengerContainer.getChildAt(i);
            String passengerType = view.getTag().toString();
            EditText edtNameFirst = view.findViewById(R.id.et_first_name);
            EditText edtNameLast = view.findViewById(R.id.et_last_name);

            LinearLayout layout = view.findViewById(R.id.ll_earn_point);
            EditText edtAirewardsId = view.findViewById(R.id.et_airewards_id);
            LmsPaxDetail lmsPaxDetail = new LmsPaxDetail();

            // The FFID is included only while the earn-points block is open, which follows the
            // checkbox; otherwise an empty string is sent for that traveller.
            if (layout.getVisibility() == View.VISIBLE) {
                lmsPaxDetail.setFfid(edtAirewardsId.getText().toString());
            } else {
                lmsPaxDetail.setFfid("");
            }
            lmsPaxDetail.setFirstName(edtNameFirst.getText().toString().trim());
            lmsPaxDetail.setLastName(edtNameLast.getText().toString().trim());
            // Container tags Adult, Child and Infant become the type codes AD, CH and IN. Any
            // other tag is also sent as IN.
            if (passengerType.equalsIgnoreCase("Adult")) {
                lmsPaxDetail.setPaxType("AD");
            } else if (passengerType.equalsIgnoreCase("Child")) {
                lmsPaxDetail.setPaxType("CH");
            } else {
                lmsPaxDetail.setPaxType("IN");
            }
            lmsPaxDetails.add(lmsPaxDetail);

        }

        // The data model is attached only when at least one traveller exists. With none,
        // getDataModel() stays null and onClick skips the network call. The transaction id sent
        // here is the one stored from the pax-details reply.
        if (lmsPaxDetails.size() > 0) {
            data.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
            data.setTransactionId(AppConstant.TRANSACTIONID);
            data.setSessionId(AppConstant.SESSIONID);
            data.setLmsPaxDetails(lmsPaxDetails);
            request.setDataModel(data);
        }
        return request;
    }



    /**
     * Posts the LMS check while the progress bar is shown. Only a reply that has a body, reports
     * success and carries a non-empty list moves on, through handlePaxValidation, to
     * validateAndProceed. A successful reply with an empty list leaves the screen as it is.
     */
    private void validatePassengers(PassengerValidationRequest passengerValidationRequest) {
        activity.showProgressBar();
        request.validatePassengerDetails(passengerValidationRequest).enqueue(new Callback<PassengerValidationResponse>() {
            @Override
            public void onResponse(Call<PassengerValidationResponse> call, Response<PassengerValidationResponse> response) {
                PassengerValidationResponse passengerValidationResponse = response.body();
                activity.hideProgressBar();

                // A missing body is treated as an error reply: the error body is parsed into a
                // user message, logged to analytics and shown as a toast.
                if (passengerValidationResponse != null) {

                    PassengerValidationResponseData passengerValidationResponseData =
                            passengerValidationResponse.getData();
                    // When the reply reports failure, the progress bar is hidden and no message is
                    // shown.
                    if (passengerValidationResponseData.isSuccess()) {

                        List<PaxValidationList> paxValidationList = passengerValidationResponseData.getPaxValidationList();
                        if (paxValidationList != null && paxValidationList.size() > 0) {
                            handlePaxValidation(PassengerDetailsfragment.this, paxValidationList, passengerValidationRequest);

                        }
                    } else {
                        activity.hideProgressBar();
                    }
                } else {
                    activity.hideProgressBar();
                    try {
                        // errorBody().string() can throw IOException, which is caught below.
                        // logError receives NetworkError's static fields right after the parse,
                        // together with the request URL and the origin/destination pair.
                        String msg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(), AnalyticsUtility.Events.CUSTOMER_DETAIL_PAGE, "create".toLowerCase(), getOrigin(PassengerDetailsfragment.this) + "/" + getDestination(PassengerDetailsfragment.this), null, AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(msg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }

            }

            @Override
            public void onFailure(Call<PassengerValidationResponse> call, Throwable t) {
                // A transport failure only hides the progress bar; the user stays on the form and
                // can press Continue again.
                activity.hideProgressBar();
            }
        });
    }



    /**
     * Fetches the field configuration for the route and, on success, builds the forms. The request
     * carries the airport pair, the carrier code, and the current transaction and session ids from
     * AppConstant.
     */
    private void submitContactDetails(String fromAirport, String toAirport) {
        activity.showProgressBar();
        PaxContactDetailRequest.PaxContactDetailDataModel paxContactDetailDataModel = new PaxContactDetailRequest.PaxContactDetailDataModel(fromAirport, toAirport,
                AppConstant.CARRIER_CODE_FOR_API, AppConstant.TRANSACTIONID, AppConstant.SESSIONID);
        paxContactDetailDataModel.setApp(Utility.getAppInfo());
        PaxContactDetailRequest paxContactDetailRequest = new PaxContactDetailRequest(paxContactDetailDataModel);
        ApiClientNew.getRequest().paxDetailsUi(paxContactDetailRequest).enqueue(new Callback<PaxDetailResponse>() {
            @Override
            public void onFailure(Call<PaxDetailResponse> call, Throwable t) {
                activity.hideProgressBar();

                // The toast is shown only while the fragment is attached, because getActivity() is
                // null after detach. The back arrow is enabled again so the user can leave the
                // screen.
                if (getActivity() != null && isAdded()) {
                    Toast toast = Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    getExpandImage(PassengerDetailsfragment.this).setEnabled(true);
                }
            }

            @Override
            public void onResponse(@NotNull Call<PaxDetailResponse> call, @NotNull Response<PaxDetailResponse> response) {
                if (response.code() == 200) {
                    // A logged-in user whose stored carrier code differs from the app's carrier
                    // sees a dialog asking to search again, and no forms are built.
                    if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")
                            && !AppPrefence.INSTANCE.getString("user_carrier_code").equalsIgnoreCase(AppConstant.CARRIER_CODE_FOR_API)) {
                        activity.hideProgressBar();
                        showMessage(PassengerDetailsfragment.this, getResource().getString(R.string.loggin_success_search_again));
                        return;
                    }
                    PaxDetailResponse paxDetailResponse = response.body();

                    if (paxDetailResponse != null) {
                        setPaxDetailData(PassengerDetailsfragment.this, paxDetailResponse.getData());
                        // Both the message code "200" and the data's success flag are required. On
                        // success, the reply's transaction id replaces the global
                        // AppConstant.TRANSACTIONID, which later requests such as the LMS check
                        // send. The config is stored before addPassengerViews reads it through
                        // getPaxDetailsConfig2.
                        if (paxDetailResponse.getMessage().getCode().equalsIgnoreCase("200") && getPaxDetailData(PassengerDetailsfragment.this).getSuccess()) {
                            AppConstant.TRANSACTIONID = getPaxDetailData(PassengerDetailsfragment.this).getTransactionId();
                            setPaxDetailsConfig(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxDetailsConfig());
                            updatePaxDetails(PassengerDetailsfragment.this, getPaxDetailsConfig2(PassengerDetailsfragment.this), getPaxWiseList(PassengerDetailsfragment.this));
                            getContinueButton(PassengerDetailsfragment.this).setVisibility(View.VISIBLE);
                        } else {

                            // The toast text is the first entry of the reply's error list when
                            // there is one. Otherwise it is NetworkError.errorInErrorArray, or
                            // NetworkError.messageInMessagesArray when that error string is empty.
                            Toast toast = Toast.makeText(getActivity(), getPaxDetailData(PassengerDetailsfragment.this).getErrors().size() > 0 ? (CharSequence) getPaxDetailData(PassengerDetailsfragment.this).getErrors().get(0) : NetworkError.errorInErrorArray.isEmpty() ? NetworkError.messageInMessagesArray : NetworkError.errorInErrorArray,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            NetworkError.getErrorMessageUserDescription(response.body().toString());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(), AnalyticsUtility.Events.CUSTOMER_DETAIL_PAGE, "create".toLowerCase(), fromAirport + "/" + toAirport, null, AnalyticsUtility.ErrorType.Toast);
                        }
                    } else {
                        try {
                            String msg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(), AnalyticsUtility.Events.CUSTOMER_DETAIL_PAGE, "create".toLowerCase(), fromAirport + "/" + toAirport, null, AnalyticsUtility.ErrorType.Toast);
                            activity.showToast(msg);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                    // Reached for every 200 reply except the carrier mismatch: the progress bar is
                    // hidden and the back arrow is enabled again.
                    activity.hideProgressBar();
                    getExpandImage(PassengerDetailsfragment.this).setEnabled(true);
                } else {
                    // A non-200 reply shows the parsed message in showErrorDialog, whose OK button
                    // may pop the back stack.
                    activity.hideProgressBar();
                    try {
                        String msg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());

                        showMessage(PassengerDetailsfragment.this, msg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }
        });
    }



    /**
     * Builds one passenger's form: binds the views, sets the field hints by passenger type and
     * wires up the click, focus and text listeners.
     */
    private void setupPassengerView(final View parentView, final boolean expandFirst, final int position) {
        View.OnClickListener actionClick;
        Calendar calendar;
        // calendar is read once, when the form is built, in the default time zone; every date
        // picker below starts from it.
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());

		/** Header Layout */
		final LinearLayout headerLayout = parentView.findViewById(R.id.ll_head_user_detail);

		/** Body Layout */
        final LinearLayout bodyLayout = parentView.findViewById(R.id.ll_body_user_detail);
        headerLayout.setVisibility(View.VISIBLE);

		final ImageView ivExpand = parentView.findViewById(R.id.iv_expend);
		final View userDetailWhiteView = parentView.findViewById(R.id.userDetailWhiteView);
		final ImageView ivCollpase = parentView.findViewById(R.id.iv_collapse);
		final TextView tvName = parentView.findViewById(R.id.tv_name);

		Spinner spinnerTitle = parentView.findViewById(R.id.spinner_title);
		// Each form gets its own adapter over the shared spinnerModelList, and below over the
		// shared docTypeItems.
		spinnerTitle.setAdapter(new SpinnerAdapter(getActivity(),
				R.layout.spinner_inflator, spinnerModelList));

        Spinner docTypeSpinner = parentView.findViewById(R.id.spinner_doc_type);
        docTypeSpinner.setAdapter(new DocumentTypeAdapter(getActivity(), R.layout.spinner_inflator, docTypeItems));

		// travelWithView is a field, so each form overwrites it. onClick does not use it and looks
		// up the tapped view itself.
		travelWithView = parentView.findViewById(R.id.tv_travel_with);
		travelWithView.setOnClickListener(this);

        headerText = parentView.findViewById(R.id.tv_label_travel_with);

		final TextView mrText = parentView.findViewById(R.id.tv_mr);
         final TextView mrsText = parentView.findViewById(R.id.tv_mrs);
         final TextView msText = parentView.findViewById(R.id.tv_ms);
         final TextView missText = parentView.findViewById(R.id.tv_miss);
        // For children, the Ms button is relabelled Master and the Miss button is shown. The Ms
        // listener reads this label to choose MSTR instead of MS.
        if (parentView.getTag().toString().equalsIgnoreCase("Child")) {
            msText.setText(activity.getResources().getString(R.string.master));
            missText.setVisibility(View.VISIBLE);
        }
        final TextView selectTitleText = parentView.findViewById(R.id.tv_select_title);
        final TextView passportDateText = parentView.findViewById(R.id.tv_dobpassport_expery_date);
        final TextView selectNationalityText = parentView.findViewById(R.id.tv_select_nationality);
        final TextView nationalityText = parentView.findViewById(R.id.tv_nationality);
        final TextView dobText = parentView.findViewById(R.id.tv_dob);
        final TextView dobLabelText = parentView.findViewById(R.id.textView_dob);
        // Floating labels start hidden. The picker clicks and checkOnlineFields show them once a
        // value exists.
        dobLabelText.setVisibility(View.INVISIBLE);
        final TextInputLayout emailInputLayout = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_email);

        final TextInputLayout passPasswordInputLayout = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_password);
        final TextInputLayout confirmPassPasswordInputLayout = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_confirm_password);

        final TextInputLayout txtInputLayoutFirstName = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_first_name);

        final TextInputLayout txtInputLayoutLastName = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_last_name);

        final TextInputLayout mobileInputLayout = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_mobile);
        // Number of forms already in the container. Adults and children are added before this
        // method runs, so the count includes this form; infants built in the two-group branch are
        // added afterwards, so for them it does not. Example: for Adult 3 the count is 3. The name
        // watchers loop up to this count, and the document-type spinner passes it on.
        int countMasterChild = passengerContainer.getChildCount();

        final TextInputLayout passportNameInput  = parentView.findViewById(R.id.txt_input_layout_passport_name);
        final TextView passportIssueText = parentView.findViewById(R.id.tv_passport_issue_date);
        final TextView visaIssueText = parentView.findViewById(R.id.tv_visa_issue_date);
        final TextView visaExpiryText = parentView.findViewById(R.id.tv_visa_expery_date);
        final TextInputLayout passportNumberInputLayout = parentView.findViewById(R.id.ed_layout_passport_number);
        final EditText passportNumberEditText = parentView.findViewById(R.id.et_passposrt_number);
        final TextView passportIssueDateLabel = parentView.findViewById(R.id.tv_label_passport_issue_date);
        passportIssueDateLabel.setVisibility(View.INVISIBLE);
        final TextView visaIssueDateLabel = parentView.findViewById(R.id.tv_label_visa_issue_date);
        visaIssueDateLabel.setVisibility(View.INVISIBLE);
        final TextView visaExpiryDateLabel = parentView.findViewById(R.id.tv_label_visa_expiry_date);
       visaExpiryDateLabel.setVisibility(View.INVISIBLE);
        final CustomEditText passportNameEditText = parentView.findViewById(R.id.et_name_on_passport);
        final TextView passportDateLabel = parentView.findViewById(R.id.tv_passport_date);
        passportDateLabel.setVisibility(View.INVISIBLE);
        final TextView countryOfIssuedTextView = parentView.findViewById(R.id.tv_country_of_issue);
        final TextView countryOfIssueEditText = parentView.findViewById(R.id.tv_country);
        countryOfIssueEditText.setVisibility(View.INVISIBLE);

        final EditText editTextDocNumber = parentView.findViewById(R.id.et_visa_doc_no);
        final TextInputLayout visaDocNameTextInputLayout  = parentView.findViewById(R.id.textInputLayout_visa_doc);
        final TextView docTypeEditTextView = parentView.findViewById(R.id.tv_doc_type);

        final CustomTextView visaApplicableCountryTextView = parentView.findViewById(R.id.textInputLayout_visa_applicable_country);
        final TextView visaCountryOfIssueEditText = parentView.findViewById(R.id.tv_visa_country_of_issue);


        final CustomTextView visaPlaceOfIssueTextView = parentView.findViewById(R.id.textInputLayout_visa_place_issue);
        final TextView visaPlaceOfIssueEditText = parentView.findViewById(R.id.tv_visa_place_of_issue);
        visaPlaceOfIssueTextView.setVisibility(View.INVISIBLE);
        visaApplicableCountryTextView.setVisibility(View.INVISIBLE);

        final TextView placeOfBirthEditText = (CustomEditText)parentView.findViewById(R.id.et_place_of_birth);
        final TextInputLayout placeOfBirthInputLayout = parentView.findViewById(R.id.textInputLayout_birth_place);

		// Hints for adults: each field gets its starred string when the config marks it mandatory
		// for adults, and the plain string otherwise. The tag compared here was set by
		// addAdultView, addChildView, addInfantView or addPassengerViews.
		if(parentView.getTag().toString().equalsIgnoreCase("Adult"))
		{
			if(paxDetailsConfig.getFirstName().getMandatory().getAdult()) {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name_hint_with_star));

            } else {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name));
            }
			if(paxDetailsConfig.getLastName().getMandatory().getAdult()) {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name_hint_with_star));

            } else {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name));
            }

            // Nationality uses the same wording on its floating label and on its pick field.
            if (paxDetailsConfig.getNationality().getMandatory().getAdult()){
                nationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
                selectNationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
               } else {
                nationalityText.setHint(getResource().getString(R.string.nationality));
                selectNationalityText.setHint(getResource().getString(R.string.nationality));
            }

            // The birth-date label has its text set rather than a hint, because it is a separate
            // label shown above the date once one is chosen; the date field carries the hint.
            if (paxDetailsConfig.getDob().getMandatory().getAdult()){
                dobLabelText.setText(getResource().getString(R.string.date_of_birth_with_star));
                dobText.setHint(getResource().getString(R.string.date_of_birth_with_star));
            } else {
                dobLabelText.setText(getResource().getString(R.string.date_of_birth));
                dobText.setHint(getResource().getString(R.string.date_of_birth));
            }
            if (paxDetailsConfig.getPassportIssue().getMandatory().getAdult()){
                passportIssueText.setHint(getResource().getString(R.string.passport_issue_date_star));
                passportIssueDateLabel.setHint(getResource().getString(R.string.passport_issue_date_star));
            } else {
                passportIssueText.setHint(getResource().getString(R.string.passport_issue_date));
                passportIssueDateLabel.setHint(getResource().getString(R.string.passport_issue_date));
            }
            if (paxDetailsConfig.getDocFullName().getMandatory().getAdult()){
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport_star));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport_star));
            } else {
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport));
            }
            if (paxDetailsConfig.getVisaDocExpiryDate().getMandatory().getAdult()){
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date_star));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date_star));
            } else {
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date));
            }
            if (paxDetailsConfig.getVisaDocIssueDate().getMandatory().getAdult()){
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date_star));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date_star));
            } else {
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date));
            }

            if (paxDetailsConfig.getPassportNo().getMandatory().getAdult()){
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number_star));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number_star));
            } else {
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number));
            }

            if (paxDetailsConfig.getPassportExpiry().getMandatory().getAdult()){
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            } else {
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            }
            if (paxDetailsConfig.getPassportIssuedCntry().getMandatory().getAdult()){
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue_star));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue_star));
            } else {
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocNumber().getMandatory().getAdult()){
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            } else {
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            }
            if (paxDetailsConfig.getVisaApplicableCountry().getMandatory().getAdult()){
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_applicable_country_star));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_applicable_country_star));
            } else {
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_country_of_issue));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocPlaceOfIssue().getMandatory().getAdult()){
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue_star));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue_star));
            } else {
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue));
            }

            if (paxDetailsConfig.getPlaceOfBirth().getMandatory().getAdult()){
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth_star));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth_star));
            } else {
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth));
            }
		}
		// Child hints use the child mandatory flags. No travel-with hint is set here, so children
		// keep the layout's own wording for it.
		if(parentView.getTag().toString().equalsIgnoreCase("Child")) {
            if (paxDetailsConfig.getFirstName().getMandatory().getChild()) {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name_hint_with_star));
            } else {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name));
            }
            if (paxDetailsConfig.getLastName().getMandatory().getChild()) {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name_hint_with_star));
            } else {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name));
            }
            if (paxDetailsConfig.getNationality().getMandatory().getChild()){
                nationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
                selectNationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
            } else {
                nationalityText.setHint(getResource().getString(R.string.nationality));
                selectNationalityText.setHint(getResource().getString(R.string.nationality));
            }
            if (paxDetailsConfig.getDob().getMandatory().getChild()){
                dobLabelText.setText(getResource().getString(R.string.date_of_birth_with_star));
                dobText.setHint(getResource().getString(R.string.date_of_birth_with_star));
            } else {
                dobLabelText.setText(getResource().getString(R.string.date_of_birth));
                dobText.setHint(getResource().getString(R.string.date_of_birth));
            }
            if (paxDetailsConfig.getPassportIssue().getMandatory().getChild()){
                passportIssueText.setHint(getResource().getString(R.string.passport_issue_date_star));
                passportIssueDateLabel.setHint(getResource().getString(R.string.passport_issue_date_star));
            } else {
                passportIssueText.setHint(getResource().getString(R.string.passport_issue_date));
                passportIssueDateLabel.setHint(getResource().getString(R.string.passport_issue_date));
            }
            if (paxDetailsConfig.getDocFullName().getMandatory().getChild()){
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport_star));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport_star));
            } else {
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport));
            }
            if (paxDetailsConfig.getVisaDocExpiryDate().getMandatory().getChild()){
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date_star));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date_star));
            } else {
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date));
            }
            if (paxDetailsConfig.getVisaDocIssueDate().getMandatory().getChild()){
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date_star));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date_star));
            } else {
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date));
            }

            if (paxDetailsConfig.getPassportNo().getMandatory().getChild()){
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number_star));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number_star));
            } else {
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number));
            }

            if (paxDetailsConfig.getPassportExpiry().getMandatory().getChild()){
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            } else {
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            }
            if (paxDetailsConfig.getPassportIssuedCntry().getMandatory().getChild()){
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue_star));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue_star));
            } else {
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocNumber().getMandatory().getChild()){
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            } else {
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            }
            if (paxDetailsConfig.getVisaApplicableCountry().getMandatory().getChild()){
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_applicable_country_star));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_applicable_country_star));
            } else {
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_country_of_issue));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocPlaceOfIssue().getMandatory().getChild()){
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue_star));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue_star));
            } else {
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue));
            }

            if (paxDetailsConfig.getPlaceOfBirth().getMandatory().getChild()){
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth_star));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth_star));
            } else {
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth));
            }
        }
		// Infant hints use the infant flags and also cover the travel-with label and field.
		// headerText and travelWithView were pointed at this form's views earlier in this method.
		if(parentView.getTag().toString().equalsIgnoreCase("Infant")) {
            if (paxDetailsConfig.getTravelWith().getMandatory().getInfant()) {
                headerText.setHint(getResource().getString(R.string.travel_with_hint_with_star));
                travelWithView.setHint(getResource().getString(R.string.travel_with_hint_with_star));

            } else {
                headerText.setHint(getResource().getString(R.string.travel_with));
                travelWithView.setHint(getResource().getString(R.string.travel_with));
            }
            if (paxDetailsConfig.getFirstName().getMandatory().getInfant()) {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name_hint_with_star));
            } else {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name));
            }
            if (paxDetailsConfig.getLastName().getMandatory().getInfant()) {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name_hint_with_star));
            } else {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name));
            }
            if (paxDetailsConfig.getNationality().getMandatory().getInfant()){
                nationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
                selectNationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
            } else {
                nationalityText.setHint(getResource().getString(R.string.nationality));
                selectNationalityText.setHint(getResource().getString(R.string.nationality));
            }
            if (paxDetailsConfig.getDob().getMandatory().getInfant()){
                dobLabelText.setText(getResource().getString(R.string.date_of_birth_with_star));
                dobText.setHint(getResource().getString(R.string.date_of_birth_with_star));
            } else {
                dobLabelText.setText(getResource().getString(R.string.date_of_birth));
                dobText.setHint(getResource().getString(R.string.date_of_birth));
            }
            if (paxDetailsConfig.getPassportIssue().getMandatory().getInfant()){
                passportIssueText.setHint(getResource().getString(R.string.passport_issue_date_star));
                passportIssueDateLabel.setHint(getResource().getString(R.string.passport_issue_date_star));
            } else {
                passportIssueText.setHint(getResource().getString(R.string.passport_issue_date));
                passportIssueDateLabel.setHint(getResource().getString(R.string.passport_issue_date));
            }
            if (paxDetailsConfig.getDocFullName().getMandatory().getInfant()){
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport_star));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport_star));
            } else {
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport));
            }
            if (paxDetailsConfig.getVisaDocExpiryDate().getMandatory().getInfant()){
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date_star));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date_star));
            } else {
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date));
            }
            if (paxDetailsConfig.getVisaDocIssueDate().getMandatory().getInfant()){
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date_star));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date_star));
            } else {
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date));
                passportIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date));
            }
            if (paxDetailsConfig.getPassportNo().getMandatory().getInfant()){
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number_star));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number_star));
            } else {
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number));
            }
            if (paxDetailsConfig.getPassportExpiry().getMandatory().getInfant()){
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            } else {
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            }
            if (paxDetailsConfig.getPassportIssuedCntry().getMandatory().getInfant()){
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue_star));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue_star));
            } else {
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocNumber().getMandatory().getInfant()){
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            } else {
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            }
            if (paxDetailsConfig.getVisaApplicableCountry().getMandatory().getInfant()){
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_applicable_country_star));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_applicable_country_star));
            } else {
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_country_of_issue));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocPlaceOfIssue().getMandatory().getInfant()){
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue_star));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue_star));
            } else {
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue));
            }

            if (paxDetailsConfig.getPlaceOfBirth().getMandatory().getInfant()){
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth_star));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth_star));
            } else {
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth));
            }
        }

        final TextView visaExpiryDateTextView = parentView.findViewById(R.id.tv_visa_expery_date);
        final CheckBox cbContactPerson = 
			(CheckBox) parentView.findViewById(R.id.cb_contact_person);
		LinearLayout llContact = (LinearLayout) parentView
				.findViewById(R.id.ll_contact_person);

		// Adult 1 starts as the contact person, which matches contactFlag's initial 0 and the bold
		// name that addAdultView gives it.
		if (parentView.getTag().toString().equalsIgnoreCase("Adult")) {
			if (position == 0) {
				cbContactPerson.setChecked(true);
				contactPersonChecked = true;
			}
		}
        final EditText firstNameText = parentView.findViewById(R.id.et_first_name);
        final EditText lastNameText = parentView.findViewById(R.id.et_last_name);
        final CustomTextView visaApplicableCountryHeaderTextView = visaApplicableCountryTextView;

		 final  EditText editTextNationalId =  parentView.findViewById(R.id.et_national_id_no);
		  final  EditText editTextETicketNumber =  parentView.findViewById(R.id.et_eticket_no);
		 final    EditText editTextGroupId = parentView.findViewById(R.id.et_group_id);
			final  EditText editTextFfid =  parentView.findViewById(R.id.et_ffid);
          final   TextView visaIssueDateHeaderTextView = visaIssueText;
            final TextView visaIssueTextView = parentView.findViewById(R.id.tv_visa_issue_date);

        nationalityText.setVisibility(View.INVISIBLE);
      final  View firstNameLayout = parentView
                .findViewById(R.id.view_first_name);
        final  View lastNameLayout = parentView
                .findViewById(R.id.view_last_name);
        final  View dateOfBirthLayout = parentView
                .findViewById(R.id.view_dob);

        final TextView dateOfBirthTextView = dobText;
        final TextView dateOfBirthLabel = dobLabelText;

       final View passportNumberLine = parentView
                .findViewById(R.id.view_passport_no);
       final  View nationalIdNumberLayout = parentView
                .findViewById(R.id.view_national_id);

       final  View documentDetailsLayout = parentView
                .findViewById(R.id.view_visa_doc_no);
       final  View eTicketLayout = parentView
                .findViewById(R.id.view_eticket_no);
       final  View groupIdLayout = parentView
                .findViewById(R.id.view_group_id);
		final  View ffidLayout = parentView.findViewById(R.id.view_ffid);

		final  View passportExpiryHeaderView = parentView
                .findViewById(R.id.view_passport_expiry);

        final  View visaIssueDateHeaderView = parentView
                .findViewById(R.id.view_visa_issue_date);
        parentView.findViewById(R.id.view_travel_with);

        final View passportViewNamePassport = parentView.findViewById(R.id.view_name_on_passport);
        final  View passportViewIssueDate = parentView.findViewById(R.id.view_passport_issue_date);
        final  View passportViewVisaExpiryDate = parentView.findViewById(R.id.view_visa_expiry_date);
        final LinearLayout llEarnPointToggle= (LinearLayout) parentView
                .findViewById(R.id.ll_cb_earn_point);
        // Focus in or out repaints the underline in the normal colour, which clears any red mark
        // left by validatePassengerDetails. The other focus listeners below do the same for their
        // own fields.
        firstNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                firstNameLayout.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        lastNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                lastNameLayout.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });
        passportNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                passportNumberLine.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });
		editTextNationalId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				nationalIdNumberLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.LinerColor));
			}
		});
		editTextDocNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				documentDetailsLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.LinerColor));
			}
		});
		editTextETicketNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				eTicketLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.LinerColor));
			}
		});
		editTextGroupId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				groupIdLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.LinerColor));
			}
		});
		editTextFfid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				ffidLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.LinerColor));
			}
		});

		// Only a form built with expandFirst at position 0 opens. Adults pass true and children
		// and infants pass false, so Adult 1 is the single open form on a fresh screen.
		if (expandFirst && position == 0) {
			bodyLayout.setVisibility(View.VISIBLE);
			userDetailWhiteView.setVisibility(View.GONE);
			ivExpand.setVisibility(View.GONE);
			ivCollpase.setVisibility(View.VISIBLE);
		} else {
			bodyLayout.setVisibility(View.GONE);
			userDetailWhiteView.setVisibility(View.VISIBLE);
		}


		// A header tap toggles this form. Expanding first collapses every form through
		// refreshFields, so at most one form is open at a time.
		actionClick = new View.OnClickListener() {
            public void onClick(View v) {
                if (ivExpand.getVisibility() == View.VISIBLE) {
                    refreshFields(PassengerDetailsfragment.this);
                    bodyLayout.setVisibility(View.VISIBLE);
                    ivExpand.setVisibility(View.GONE);
                    userDetailWhiteView.setVisibility(View.GONE);
                    ivCollpase.setVisibility(View.VISIBLE);

					if(parentView.getTag().toString().equalsIgnoreCase("Infant")
							&& !TextUtils.isEmpty(getTravelWithView(PassengerDetailsfragment.this).getText().toString())) {
						String pax = AppConstant.IS_USER_LOGGED_OUT_FIRST_TIME;
						getPaxIndex(PassengerDetailsfragment.this);
                     }

                } else {
                    // Collapsing shows the white overlay and the expand icon again.
                    bodyLayout.setVisibility(View.GONE);
                    ivExpand.setVisibility(View.VISIBLE);
                    userDetailWhiteView.setVisibility(View.VISIBLE);
                    ivCollpase.setVisibility(View.GONE);
                }
            }
        };

        headerLayout.setOnClickListener(actionClick);

        final LinearLayout llEarnPoint = (LinearLayout) parentView
                .findViewById(R.id.ll_earn_point);
        final CheckBox cbEarnPoint = (CheckBox) parentView
                .findViewById(R.id.cb_earn_point);

        final EditText edAireawardsId = parentView.findViewById(R.id.et_airewards_id);
        final View AddIdLayout = parentView
                .findViewById(R.id.view_aireward_id);

		View.OnClickListener  mrClickListener;
        // Each title button highlights itself, greys the other three and writes its code into
        // tv_select_title. That text is what collectPassengers sends and what
        // validatePassengerDetails checks for emptiness.
        mrClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				mrText.setBackgroundColor(getResources().getColor(
						R.color.SelectorColor));
				mrText.setTextColor(getResources().getColor(
						R.color.TextViewWhiteColor));

				mrsText.setBackgroundColor(getResources().getColor(
						R.color.TextViewWhiteColor));
				mrsText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				msText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				msText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				missText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				missText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				selectTitleText.setText("MR");

			}
		};

		mrText.setOnClickListener(mrClickListener);

		mrsText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                mrsText.setBackgroundColor(getResources().getColor(
						R.color.SelectorColor));
                mrsText.setTextColor(getResources().getColor(
						R.color.TextViewWhiteColor));

				mrText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				mrText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				msText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				msText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				missText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				missText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				selectTitleText.setText("MRS");

			}
		});
		
		msText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                msText.setBackgroundColor(getResources().getColor(
						R.color.SelectorColor));
                msText.setTextColor(getResources().getColor(
						R.color.TextViewWhiteColor));

                mrsText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
                mrsText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				mrText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				mrText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				missText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				missText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				// Children see Master on this button, as set above, so their code is MSTR; other
				// types get MS.
				if (msText.getText().toString()
						.equalsIgnoreCase(activity.getResources().getString(R.string.master))) {
					selectTitleText.setText("MSTR");
				} else {
					selectTitleText.setText("MS");
				}

			}
		});
		
		missText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                missText.setBackgroundColor(getResources().getColor(
						R.color.SelectorColor));
                missText.setTextColor(getResources().getColor(
						R.color.TextViewWhiteColor));

                msText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
                msText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

                mrsText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
                mrsText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

                mrText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
                mrText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				selectTitleText.setText("MISS");
			}
		});

        // Opens the nationality list, passing the form's position within its type group and its
        // tag. The result returns to onActivityResult with request code 11, where the position and
        // tag are used to find this form again.
        selectNationalityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectNationalityActivity.class);
                intent.putExtra("headername", activity.getResources().getString(R.string.select_nation));
                intent.putExtra("specificChildValue", position);
                intent.putExtra("selectedTag", parentView.getTag().toString());
                startActivityForResult(intent, 11);
            }
        });

        // Passport issuing country: request code 22 with flag 1, plus the same position and tag
        // extras.
        countryOfIssuedTextView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                        intent.putExtra("headername", activity.getResources().getString(R.string.select_country_of_issue));
                        intent.putExtra("flag", 1);
                        intent.putExtra("specificChildValue", position);
                        intent.putExtra("selectedTag", parentView.getTag().toString());
                        startActivityForResult(intent, 22);
                    }
                });

        // Visa applicable country: the floating header is shown at once, then request code 23 is
        // used.
        visaCountryOfIssueEditText
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        visaApplicableCountryHeaderTextView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                        intent.putExtra("headername", activity.getResources().getString(R.string.select_country_of_issue));
                        intent.putExtra("flag", 1);
                        intent.putExtra("specificChildValue", position);
                        intent.putExtra("selectedTag", parentView.getTag().toString());
                        startActivityForResult(intent, 23);
                    }
                });

        dateOfBirthTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // AppConstant.CHECK_DATE_PICKER is a global flag that is raised before any
                    // birth-date picker opens.
                    AppConstant.CHECK_DATE_PICKER = true;
                    ImageView ivDot = parentView.findViewById(R.id.iv_dot_pass_head);
                    ImageView ivDotGreen = parentView.findViewById(R.id.iv_dot_pass_head_green);

                    int year, month, day;
                    int amount, mini, maxi;
                    // Children: today minus the infant cut-off fills the first and last triples,
                    // and today minus the child cut-off fills the middle one. Example with
                    // cut-offs 2 and 12: years Y-2 and Y-12, both with today's month and day. The
                    // date text is set invisible before the picker opens.
                    if (parentView.getTag().toString().equalsIgnoreCase("Child")) {
                        dateOfBirthTextView.setVisibility(View.INVISIBLE);
                        String maxRange = getPaxLabel(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxCutOffYears().getChildAgeCutOverYears());
                        String minrange = getPaxLabel(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxCutOffYears().getInfantAgeCutOverYears());
                        String[] minRangeFormat = minrange.split("/");
                        String[] maxRAngeFormat = maxRange.split("/");
                        year = Integer.parseInt(minRangeFormat[0]);
                        month = Integer.parseInt(minRangeFormat[1]);
                        day = Integer.parseInt(minRangeFormat[2]);
                        mini = Integer.parseInt(maxRAngeFormat[0]);
                        amount = Integer.parseInt(maxRAngeFormat[1]);
                        maxi = Integer.parseInt(maxRAngeFormat[2]);
                        DatePickerUtility.showDatePicker(year, month, day, mini, amount, maxi,
                                Integer.parseInt(minRangeFormat[0]), Integer.parseInt(minRangeFormat[1]), Integer.parseInt(minRangeFormat[2]), dateOfBirthTextView, activity, "dd/MM/yyyy", getString(R.string.select_dob), dateOfBirthLabel);
                    } else if (parentView.getTag().toString().equalsIgnoreCase("Infant")) {
                        dateOfBirthTextView.setVisibility(View.INVISIBLE);
                        String minrange = getPaxTypeLabel(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxCutOffYears().getInfantAgeCutOverYears());
                        String[] minRangeFormat = minrange.split("/");
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                        mini = Integer.parseInt(minRangeFormat[0]);
                        amount = Integer.parseInt(minRangeFormat[1]);
                        maxi = Integer.parseInt(minRangeFormat[2]);
                        DatePickerUtility.showDatePicker(year, month, day, mini, amount, maxi,
                                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dateOfBirthTextView, activity, "dd/MM/yyyy", getString(R.string.select_dob), dateOfBirthLabel);
                    } else {
                        // Adults: the child cut-off triple fills the first and last triples and
                        // the adult cut-off triple the middle one, the reverse of the child
                        // branch's order.
                        dateOfBirthTextView.setVisibility(View.INVISIBLE);
                        String maxRange = getPaxLabel(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxCutOffYears().getChildAgeCutOverYears());
                        String minrange = getPaxLabel(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxCutOffYears().getAdultAgeCutOverYears());
                        String[] minRangeFormat = minrange.split("/");
                        String[] maxRAngeFormat = maxRange.split("/");
                        mini = Integer.parseInt(maxRAngeFormat[0]);
                        amount = Integer.parseInt(maxRAngeFormat[1]);
                        maxi = Integer.parseInt(maxRAngeFormat[2]);
                        year = Integer.parseInt(minRangeFormat[0]);
                        month = Integer.parseInt(minRangeFormat[1]);
                        day = Integer.parseInt(minRangeFormat[2]);
                        DatePickerUtility.showDatePicker(mini, amount, maxi, year, month, day,
                                Integer.parseInt(maxRAngeFormat[0]), Integer.parseInt(maxRAngeFormat[1]), Integer.parseInt(maxRAngeFormat[2]), dateOfBirthTextView, activity, "dd/MM/yyyy", getString(R.string.select_dob), dateOfBirthLabel);
                    }
                    // The label is shown and the underline reset as soon as the picker has been
                    // requested.
                    dateOfBirthLabel.setVisibility(View.VISIBLE);
                    dateOfBirthLayout.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                } catch (Exception e) {
                    // Missing cut-offs or unparsable parts throw and are only logged, so no picker
                    // opens.
                    StackTraceUtility.printMelmeRiaStackTrace(e);
                }
            }
        });

        passportDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passport expiry: the build-day date fills the first two triples, and year+10,
                // month 1, day 1 fills the last. Example: in year Y the last triple is Y+10, 1, 1.
                int maxiYear = Calendar.getInstance().get(Calendar.YEAR)+10;

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerUtility.showDatePicker(year, month, day, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        maxiYear, 1, 1, passportDateText, activity, "dd/MM/yyyy",getString(R.string.select_assport_expiry),passportDateLabel);
                passportDateLabel.setVisibility(View.VISIBLE);
                passportExpiryHeaderView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }
        });

        visaExpiryDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visa expiry uses the same triples as passport expiry, and its result goes into
                // the visa expiry field.
                int maxiYear = Calendar.getInstance().get(Calendar.YEAR)+10;
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerUtility.showDatePicker(year,month,day, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), maxiYear, 1, 1, visaExpiryDateTextView, activity, "dd/MM/yyyy",getString(R.string.select_visa_expiry),visaExpiryDateLabel);
                visaExpiryDateLabel.setVisibility(View.VISIBLE);
                passportViewVisaExpiryDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }
        });

        firstNameText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each keystroke re-scores every form's status dot and sets the header to the
                // first and last name, or to the first name alone while the last name is blank.
                // For an adult whose position equals AppConstant.TRAVEL_WITH_INDEX, that position
                // is stored in passengerIndex. The loop only matches i == position, so this
                // happens at most once, and never when position is not below countMasterChild.
                ImageView ivDot = parentView.findViewById(R.id.iv_dot_pass_head);
                ImageView ivDotGreen = parentView.findViewById(R.id.iv_dot_pass_head_green);
                parentView.getTag().toString();
                checkOnlineFields();
                if (TextUtils.isEmpty(lastNameText.getText().toString().trim())) {
                    tvName.setText(firstNameText.getText().toString());
                    for (int i = 0; i < countMasterChild; i++) {
                        if (parentView.getTag().toString().equalsIgnoreCase("Adult")) {
                            if (i == position && AppConstant.TRAVEL_WITH_INDEX == position) {
                                setPaxIndex(PassengerDetailsfragment.this, i);
                            }
                        }
                    }
                } else {
                    tvName.setText(firstNameText.getText().toString() + " "
                            + lastNameText.getText().toString());
                    for (int i = 0; i < countMasterChild; i++) {
                        if (parentView.getTag().toString().equalsIgnoreCase("Adult")) {
                            if (i == position && AppConstant.TRAVEL_WITH_INDEX == position) {
                                setPaxIndex(PassengerDetailsfragment.this, i);
                            }
                        }
                    }
                }
                firstNameLayout.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        lastNameText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the first-name watcher. In the blank-first-name case it also stores
                // the header text in paxKey.
                ImageView ivDot = parentView.findViewById(R.id.iv_dot_pass_head);
                ImageView ivDotGreen = parentView.findViewById(R.id.iv_dot_pass_head_green);
                parentView.getTag().toString();
                checkOnlineFields();
                if (TextUtils.isEmpty(firstNameText.getText().toString().trim())) {
                    tvName.setText(lastNameText.getText().toString());
                    for (int i = 0; i < countMasterChild; i++) {
                        if (parentView.getTag().toString().equalsIgnoreCase("Adult")) {
                            if (i == position && AppConstant.TRAVEL_WITH_INDEX == position) {
                                setPaxKey(PassengerDetailsfragment.this, tvName.getText().toString());
                                setPaxIndex(PassengerDetailsfragment.this, position);
                            }
                        }
                    }
                } else {
                    tvName.setText(firstNameText.getText().toString() + " "
                            + lastNameText.getText().toString());
                    for (int i = 0; i < countMasterChild; i++) {
                        if (parentView.getTag().toString().equalsIgnoreCase("Adult")) {
                            if (i == position && AppConstant.TRAVEL_WITH_INDEX == position) {
                                setPaxIndex(PassengerDetailsfragment.this, i);
                            }
                        }
                    }
                }
                lastNameLayout.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        edAireawardsId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change on the loyalty id clears its red underline, and so does any
                // edit through the watcher below.
                AddIdLayout.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        edAireawardsId.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                AddIdLayout.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag is the adult's position, set by addAdultView. Ticking records it
                // in contactFlag and unticking sets -1. Example: with Adult 1 ticked, tapping
                // Adult 2 (tag 1) sets contactFlag to 1, and the loop unticks Adult 1 and bolds
                // only Adult 2; tapping Adult 2 again leaves no one ticked.
                int pos = (int) v.getTag();
                LinearLayout ll_parent = (LinearLayout) v;
                CheckBox cbContactPersonOnClick = (CheckBox) ll_parent
                        .findViewById(R.id.cb_contact_person);

                if (cbContactPersonOnClick.isChecked()) {
                    cbContactPersonOnClick.setChecked(false);
					setDocumentIndex(PassengerDetailsfragment.this, -1);
                } else {
                    cbContactPersonOnClick.setChecked(true);
					setDocumentIndex(PassengerDetailsfragment.this, pos);
				}

                // Only the selected passenger keeps the contact-person mark
				int childCount = getPassengerContainer().getChildCount();
                for (int i = 0; i < childCount; i++) {
					View vChild = getPassengerContainer().getChildAt(i);
					LinearLayout llParent = vChild.findViewById(R.id.ll_contact_person);
					CheckBox cb_contact_person_run = llParent.findViewById(R.id.cb_contact_person);
					TextView tvName = vChild.findViewById(R.id.tv_name);

					if (i == getDocumentIndex(PassengerDetailsfragment.this)) {
						cb_contact_person_run.setChecked(true);
						tvName.setTypeface(Utility.getSemiBoldTypeface());
					} else {
						cb_contact_person_run.setChecked(false);
						tvName.setTypeface(Utility.getRegularTypeface());
					}
                }
            }
        });

        llEarnPointToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id block follows the checkbox. buildPassengerValidationRequest sends the id
                // only while the block is visible, and validatePassengerDetails requires a valid
                // id while the box is ticked.
                if (cbEarnPoint.isChecked()) {
                    cbEarnPoint.setChecked(false);
                    llEarnPoint.setVisibility(View.GONE);
                    llEarnPoint.setVisibility(View.GONE);
                } else {
                    cbEarnPoint.setChecked(true);
                    llEarnPoint.setVisibility(View.VISIBLE);
                }
            }

        });
        passportNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                passportViewNamePassport.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        passportNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Keeps passportNameText in step with this form's field and clears its error
                // colour.
                passportNameText = s.toString();
                passportViewNamePassport.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        passportIssueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar currentCalendar = Calendar.getInstance();
                // Passport issue date: after the build-day triple come year-10, month 0, day 1 and
                // then this year, month 0, today's day. Example in year Y: Y-10, 0, 1 and Y, 0, d.
                int maxiYear = currentCalendar.get(Calendar.YEAR)-10;

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerUtility.showDatePicker(year, month, day,
                        maxiYear, 0, 1, currentCalendar.get(Calendar.YEAR), 0, currentCalendar.get(Calendar.DAY_OF_MONTH),
                        passportIssueText, activity, "dd/MM/yyyy",getString(R.string.select_passport_issue_date),passportIssueDateLabel);
                passportIssueDateLabel.setVisibility(View.VISIBLE);
                passportViewIssueDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }

        });

        visaIssueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar currentCalendar = Calendar.getInstance();
                // Visa issue date uses the same triples as passport issue, and the chosen date is
                // written into visaIssueText.
                int maxiYear = currentCalendar.get(Calendar.YEAR)-10;

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerUtility.showDatePicker(year, month, day,
                        maxiYear, 0, 1, currentCalendar.get(Calendar.YEAR), 0, currentCalendar.get(Calendar.DAY_OF_MONTH),
                        visaIssueDateHeaderTextView, activity, "dd/MM/yyyy",getString(R.string.visa_issue_date),visaIssueDateLabel);
                visaIssueDateLabel.setVisibility(View.VISIBLE);
                visaIssueDateHeaderView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }
        });

        docTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android calls this for the initial selection as well, so tv_doc_type starts as
                // the first item, passport. collectPassengers turns this text into a document type
                // code. Choosing passport switches the number hints to passport wording, and any
                // other choice switches them to national identity wording.
                String item = (String) getPaxNames(PassengerDetailsfragment.this).get(position);
                if(item.equalsIgnoreCase(getResource().getString(R.string.passport))){
                    docTypeEditTextView.setText(item);
                    setDocumentTypeTextAndLabelFields(countMasterChild, getPassengerContainer(), getPaxDetailsConfig2(PassengerDetailsfragment.this), passportNumberInputLayout, passportNumberEditText, true);
                }else{
                    docTypeEditTextView.setText(item);
                    setDocumentTypeTextAndLabelFields(countMasterChild, getPassengerContainer(), getPaxDetailsConfig2(PassengerDetailsfragment.this), passportNumberInputLayout, passportNumberEditText, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        visaPlaceOfIssueEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visa place of issue: its header is shown, then request code 24 is used.
                visaPlaceOfIssueTextView.setVisibility(View.VISIBLE);
                Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                intent.putExtra("headername", activity.getResources().getString(R.string.select_visa_place_issue));
                intent.putExtra("flag", 1);
                intent.putExtra("specificChildValue", position);
                intent.putExtra("selectedTag", parentView.getTag().toString());
                startActivityForResult(intent, 24);
            }
        });
    }



    /**
     * Inflates one form per traveller from the pax-wise counts. One entry: every form is built as
     * an adult. Two entries: adults, then the second group as children or infants by its type.
     * Three or more: adults, children and infants from entries 0, 1 and 2, and later entries are
     * not read. Nothing happens when the list is empty or the fragment is detached.
     */
    private void addPassengerViews(PaxDetailsConfig paxFieldConfigs, List<PaxWise> paxWises) {
        if (paxWises.size() > 0 && isAdded()) {
            if (paxWises.size() == 1) {
                for (int i = 0; i < paxWises.get(0).getNoOfPax(); i++) {
                    if (isAdded()) {
                        View viewAdult = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                        addAdultView(viewAdult, i);
                        applyFieldVisibility(paxWises.get(0).getPaxType(), paxFieldConfigs, viewAdult);
                        setupPassengerView(viewAdult, true, i);
                        AppPrefence appPrefence = AppPrefence.INSTANCE;
                        // When a user is logged in, Adult 1 is offered the saved profile and takes
                        // its title from there, so MR is not preselected. Every other form gets
                        // MR.
                        if (appPrefence.getBoolean("IS_USER_LOGIN") && i == 0) {
                            showSavedDetailsPrompt(viewAdult, paxWises, appPrefence.getLoginData("LOGIN_DATA"));
                            highlightMrTitle(viewAdult, false);
                        } else {
                            highlightMrTitle(viewAdult, true);
                        }
                    }
                }
            } else if (paxWises.size() == 2) {
                // Adults plus either children or infants
                String paxType = "CH";
                String paxLable;
                // The second entry decides both the type code passed to applyFieldVisibility and
                // the tag and label. Anything other than CH is treated as infants.
                if (paxWises.get(1).getPaxType().equalsIgnoreCase("CH")) {
                    paxLable = "Child";
                } else {
                    paxType = "IN";
                    paxLable = "Infant";
                }

                for (int i = 0; i < paxWises.get(0).getNoOfPax(); i++) {
                    try {
                        View viewAdult = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                        addAdultView(viewAdult, i);
                        setupPassengerView(viewAdult, true, i);
                        applyFieldVisibility(paxWises.get(0).getPaxType(), paxFieldConfigs, viewAdult);
                        AppPrefence appPrefence = AppPrefence.INSTANCE;
                        if (appPrefence.getBoolean("IS_USER_LOGIN") && i == 0) {
                            showSavedDetailsPrompt(viewAdult, paxWises, appPrefence.getLoginData("LOGIN_DATA"));
                            highlightMrTitle(viewAdult, false);
                        } else {
                            highlightMrTitle(viewAdult, true);
                        }
                    } catch (Exception ex) {
                        // A failure while building one adult is printed, and the loop goes on to
                        // the next adult.
                        ex.printStackTrace();
                    }

                }

                for (int i = 0; i < paxWises.get(1).getNoOfPax(); i++) {
                    View viewInfant = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                    TextView tvname = viewInfant.findViewById(R.id.tv_name);
                    // Unlike addChildView and addInfantView, the label here is the tag followed by
                    // the number with no space, for example Child1. The view is added after
                    // setupPassengerView, so its countMasterChild excludes it.
                    viewInfant.setTag(paxLable);
                    tvname.setText(paxLable + (i + 1));

                    setupPassengerView(viewInfant, false, i);

                    passengerContainer.addView(viewInfant);

                    applyFieldVisibility(paxType, paxFieldConfigs, viewInfant);
                    highlightMrTitle(viewInfant, true);
                }

            } else {

                for (int i = 0; i < paxWises.get(0).getNoOfPax(); i++) {
                    View viewAdult = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                    addAdultView(viewAdult, i);
                    setupPassengerView(viewAdult, true, i);
                    applyFieldVisibility(paxWises.get(0).getPaxType(), paxFieldConfigs, viewAdult);
                    AppPrefence appPrefence = AppPrefence.INSTANCE;
                    if (appPrefence.getBoolean("IS_USER_LOGIN") && i == 0) {
                        showSavedDetailsPrompt(viewAdult, paxWises, appPrefence.getLoginData("LOGIN_DATA"));
                        highlightMrTitle(viewAdult, false);
                    } else {
                        highlightMrTitle(viewAdult, true);
                    }
                }

                for (int i = 0; i < paxWises.get(1).getNoOfPax(); i++) {
                    // Children and then infants in the three-group branch; infants here get no MR
                    // preselection.
                    View viewChild = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                    addChildView(viewChild, i);
                    setupPassengerView(viewChild, false, i);
                    applyFieldVisibility(paxWises.get(1).getPaxType(), paxFieldConfigs, viewChild);
                    highlightMrTitle(viewChild, true);
                }

                for (int i = 0; i < paxWises.get(2).getNoOfPax(); i++) {
                    View viewInfant = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                    addInfantView(viewInfant, i);
                    setupPassengerView(viewInfant, false, i);
                    applyFieldVisibility(paxWises.get(2).getPaxType(), paxFieldConfigs, viewInfant);

                }
            }


        }

    }



    /**
     * Binds the toolbar, Continue and the container, then fills the title and document-type lists.
     * It is called from onActivityCreated, which runs after onViewCreated has enqueued the
     * pax-details request. Retrofit delivers the reply later on the main thread, so the container
     * is set before addPassengerViews uses it.
     */
    private void initViews(View view) {
        passengers = new ArrayList<Passenger>();
        backButton = view.findViewById(R.id.iv_back_toolbar);
        TextView toolBarText = view.findViewById(R.id.tv_tittle_toolbar);
        toolBarText.setText(getResources().getString(R.string.enter_passenger_detail));
        backButton.setOnClickListener(this);
        scrollView = view.findViewById(R.id.scrollView);
        // Stays disabled until the pax-details request finishes; see getExpandImage.
        backButton.setEnabled(false);

        continueButton = view.findViewById(R.id.btn_continue_passenger_details);
        continueButton.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("passenger_detail_continue_btn", getString(R.string._continue)));
        continueButton.setOnClickListener(this);
        continueButton.setVisibility(View.GONE);
        view.findViewById(R.id.btn_continue_passenger_details).setOnClickListener(this);

        passengerContainer = view.findViewById(R.id.ll_add_passenger);


        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        // Without cached app data the activity is refreshed and binding stops here, which leaves
        // the title and document lists empty.
        if (appData == null) {
            activity.refreshActivity();
            return;
        }
        if (AppUtils.hasValue(appData.getData())) {
            for (int i = 0; i < appData.getData().getTitles().size(); i++) {

                // Each AppData title becomes a SpinnerModel holding only its code.
                SpinnerModel spinnerModel = new SpinnerModel(((Titles) appData.getData().getTitles().get(i)).getCode());
                spinnerModelList.add(spinnerModel);
            }
        }

        // Passport comes first and national identity card second. The spinner listener compares
        // the chosen item against the passport string to pick the hint wording.
        ArrayList<String> items = new ArrayList<>();
        items.add(getResource().getString(R.string.passport));
        items.add(getResource().getString(R.string.national_identity_card));
        docTypeItems.addAll(items);

        showAppSpecificUI(view);

    }





    // Returns false at the first passenger whose mandatory field is missing or invalid, after expanding that passenger and marking the field.
    private boolean validatePassengerDetails(PaxDetailsConfig paxConfig) {
        // Walks the forms in container order and checks one field at a time, in a fixed order per
        // type, stopping at the first failure. Later forms are not marked until the earlier one
        // passes. A form whose tag is none of the three types is not checked at all.
        int count = passengerContainer.getChildCount();
        for (int index = 0; index < count; index++) {
            final View passengerView = passengerContainer.getChildAt(index);
            final EditText etFirstName = passengerView.findViewById(R.id.et_first_name);
            final EditText etLastName = passengerView.findViewById(R.id.et_last_name);
            final EditText etPassportNo = passengerView.findViewById(R.id.et_passposrt_number);
            final EditText etNationalIdNo = passengerView.findViewById(R.id.et_national_id_no);
            final EditText etVisaDocNumber = passengerView.findViewById(R.id.et_visa_doc_no);
            final EditText etEticketNo = passengerView.findViewById(R.id.et_eticket_no);
            final EditText etGroupId = passengerView.findViewById(R.id.et_group_id);
            final EditText etFfid = passengerView.findViewById(R.id.et_ffid);
            final EditText etPlaceOfBirth = passengerView.findViewById(R.id.et_place_of_birth);
            final TextView tvTravelWith = passengerView.findViewById(R.id.tv_travel_with);
            final TextView tvPassportExpiry = passengerView.findViewById(R.id.tv_dobpassport_expery_date);
            final TextView tvNationality = passengerView.findViewById(R.id.tv_select_nationality);
            final TextView tvDob = passengerView.findViewById(R.id.tv_dob);
            final TextView tvTitle = passengerView.findViewById(R.id.tv_select_title);
            final TextView VtvPassportIssuedCntry = passengerView.findViewById(R.id.tv_country_of_issue);
            final TextView tvVisaDocIssuedCntry = passengerView.findViewById(R.id.tv_visa_country_of_issue);
            final TextView tvDocExpiryDt = passengerView.findViewById(R.id.tv_visa_expery_date);
             final TextView tvPassortIssu = passengerView.findViewById(R.id.tv_passport_issue_date);
            final EditText etdocFullName = passengerView.findViewById(R.id.et_name_on_passport);
            final TextView tvDocIssueDt = passengerView.findViewById(R.id.tv_visa_issue_date);
            final TextView tvVisaPlaceOfIsuue = passengerView.findViewById(R.id.tv_visa_place_of_issue);
            final View viewTravelWidth = passengerView.findViewById(R.id.view_travel_with);
            final View viewFirstName = passengerView.findViewById(R.id.view_first_name);
            final View viewLastName = passengerView.findViewById(R.id.view_last_name);
            final View viewNationality = passengerView.findViewById(R.id.view_nationality);
            final View viewDob = passengerView.findViewById(R.id.view_dob);
            final View viewPassportNo = passengerView.findViewById(R.id.view_passport_no);
            final View viewNationalIdNo = passengerView.findViewById(R.id.view_national_id);
            final View viewVisaDocNo = passengerView.findViewById(R.id.view_visa_doc_no);
            final View viewEticketNo = passengerView.findViewById(R.id.view_eticket_no);
            final View viewGroupId = passengerView.findViewById(R.id.view_group_id);
            final View viewFfid = passengerView.findViewById(R.id.view_ffid);
            final View viewPlaceOfBirth = passengerView.findViewById(R.id.view_place_of_birth);
            final View viewPassportExpiry = passengerView.findViewById(R.id.view_passport_expiry);
            final View  viewPassportIssu =  passengerView.findViewById(R.id.view_passport_country);
            final View viewVisaIssCountry = passengerView.findViewById(R.id.view_visa_applicable_contry);
            final View viewVisaIssueDate = passengerView.findViewById(R.id.view_visa_issue_date);
            final View viewPassportIssueDate = passengerView.findViewById(R.id.view_passport_issue_date);
            final View viewNameOnPassport = passengerView.findViewById(R.id.view_name_on_passport);
            final View viewVisaExpDate = passengerView.findViewById(R.id.view_visa_expiry_date);
            final CompoundButton cbEarnPoint = (CheckBox) passengerView.findViewById(R.id.cb_earn_point);
            final EditText etAireWaardsId = passengerView.findViewById(R.id.et_airewards_id);
            final View viewAireWardsId = passengerView.findViewById(R.id.view_aireward_id);


            String passengerType = passengerView.getTag().toString();
            final LinearLayout llUserTitle = passengerView.findViewById(R.id.ll_body_user_detail);
            ImageView ivExpand = passengerView.findViewById(R.id.iv_expend);
            ImageView ivCollapse = passengerView.findViewById(R.id.iv_collapse);
            View userDetailWhiteView = passengerView.findViewById(R.id.userDetailWhiteView);
            final View viewVisaPlaceOfIssue = passengerView.findViewById(R.id.view_visa_place_issue);

            if (passengerType.equalsIgnoreCase("Adult")) {
                // Adults: the title only needs its visibility and mandatory flags. A missing title
                // shows a toast, while every other failure paints the field's underline red and
                // opens the form through showPaxSection.
                if (paxConfig.getTitle().getVisibility().getAdult() && paxConfig.getTitle().getMandatory().getAdult() && TextUtils.isEmpty(tvTitle.getText().toString().trim())) {
                    activity.showToast(getResource().getString(R.string.please_select_adult_title));
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    return false;
                } else if (paxConfig.getFirstName().getFieldName().equalsIgnoreCase("firstName") && paxConfig.getFirstName().getVisibility().getAdult() && paxConfig.getFirstName().getMandatory().getAdult() && TextUtils.isEmpty(etFirstName.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewFirstName.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getFirstName().getFieldName().equalsIgnoreCase("firstName") && paxConfig.getFirstName().getVisibility().getAdult() && paxConfig.getFirstName().getMandatory().getAdult() && etFirstName.getText().length() < 2) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewFirstName.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getLastName().getFieldName().equalsIgnoreCase("lastName") && paxConfig.getLastName().getVisibility().getAdult() && paxConfig.getLastName().getMandatory().getAdult() && TextUtils.isEmpty(etLastName.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewLastName.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getLastName().getFieldName().equalsIgnoreCase("lastName") && paxConfig.getLastName().getVisibility().getAdult() && paxConfig.getLastName().getMandatory().getAdult() && etLastName.getText().length() < 2) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewLastName.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getNationality().getFieldName().equalsIgnoreCase("nationality") && paxConfig.getNationality().getVisibility().getAdult() && paxConfig.getNationality().getMandatory().getAdult() && TextUtils.isEmpty(tvNationality.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewNationality.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getDob().getFieldName().equalsIgnoreCase("dob") && paxConfig.getDob().getVisibility().getAdult() && paxConfig.getDob().getMandatory().getAdult() && TextUtils.isEmpty(tvDob.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewDob.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getPassportNo().getFieldName().equalsIgnoreCase("passportNo") && paxConfig.getPassportNo().getVisibility().getAdult() && paxConfig.getPassportNo().getMandatory().getAdult() && TextUtils.isEmpty(etPassportNo.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getPassportExpiry().getFieldName().equalsIgnoreCase("passportExpiry") && paxConfig.getPassportExpiry().getVisibility().getAdult() && paxConfig.getPassportExpiry().getMandatory().getAdult() && TextUtils.isEmpty(tvPassportExpiry.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportExpiry.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getPassportIssuedCntry().getFieldName().equalsIgnoreCase("passportIssuedCntry") && paxConfig.getPassportIssuedCntry().getVisibility().getAdult() && paxConfig.getPassportIssuedCntry().getMandatory().getAdult() && TextUtils.isEmpty(VtvPassportIssuedCntry.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportIssu.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getNationalIDNo().getFieldName().equalsIgnoreCase("nationalIDNo") && paxConfig.getNationalIDNo().getVisibility().getAdult() && paxConfig.getNationalIDNo().getMandatory().getAdult() && TextUtils.isEmpty(etNationalIdNo.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewNationalIdNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getVisaDocNumber().getFieldName().equalsIgnoreCase("visaDocNumber") && paxConfig.getVisaDocNumber().getVisibility().getAdult() && paxConfig.getVisaDocNumber().getMandatory().getAdult() && TextUtils.isEmpty(etVisaDocNumber.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaDocNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getVisaDocIssueDate().getFieldName().equalsIgnoreCase("visaDocIssueDate") && paxConfig.getVisaDocIssueDate().getVisibility().getAdult() && paxConfig.getVisaDocIssueDate().getMandatory().getAdult() && TextUtils.isEmpty(tvDocIssueDt.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaIssueDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getVisaApplicableCountry().getFieldName().equalsIgnoreCase("visaApplicableCountry") && paxConfig.getVisaApplicableCountry().getVisibility().getAdult() && paxConfig.getVisaApplicableCountry().getMandatory().getAdult() && TextUtils.isEmpty(tvVisaDocIssuedCntry.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaIssCountry.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getEticketNo().getFieldName().equalsIgnoreCase("eticketNo") && paxConfig.getEticketNo().getVisibility().getAdult() && paxConfig.getEticketNo().getMandatory().getAdult() && TextUtils.isEmpty(etEticketNo.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewEticketNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getGroupId().getFieldName().equalsIgnoreCase("groupId") && paxConfig.getGroupId().getVisibility().getAdult() && paxConfig.getGroupId().getMandatory().getAdult() && TextUtils.isEmpty(etGroupId.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewGroupId.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getFfid().getFieldName().equalsIgnoreCase("ffid") && paxConfig.getFfid().getVisibility().getAdult() && paxConfig.getFfid().getMandatory().getAdult() && TextUtils.isEmpty(etFfid.getText().toString().trim()) && !AppUtils.validate(etFfid.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewFfid.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getPlaceOfBirth().getFieldName().equalsIgnoreCase("placeOfBirth") && paxConfig.getPlaceOfBirth().getVisibility().getAdult() && paxConfig.getPlaceOfBirth().getMandatory().getAdult() && TextUtils.isEmpty(etPlaceOfBirth.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPlaceOfBirth.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (cbEarnPoint.isChecked() && (TextUtils.isEmpty(etAireWaardsId.getText().toString()) || !AppUtils.validate(etAireWaardsId.getText().toString().trim()))) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewAireWardsId.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getPassportIssue().getFieldName().equalsIgnoreCase("passportIssue") && paxConfig.getPassportIssue().getVisibility().getAdult() && paxConfig.getPassportIssue().getMandatory().getAdult() && TextUtils.isEmpty(tvPassortIssu.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportIssueDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getDocFullName().getFieldName().equalsIgnoreCase("docFullName") && paxConfig.getDocFullName().getVisibility().getAdult() && paxConfig.getDocFullName().getMandatory().getAdult() && TextUtils.isEmpty(etdocFullName.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewNameOnPassport.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getVisaDocExpiryDate().getFieldName().equalsIgnoreCase("visaDocExpiryDate") && paxConfig.getVisaDocExpiryDate().getVisibility().getAdult() && paxConfig.getVisaDocExpiryDate().getMandatory().getAdult() && TextUtils.isEmpty(tvDocExpiryDt.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaExpDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getVisaDocPlaceOfIssue().getFieldName().equalsIgnoreCase("visaDocPlaceOfIssue") && paxConfig.getVisaDocPlaceOfIssue().getVisibility().getAdult() && paxConfig.getVisaDocPlaceOfIssue().getMandatory().getAdult() && TextUtils.isEmpty(tvVisaPlaceOfIsuue.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaPlaceOfIssue.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }
            } else if (passengerType.equalsIgnoreCase("Child")) {
                // Children: the same order as adults, plus a travel-with check right after the
                // title. Both of these report by toast rather than by an underline.
                if (paxConfig.getTitle().getVisibility().getChild() && paxConfig.getTitle().getMandatory().getChild() && TextUtils.isEmpty(tvTitle.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    activity.showToast(getResource().getString(R.string.please_selecyt_child_title));
                    return false;
                } else if (paxConfig.getTravelWith().getFieldName().equalsIgnoreCase("travelWith") && paxConfig.getTravelWith().getVisibility().getChild() && paxConfig.getTravelWith().getMandatory().getChild() && TextUtils.isEmpty(tvTravelWith.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    activity.showToast(getResource().getString(R.string.please_select_child_travel_width));
                    return false;
                } else if (paxConfig.getFirstName().getFieldName().equalsIgnoreCase("firstName") && paxConfig.getFirstName().getVisibility().getChild() && paxConfig.getFirstName().getMandatory().getChild() && TextUtils.isEmpty(etFirstName.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewFirstName.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getFirstName().getFieldName().equalsIgnoreCase("firstName") && paxConfig.getFirstName().getVisibility().getChild() && paxConfig.getFirstName().getMandatory().getChild() && etFirstName.getText().length() < 2) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewFirstName.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getLastName().getFieldName().equalsIgnoreCase("lastName") && paxConfig.getLastName().getVisibility().getChild() && paxConfig.getLastName().getMandatory().getChild() && TextUtils.isEmpty(etLastName.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewLastName.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getLastName().getFieldName().equalsIgnoreCase("lastName") && paxConfig.getLastName().getVisibility().getChild() && paxConfig.getLastName().getMandatory().getChild() && etLastName.getText().length() < 2) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewLastName.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;

                } else if (paxConfig.getNationality().getFieldName().equalsIgnoreCase("nationality") && paxConfig.getNationality().getVisibility().getChild() && paxConfig.getNationality().getMandatory().getChild() && TextUtils.isEmpty(tvNationality.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewNationality.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getDob().getFieldName().equalsIgnoreCase("dob") && paxConfig.getDob().getVisibility().getChild() && paxConfig.getDob().getMandatory().getChild() && TextUtils.isEmpty(tvDob.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewDob.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getPassportNo().getFieldName().equalsIgnoreCase("passportNo") && paxConfig.getPassportNo().getVisibility().getChild() && paxConfig.getPassportNo().getMandatory().getChild() && TextUtils.isEmpty(etPassportNo.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getPassportExpiry().getFieldName().equalsIgnoreCase("passportExpiry") && paxConfig.getPassportExpiry().getVisibility().getChild() && paxConfig.getPassportExpiry().getMandatory().getChild() && TextUtils.isEmpty(tvPassportExpiry.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportExpiry.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getPassportIssuedCntry().getFieldName().equalsIgnoreCase("passportIssuedCntry") && paxConfig.getPassportIssuedCntry().getVisibility().getChild() && paxConfig.getPassportIssuedCntry().getMandatory().getChild() && TextUtils.isEmpty(VtvPassportIssuedCntry.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportIssu.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getNationalIDNo().getFieldName().equalsIgnoreCase("nationalIDNo") && paxConfig.getNationalIDNo().getVisibility().getChild() && paxConfig.getNationalIDNo().getMandatory().getChild() && TextUtils.isEmpty(etNationalIdNo.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewNationalIdNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getVisaDocNumber().getFieldName().equalsIgnoreCase("visaDocNumber") && paxConfig.getVisaDocNumber().getVisibility().getChild() && paxConfig.getVisaDocNumber().getMandatory().getChild() && TextUtils.isEmpty(etVisaDocNumber.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaDocNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getVisaDocIssueDate().getFieldName().equalsIgnoreCase("visaDocIssueDate") && paxConfig.getVisaDocIssueDate().getVisibility().getChild() && paxConfig.getVisaDocIssueDate().getMandatory().getChild() && TextUtils.isEmpty(tvDocIssueDt.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaIssueDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getVisaApplicableCountry().getFieldName().equalsIgnoreCase("visaApplicableCountry") && paxConfig.getVisaApplicableCountry().getVisibility().getChild() && paxConfig.getVisaApplicableCountry().getMandatory().getChild() && TextUtils.isEmpty(tvVisaDocIssuedCntry.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaIssCountry.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getEticketNo().getFieldName().equalsIgnoreCase("eticketNo") && paxConfig.getEticketNo().getVisibility().getChild() && paxConfig.getEticketNo().getMandatory().getChild() && TextUtils.isEmpty(etEticketNo.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewEticketNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getGroupId().getFieldName().equalsIgnoreCase("groupId") && paxConfig.getGroupId().getVisibility().getChild() && paxConfig.getGroupId().getMandatory().getChild() && TextUtils.isEmpty(etGroupId.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewGroupId.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getFfid().getFieldName().equalsIgnoreCase("ffid") && paxConfig.getFfid().getVisibility().getChild() && paxConfig.getFfid().getMandatory().getChild() && TextUtils.isEmpty(etFfid.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewFfid.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getPlaceOfBirth().getFieldName().equalsIgnoreCase("placeOfBirth") && paxConfig.getPlaceOfBirth().getVisibility().getChild() && paxConfig.getPlaceOfBirth().getMandatory().getChild() && TextUtils.isEmpty(etPlaceOfBirth.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPlaceOfBirth.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (cbEarnPoint.isChecked() && (TextUtils.isEmpty(etAireWaardsId.getText().toString()) || !AppUtils.validate(etAireWaardsId.getText().toString().trim()))) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewAireWardsId.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getPassportIssue().getFieldName().equalsIgnoreCase("passportIssue") && paxConfig.getPassportIssue().getVisibility().getChild() && paxConfig.getPassportIssue().getMandatory().getChild() && TextUtils.isEmpty(tvPassortIssu.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportIssueDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getDocFullName().getFieldName().equalsIgnoreCase("docFullName") && paxConfig.getDocFullName().getVisibility().getChild() && paxConfig.getDocFullName().getMandatory().getChild() && TextUtils.isEmpty(etdocFullName.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewNameOnPassport.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getVisaDocExpiryDate().getFieldName().equalsIgnoreCase("visaDocExpiryDate") && paxConfig.getVisaDocExpiryDate().getVisibility().getChild() && paxConfig.getVisaDocExpiryDate().getMandatory().getChild() && TextUtils.isEmpty(tvDocExpiryDt.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaExpDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getVisaDocPlaceOfIssue().getFieldName().equalsIgnoreCase("visaDocPlaceOfIssue") && paxConfig.getVisaDocPlaceOfIssue().getVisibility().getChild() && paxConfig.getVisaDocPlaceOfIssue().getMandatory().getChild() && TextUtils.isEmpty(tvVisaPlaceOfIsuue.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaPlaceOfIssue.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }

            } else if (passengerType.equalsIgnoreCase("Infant")) {
                if (paxConfig.getTitle().getVisibility().getInfant() && paxConfig.getTitle().getMandatory().getInfant() && TextUtils.isEmpty(tvTitle.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    activity.showToast(getResource().getString(R.string.please_select_infant_title));
                    return false;
                } else if (paxConfig.getTravelWith().getFieldName().equalsIgnoreCase("travelWith") && paxConfig.getTravelWith().getVisibility().getInfant() && paxConfig.getTravelWith().getMandatory().getInfant() && TextUtils.isEmpty(tvTravelWith.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewTravelWidth.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getFirstName().getFieldName().equalsIgnoreCase("firstName") && paxConfig.getFirstName().getVisibility().getInfant() && paxConfig.getFirstName().getMandatory().getInfant() && (TextUtils.isEmpty(etFirstName.getText().toString().trim()) || !AppUtils.isValidateName(etFirstName.getText().toString().trim()))) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewFirstName.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getLastName().getFieldName().equalsIgnoreCase("lastName") && paxConfig.getLastName().getVisibility().getInfant() && paxConfig.getLastName().getMandatory().getInfant() && (TextUtils.isEmpty(etLastName.getText().toString().trim()) || !AppUtils.isValidateName(etLastName.getText().toString().trim()))) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewLastName.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getNationality().getFieldName().equalsIgnoreCase("nationality") && paxConfig.getNationality().getVisibility().getInfant() && paxConfig.getNationality().getMandatory().getInfant() && TextUtils.isEmpty(tvNationality.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewNationality.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getDob().getFieldName().equalsIgnoreCase("dob") && paxConfig.getDob().getVisibility().getInfant() && paxConfig.getDob().getMandatory().getInfant() && TextUtils.isEmpty(tvDob.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewDob.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    // For a missing infant birth date the scroll view is also scrolled to the
                    // bottom. The scroll is posted so that it runs after the opened form has been
                    // laid out.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                    return false;
                } else if (paxConfig.getPassportNo().getFieldName().equalsIgnoreCase("passportNo") && paxConfig.getPassportNo().getVisibility().getInfant() && paxConfig.getPassportNo().getMandatory().getInfant() && TextUtils.isEmpty(etPassportNo.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getPassportExpiry().getFieldName().equalsIgnoreCase("passportExpiry") && paxConfig.getPassportExpiry().getVisibility().getInfant() && paxConfig.getPassportExpiry().getMandatory().getInfant() && TextUtils.isEmpty(tvPassportExpiry.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportExpiry.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getPassportIssuedCntry().getFieldName().equalsIgnoreCase("passportIssuedCntry") && paxConfig.getPassportIssuedCntry().getVisibility().getInfant() && paxConfig.getPassportIssuedCntry().getMandatory().getInfant() && TextUtils.isEmpty(VtvPassportIssuedCntry.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportIssu.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getNationalIDNo().getFieldName().equalsIgnoreCase("nationalIDNo") && paxConfig.getNationalIDNo().getVisibility().getInfant() && paxConfig.getNationalIDNo().getMandatory().getInfant() && TextUtils.isEmpty(etNationalIdNo.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewNationalIdNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getVisaDocNumber().getFieldName().equalsIgnoreCase("visaDocNumber") && paxConfig.getVisaDocNumber().getVisibility().getInfant() && paxConfig.getVisaDocNumber().getMandatory().getInfant() && TextUtils.isEmpty(etVisaDocNumber.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaDocNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getVisaDocIssueDate().getFieldName().equalsIgnoreCase("visaDocIssueDate") && paxConfig.getVisaDocIssueDate().getVisibility().getInfant() && paxConfig.getVisaDocIssueDate().getMandatory().getInfant() && TextUtils.isEmpty(tvDocIssueDt.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaIssueDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getVisaApplicableCountry().getFieldName().equalsIgnoreCase("visaApplicableCountry") && paxConfig.getVisaApplicableCountry().getVisibility().getInfant() && paxConfig.getVisaApplicableCountry().getMandatory().getInfant() && TextUtils.isEmpty(tvVisaDocIssuedCntry.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaIssCountry.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getEticketNo().getFieldName().equalsIgnoreCase("eticketNo") && paxConfig.getEticketNo().getVisibility().getInfant() && paxConfig.getEticketNo().getMandatory().getInfant() && TextUtils.isEmpty(etEticketNo.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewEticketNo.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                } else if (paxConfig.getGroupId().getFieldName().equalsIgnoreCase("groupId") && paxConfig.getGroupId().getVisibility().getInfant() && paxConfig.getGroupId().getMandatory().getInfant() && TextUtils.isEmpty(etGroupId.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewGroupId.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getPlaceOfBirth().getFieldName().equalsIgnoreCase("placeOfBirth") && paxConfig.getPlaceOfBirth().getVisibility().getInfant() && paxConfig.getPlaceOfBirth().getMandatory().getInfant() && TextUtils.isEmpty(etPlaceOfBirth.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPlaceOfBirth.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getPassportIssue().getFieldName().equalsIgnoreCase("passportIssue") && paxConfig.getPassportIssue().getVisibility().getInfant() && paxConfig.getPassportIssue().getMandatory().getInfant() && TextUtils.isEmpty(tvPassortIssu.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewPassportIssueDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if(paxConfig.getDocFullName().getFieldName().equalsIgnoreCase("docFullName") && paxConfig.getDocFullName().getVisibility().getInfant() && paxConfig.getDocFullName().getMandatory().getInfant() && TextUtils.isEmpty(etdocFullName.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewNameOnPassport.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getVisaDocExpiryDate().getFieldName().equalsIgnoreCase("visaDocExpiryDate") && paxConfig.getVisaDocExpiryDate().getVisibility().getInfant() && paxConfig.getVisaDocExpiryDate().getMandatory().getInfant() && TextUtils.isEmpty(tvDocExpiryDt.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaExpDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }else if (paxConfig.getVisaDocPlaceOfIssue().getFieldName().equalsIgnoreCase("visaDocPlaceOfIssue") && paxConfig.getVisaDocPlaceOfIssue().getVisibility().getInfant() && paxConfig.getVisaDocPlaceOfIssue().getMandatory().getInfant() && TextUtils.isEmpty(tvVisaPlaceOfIsuue.getText().toString().trim())) {
                    showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                    viewVisaPlaceOfIssue.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }
            }
        }
        // Reached only when no form failed a check.
        return true;
    }



    /**
     * Fills Adult 1 from the saved profile when isLogin is true and selects MR otherwise. It is
     * reached from showSavedDetailsPrompt directly, or from that prompt's dialog buttons through
     * fillCustomerDetails.
     */
    private void populateMainPassengerViews(View passengerMainView, LoggedInCustomerDetails customerDetails, boolean isLogin) {

        TextView textViewMR = passengerMainView.findViewById(R.id.tv_mr);
        TextView textViewMRS = passengerMainView.findViewById(R.id.tv_mrs);
        TextView textViewMS = passengerMainView.findViewById(R.id.tv_ms);
        TextView textView = passengerMainView.findViewById(R.id.tv_select_title);
        final TextView textViewNationality = passengerMainView.findViewById(R.id.tv_select_nationality);
        TextView textViewDob = passengerMainView.findViewById(R.id.tv_dob);
        TextView etFirstname = passengerMainView.findViewById(R.id.et_first_name);
        TextView etLastName = passengerMainView.findViewById(R.id.et_last_name);
        final TextView tvCountry = passengerMainView.findViewById(R.id.tv_select_country);
        final TextView tvNationality = passengerMainView.findViewById(R.id.tv_nationality);
        final View viewNationality = passengerMainView.findViewById(R.id.view_nationality);
        final TextView tvDob = passengerMainView.findViewById(R.id.textView_dob);
        final TextView tvCountryGreen = passengerMainView.findViewById(R.id.tv_country);

        ImageView ivMainDot = passengerMainView.findViewById(R.id.iv_dot_pass_head);
        ImageView ivMainDotGreen = passengerMainView.findViewById(R.id.iv_dot_pass_head_green);

        CheckBox cbEarnPoint = passengerMainView.findViewById(R.id.cb_earn_point);
        EditText etAirRewardId = passengerMainView.findViewById(R.id.et_airewards_id);
        LinearLayout llEarnPoint = passengerMainView.findViewById(R.id.ll_earn_point);



        if (isLogin) {
            // Logged In

            tvNationality.setVisibility(View.INVISIBLE);
            tvCountry.setVisibility(View.INVISIBLE);
            tvDob.setVisibility(View.INVISIBLE);
            String title = customerDetails.getTitle();
            textView.setText(customerDetails.getTitle());

            // A title of MR, or an empty title, highlights Mr, while MRS and MS highlight their
            // own buttons. Any other title leaves the buttons as they were.
            if (title.equalsIgnoreCase("MR") || TextUtils.isEmpty(title)) {

                textViewMR.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
                textViewMR.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                textViewMRS.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMRS.setTextColor(getResources().getColor(R.color.TextViewColor));
                textViewMS.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMS.setTextColor(getResources().getColor(R.color.TextViewColor));

            } else if (title.equalsIgnoreCase("MRS")) {

                textViewMRS.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
                textViewMRS.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                textViewMR.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMR.setTextColor(getResources().getColor(R.color.TextViewColor));
                textViewMS.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMS.setTextColor(getResources().getColor(R.color.TextViewColor));


            } else if (title.equalsIgnoreCase("MS")) {

                textViewMS.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
                textViewMS.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                textViewMRS.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMRS.setTextColor(getResources().getColor(R.color.TextViewColor));
                textViewMR.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMR.setTextColor(getResources().getColor(R.color.TextViewColor));
            }


            etFirstname.setText(customerDetails.getFirstName());
            etLastName.setText(customerDetails.getLastName());
            if (customerDetails.getDateOfBirth() != null) {
                tvDob.setVisibility(View.VISIBLE);
                // Server birth dates are converted for display. A null date leaves the field and
                // its label unchanged.
                textViewDob.setText((DateTimeUtility.convertServerDateInToDate(customerDetails.getDateOfBirth())));
            }
            firstNameValue = customerDetails.getNationality();
            AppData appData = AirArebiaApplication.getAppContext().getAppData();
            // Looks up the nationality name by code in AppData and shows the first of its names.
            // The name is also saved as the main adult nationality. When no code matches, the
            // field stays empty.
            for (int i = 0; i < appData.getData().getNationalities().size(); i++) {

                if (((Nationalities) appData.getData().getNationalities().get(i)).getCode().equalsIgnoreCase(firstNameValue)) {
                    textViewNationality.setText(((Names) ((Nationalities) appData.getData().getNationalities().get(i)).getNames().get(0)).getName());
                    AppPrefence.INSTANCE.setMainAdultnationality("mainAdultNationality", ((Names) ((Nationalities) appData.getData().getNationalities().get(i)).getNames().get(0)).getName());
                    tvNationality.setVisibility(View.VISIBLE);
                    viewNationality.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                    if (paxDetailsConfig.getNationality().getMandatory().getAdult()) {
                        tvNationality.setText(getResource().getString(R.string.nationality_hint_with_star));
                    } else {
                        tvNationality.setText(getResource().getString(R.string.nationality));
                    }
                }
            }

            country = customerDetails.getCountry();

            // The same lookup is done for the country of residence, showing its green label when a
            // code matches.
            for (int i = 0; i < appData.getData().getCountries().size(); i++) {
                if (((Country) appData.getData().getCountries().get(i)).getCode().equalsIgnoreCase(country)) {
                    tvCountry.setText(((Names) ((Country) appData.getData().getCountries().get(i)).getNames().get(0)).getName());
                    tvCountryGreen.setVisibility(View.VISIBLE);
                }
            }

            LoggedInLmsDetails loggedInLmsDetails = AppPrefence.INSTANCE.getLoggedInLmsDetails("loggedInLmsDetails");
            // The loyalty id is prefilled and the earn-points block opened only when LMS details
            // exist and the email is confirmed.
            if (loggedInLmsDetails != null &&  loggedInLmsDetails.getEmailConfirmed()) {
                cbEarnPoint.setChecked(true);
                etAirRewardId.setText(loggedInLmsDetails.getFfid());

                llEarnPoint.setVisibility(View.VISIBLE);
            }
            // Re-scores the status dots now that the names and nationality are filled.
            checkOnlineFields();

        } else if (getActivity() != null) {

            // Prompt declined: Mr is highlighted and MR written, matching highlightMrTitle.
            // Nothing is done when the fragment has no activity.
            textViewMR.setBackgroundColor(getActivity().getResources().getColor(R.color.SelectorColor));
            textViewMR.setTextColor(getActivity().getResources().getColor(R.color.TextViewWhiteColor));
            textViewMRS.setBackgroundColor(getActivity().getResources().getColor(R.color.HeadingBgWhiteColor));
            textViewMRS.setTextColor(getActivity().getResources().getColor(R.color.TextViewColor));
            textViewMS.setBackgroundColor(getActivity().getResources().getColor(R.color.HeadingBgWhiteColor));
            textViewMS.setTextColor(getActivity().getResources().getColor(R.color.TextViewColor));
            textView.setText("MR");
        }
    }




    private void sendPassengerInfoEvent(boolean loggedIn) {
        // Sends the passenger-info screen event with logged_in set to Y or N and from_guest set to
        // the opposite value.
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.PASSENGER_INFO.toString().toLowerCase());
        bundle.putString(AnalyticsUtility.Events.Params.LOGGED_IN.toString().toLowerCase(), loggedIn ? "Y" : "N");
        bundle.putString(AnalyticsUtility.Events.Params.FROM_GUEST.toString().toLowerCase(), loggedIn ? "N" : "Y");

        AnalyticsUtility.sendQuantumEvents(AnalyticsUtility.Screens.PASSENGER_INFO.toString(), bundle, getActivity());
    }



    private void addAdultView(View adultView, int position) {

        // Tags the form Adult and labels it with its one-based number. The name is bolded when the
        // form is the current contact. The contact row is tagged with the position for its click
        // listener before the form is appended to the container.
        TextView textView = adultView.findViewById(R.id.tv_name);
        LinearLayout linearLayoutContactPerson = adultView.findViewById(R.id.ll_contact_person);
        adultView.setTag("Adult");
        textView.setText(getResource().getString(R.string.adult) + " " + (position + 1));
        if (position == contactFlag) {
            textView.setTypeface(Utility.getSemiBoldTypeface());
        }
        linearLayoutContactPerson.setTag(position);

        linearLayoutContactPerson.setVisibility(View.VISIBLE);
        passengerContainer.addView(adultView);
    }



    private void addChildView(View childView, int position) {

        // Children get no contact-row tag and no visibility change, and the label is numbered
        // within the child group.
        TextView textView = childView.findViewById(R.id.tv_name);
        childView.setTag("Child");
        textView.setText(getResource().getString(R.string.child) + " " + (position + 1));

        passengerContainer.addView(childView);
    }



    private void collapseAllPassengers() {
        // Closes every form: the body is hidden and the expand icon and white overlay are shown.
        for (int i = 0; i < passengerContainer.getChildCount(); i++) {
            View childView = passengerContainer.getChildAt(i);
            LinearLayout linearLayout = childView.findViewById(R.id.ll_body_user_detail);
            ImageView ivExpend = childView.findViewById(R.id.iv_expend);
            ImageView ivCollapse = childView.findViewById(R.id.iv_collapse);
            View whiteView = childView.findViewById(R.id.userDetailWhiteView);

            ivExpend.setVisibility(View.VISIBLE);
            whiteView.setVisibility(View.VISIBLE);
            ivCollapse.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
    }



    private void collectPassengers() {
        // Rebuilds passengers from every form in container order. RPH and sequence are the
        // one-based container position counted across all types. Example: two adults followed by
        // one infant give the infant RPH 3.
        if (passengers.size() > 0) {
            passengers.clear();
        }
        int childCount = passengerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = passengerContainer.getChildAt(i);

            EditText et_first_name = childView.findViewById(R.id.et_first_name);
            EditText et_last_name = childView.findViewById(R.id.et_last_name);
            TextView tv_dob = childView.findViewById(R.id.tv_dob);
            EditText et_ffid = childView.findViewById(R.id.et_ffid);
            Spinner spinner_title = (Spinner) childView
                    .findViewById(R.id.spinner_title);
            TextView tv_travel_with = (TextView) childView
                    .findViewById(R.id.tv_travel_with);

            TextView tv_dob_passport_expiry_date = childView.findViewById(R.id.tv_dobpassport_expery_date);
            TextView tv_select_nationality = childView.findViewById(R.id.tv_select_nationality);
            TextView tv_country_of_issue = childView.findViewById(R.id.tv_country_of_issue);
            TextView tv_visa_country_of_issue = childView.findViewById(R.id.tv_visa_country_of_issue);
            TextView tv_visa_expery_date = childView.findViewById(R.id.tv_visa_expery_date);
            LinearLayout ll_title = childView.findViewById(R.id.ll_title);
            TextView tv_select_title = childView.findViewById(R.id.tv_select_title);
            EditText et_airewards_id = childView.findViewById(R.id.et_airewards_id);
            CheckBox checkBox = childView.findViewById(R.id.cb_earn_point);


            TextView tv_passport_issue_date = childView.findViewById(R.id.tv_passport_issue_date);
            EditText et_passposrt_number = childView.findViewById(R.id.et_passposrt_number);
            EditText et_name_on_passport = childView.findViewById(R.id.et_name_on_passport);
            TextView tv_visa_issue_date = childView.findViewById(R.id.tv_visa_issue_date);
            EditText et_visa_doc_no = childView.findViewById(R.id.et_visa_doc_no);
            TextView tv_doc_type = childView.findViewById(R.id.tv_doc_type);
            TextView tv_visa_place_of_issue = childView.findViewById(R.id.tv_visa_place_of_issue);
            EditText et_place_of_birth = (CustomEditText) childView.findViewById(R.id.et_place_of_birth);

            // The tag set when the form was built selects the branch; infants and any untagged
            // type fall to the last branch.
            String paxType = childView.getTag().toString();
            Passenger passenger = new Passenger();
            if (paxType.equalsIgnoreCase("Adult")) {
                passenger.setTitle(tv_select_title.getText().toString());
                passenger.setFirstName(et_first_name.getText().toString());
                passenger.setLastName(et_last_name.getText().toString());
                // The displayed nationality name is turned back into its code with
                // Utility.getNationalityCode.
                passenger.setNationality(Utility.getNationalityCode(tv_select_nationality
                        .getText().toString().trim()));
                passenger.setPassengerRph(i + 1);
                passenger.setPaxSequence(i + 1);
                // An empty birth date is sent as the empty string, and any other is converted to
                // server format. The same rule applies to the passport expiry, passport issue and
                // visa dates below.
                if (tv_dob.getText().toString().equalsIgnoreCase(""))
                    passenger.setDateOfBirth(tv_dob.getText().toString());
                else
                    passenger.setDateOfBirth(DateTimeUtility.convertDateInToServerDate(tv_dob.getText()
                            .toString()));
                passenger.setType("AD");

                // Passport data goes into FoidInfo and visa data into DocInfo, and both are
                // wrapped in AdditionalInfo.
                FoidInfo foidInfo = new FoidInfo();
                DocInfo docInfo = new DocInfo();
                if (et_passposrt_number != null)
                    foidInfo.setFoidNumber(et_passposrt_number.getText()
                            .toString());
                if ((tv_dob_passport_expiry_date != null) && tv_dob_passport_expiry_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidExpiry(tv_dob_passport_expiry_date.getText()
                            .toString());
                else if ((tv_dob_passport_expiry_date != null) && !tv_dob_passport_expiry_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidExpiry(DateTimeUtility.convertDateInToServerDate(tv_dob_passport_expiry_date
                            .getText().toString()));

                if ((tv_passport_issue_date != null) && tv_passport_issue_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidIssue(tv_passport_issue_date.getText().toString());
                else if ((tv_passport_issue_date != null) && !tv_passport_issue_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidIssue(DateTimeUtility.convertDateInToServerDate(tv_passport_issue_date.getText()
                            .toString()));

                // Country names are turned back into codes with Utility.getCountryCode, and the
                // document type text becomes a code through getTravelDocumentTypeCode.
                if (tv_country_of_issue != null)
                    foidInfo.setFoidPlace(Utility.getCountryCode(tv_country_of_issue.getText().toString()));

                if (et_name_on_passport != null)
                    foidInfo.setFoidFullName(et_name_on_passport.getText().toString());

                if ((tv_visa_issue_date != null) && tv_visa_issue_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocIssueDate(tv_visa_issue_date.getText().toString());
                else if ((tv_visa_issue_date != null) && !tv_visa_issue_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocIssueDate(DateTimeUtility.convertDateInToServerDate(tv_visa_issue_date.getText().toString()));


                if (et_visa_doc_no != null)
                    docInfo.setDocNumber(et_visa_doc_no.getText().toString());

                if ((tv_visa_expery_date != null) && tv_visa_expery_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocExpiryDate(tv_visa_expery_date.getText().toString());
                else if ((tv_visa_expery_date != null) && !tv_visa_expery_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocExpiryDate(DateTimeUtility.convertDateInToServerDate(tv_visa_expery_date.getText().toString()));


                if (tv_doc_type != null)
                    docInfo.setTravelDocumentType(Utility.getTravelDocumentTypeCode(tv_doc_type.getText().toString(), activity));

                if (tv_visa_country_of_issue != null)
                    docInfo.setApplicableCountry(Utility.getCountryCode(tv_visa_country_of_issue.getText().toString()));

                if (tv_visa_place_of_issue != null)
                    docInfo.setDocPlaceOfIssue(Utility.getCountryCode(tv_visa_place_of_issue.getText().toString()));


                if (et_place_of_birth != null)
                    foidInfo.setPlaceOfBirth(et_place_of_birth.getText().toString());

                AdditionalInfo additionalInfo = new AdditionalInfo();
                additionalInfo.setFoidInfo(foidInfo);
                additionalInfo.setDocInfo(docInfo);
                // The loyalty id is attached only while the earn-points box is ticked.
                if (checkBox.isChecked())
                    additionalInfo.setFfid(et_airewards_id.getText().toString());

                passenger.setAdditionalInfo(additionalInfo);
                passengers.add(passenger);
            } else if (paxType.equalsIgnoreCase("Child")) {

                passenger.setTitle(tv_select_title.getText().toString());
                passenger.setFirstName(et_first_name.getText().toString());
                passenger.setLastName(et_last_name.getText().toString());
                passenger.setNationality(Utility.getNationalityCode(tv_select_nationality
                        .getText().toString().trim()));
                passenger.setPassengerRph(i + 1);
                passenger.setPaxSequence(i + 1);
                if (tv_dob.getText().toString().equalsIgnoreCase(""))
                    passenger.setDateOfBirth(tv_dob.getText().toString());
                else
                    passenger.setDateOfBirth(DateTimeUtility.convertDateInToServerDate(tv_dob.getText()
                            .toString()));
                passenger.setType("CH");

                FoidInfo foidInfo = new FoidInfo();
                DocInfo docInfo = new DocInfo();
                if (et_passposrt_number != null)
                    foidInfo.setFoidNumber(et_passposrt_number.getText()
                            .toString());
                if ((tv_dob_passport_expiry_date != null) && tv_dob_passport_expiry_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidExpiry(tv_dob_passport_expiry_date.getText()
                            .toString());
                else if ((tv_dob_passport_expiry_date != null) && !tv_dob_passport_expiry_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidExpiry(DateTimeUtility.convertDateInToServerDate(tv_dob_passport_expiry_date
                            .getText().toString()));

                if ((tv_passport_issue_date != null) && tv_passport_issue_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidIssue(tv_passport_issue_date.getText().toString());
                else if ((tv_passport_issue_date != null) && !tv_passport_issue_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidIssue(DateTimeUtility.convertDateInToServerDate(tv_passport_issue_date.getText()
                            .toString()));

                if (tv_country_of_issue != null)
                    foidInfo.setFoidPlace(Utility.getCountryCode(tv_country_of_issue.getText().toString()));

                if (et_name_on_passport != null)
                    foidInfo.setFoidFullName(et_name_on_passport.getText().toString());

                if ((tv_visa_issue_date != null) && tv_visa_issue_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocIssueDate(tv_visa_issue_date.getText().toString());
                else if ((tv_visa_issue_date != null) && !tv_visa_issue_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocIssueDate(DateTimeUtility.convertDateInToServerDate(tv_visa_issue_date.getText().toString()));


                if (et_visa_doc_no != null)
                    docInfo.setDocNumber(et_visa_doc_no.getText().toString());

                if ((tv_visa_expery_date != null) && tv_visa_expery_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocExpiryDate(tv_visa_expery_date.getText().toString());
                else if ((tv_visa_expery_date != null) && !tv_visa_expery_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocExpiryDate(DateTimeUtility.convertDateInToServerDate(tv_visa_expery_date.getText().toString()));


                if (tv_doc_type != null)
                    docInfo.setTravelDocumentType(Utility.getTravelDocumentTypeCode(tv_doc_type.getText().toString(), activity));

                if (tv_visa_country_of_issue != null)
                    docInfo.setApplicableCountry(Utility.getCountryCode(tv_visa_country_of_issue.getText().toString()));

                if (tv_visa_place_of_issue != null)
                    docInfo.setDocPlaceOfIssue(Utility.getCountryCode(tv_visa_place_of_issue.getText().toString()));


                if (et_place_of_birth != null)
                    foidInfo.setPlaceOfBirth(et_place_of_birth.getText().toString());

                AdditionalInfo additionalInfo = new AdditionalInfo();
                additionalInfo.setFoidInfo(foidInfo);
                additionalInfo.setDocInfo(docInfo);
                if (checkBox.isChecked())
                    additionalInfo.setFfid(et_airewards_id.getText().toString());

                passenger.setAdditionalInfo(additionalInfo);
                passengers.add(passenger);

            } else {
                // Infants send a title only when the title row is visible, and no loyalty id.
                // travelWith is the Integer tag of the travel-with field plus one.
                if (ll_title.getVisibility() == View.VISIBLE)
                    passenger.setTitle(tv_select_title.getText().toString());
                else
                    passenger.setTitle("");
                passenger.setTravelWith((Integer) tv_travel_with.getTag() + 1);
                passenger.setFirstName(et_first_name.getText().toString());
                passenger.setLastName(et_last_name.getText().toString());
                passenger.setNationality(Utility.getNationalityCode(tv_select_nationality
                        .getText().toString().trim()));
                passenger.setPassengerRph(i + 1);
                passenger.setPaxSequence(i + 1);
                if (tv_dob.getText().toString().equalsIgnoreCase(""))
                    passenger.setDateOfBirth(tv_dob.getText().toString());
                else
                    passenger.setDateOfBirth(DateTimeUtility.convertDateInToServerDate(tv_dob.getText()
                            .toString()));

                passenger.setType("IN");

                FoidInfo foidInfo = new FoidInfo();
                DocInfo docInfo = new DocInfo();
                if (et_passposrt_number != null)
                    foidInfo.setFoidNumber(et_passposrt_number.getText()
                            .toString());
                if ((tv_dob_passport_expiry_date != null) && tv_dob_passport_expiry_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidExpiry(tv_dob_passport_expiry_date.getText()
                            .toString());
                else if ((tv_dob_passport_expiry_date != null) && !tv_dob_passport_expiry_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidExpiry(DateTimeUtility.convertDateInToServerDate(tv_dob_passport_expiry_date
                            .getText().toString()));

                if ((tv_passport_issue_date != null) && tv_passport_issue_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidIssue(tv_passport_issue_date.getText().toString());
                else if ((tv_passport_issue_date != null) && !tv_passport_issue_date.getText().toString().equalsIgnoreCase(""))
                    foidInfo.setFoidIssue(DateTimeUtility.convertDateInToServerDate(tv_passport_issue_date.getText()
                            .toString()));

                if (tv_country_of_issue != null)
                    foidInfo.setFoidPlace(Utility.getCountryCode(tv_country_of_issue.getText().toString()));

                if (et_name_on_passport != null)
                    foidInfo.setFoidFullName(et_name_on_passport.getText().toString());

                if ((tv_visa_issue_date != null) && tv_visa_issue_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocIssueDate(tv_visa_issue_date.getText().toString());
                else if ((tv_visa_issue_date != null) && !tv_visa_issue_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocIssueDate(DateTimeUtility.convertDateInToServerDate(tv_visa_issue_date.getText().toString()));


                if (et_visa_doc_no != null)
                    docInfo.setDocNumber(et_visa_doc_no.getText().toString());

                if ((tv_visa_expery_date != null) && tv_visa_expery_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocExpiryDate(tv_visa_expery_date.getText().toString());
                else if ((tv_visa_expery_date != null) && !tv_visa_expery_date.getText().toString().equalsIgnoreCase(""))
                    docInfo.setDocExpiryDate(DateTimeUtility.convertDateInToServerDate(tv_visa_expery_date.getText().toString()));


                if (tv_doc_type != null)
                    docInfo.setTravelDocumentType(Utility.getTravelDocumentTypeCode(tv_doc_type.getText().toString(), activity));

                if (tv_visa_country_of_issue != null)
                    docInfo.setApplicableCountry(Utility.getCountryCode(tv_visa_country_of_issue.getText().toString()));

                if (tv_visa_place_of_issue != null)
                    docInfo.setDocPlaceOfIssue(Utility.getCountryCode(tv_visa_place_of_issue.getText().toString()));

                if (et_place_of_birth != null)
                    foidInfo.setPlaceOfBirth(et_place_of_birth.getText().toString());

                AdditionalInfo additionalInfo = new AdditionalInfo();
                additionalInfo.setFoidInfo(foidInfo);
                additionalInfo.setDocInfo(docInfo);
                passenger.setAdditionalInfo(additionalInfo);
                passengers.add(passenger);
            }
        }
    }



    /**
     * Highlights the Mr button in the title selection and sets the title to
     * MR when isRe is true.
     */
    private void highlightMrTitle(View view, boolean isRe) {
        if (isRe) {
            // Only the Mr button and the title text are changed; the other buttons keep the
            // layout's colours.
            TextView tv = view.findViewById(R.id.tv_select_title);
            TextView tv_mr = view.findViewById(R.id.tv_mr);
            tv_mr.setBackgroundColor(getResources().getColor(
                    R.color.SelectorColor));
            tv_mr.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
            tv.setText("MR");
        }
    }



    /**
     * Method is used to check online fields when the customer enter the
     * information on passenger page
     */
    public static void checkOnlineFields() {
        // Static so watchers and callbacks can call it without an instance. Every call runs over
        // all forms and shows the green dot when the type's required set is filled, and the other
        // dot otherwise.
        int childCount = passengerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = passengerContainer.getChildAt(i);
            EditText et_first_name = (EditText) childView
                    .findViewById(R.id.et_first_name);
            EditText et_last_name = (EditText) childView
                    .findViewById(R.id.et_last_name);
            EditText et_passport_no = (EditText) childView
                    .findViewById(R.id.et_passposrt_number);
            EditText et_national_id = (EditText) childView
                    .findViewById(R.id.et_national_id_no);
            EditText et_visa_doc_no = (EditText) childView
                    .findViewById(R.id.et_visa_doc_no);
            EditText et_etic_no = (EditText) childView
                    .findViewById(R.id.et_eticket_no);
            EditText et_group_id = (EditText) childView
                    .findViewById(R.id.et_group_id);
            EditText et_ffid = childView.findViewById(R.id.et_ffid);
            EditText et_place_of_birth = childView.findViewById(R.id.et_place_of_birth);

            TextView tv_travel_with = (TextView) childView
                    .findViewById(R.id.tv_travel_with);
            TextView tv_label_traval_with = (TextView) childView
                    .findViewById(R.id.tv_label_travel_with);
            TextView tv_passport_expiry_date = childView.findViewById(R.id.tv_dobpassport_expery_date);
            TextView tv_select_nationality = childView.findViewById(R.id.tv_select_nationality);
            TextView tv_dob = childView.findViewById(R.id.tv_dob);
            TextView tv_label_dob = childView.findViewById(R.id.textView_dob);

            TextView tv_select_title = childView.findViewById(R.id.tv_select_title);

            TextView tv_country_of_issue = childView.findViewById(R.id.tv_country_of_issue);
            TextView tv_visa_country_of_issue = childView.findViewById(R.id.tv_visa_country_of_issue);
            TextView tv_visa_expiry = childView.findViewById(R.id.tv_visa_expery_date);

            View view_travelwith_errormesg = childView.findViewById(R.id.view_travel_with);
            View view_first_name_errormesg = childView.findViewById(R.id.view_first_name);
            View view_last_name_errormesg = childView.findViewById(R.id.view_last_name);
            View view_nationality_errormesg = childView.findViewById(R.id.view_nationality);
            View view_dob_errormesg = childView.findViewById(R.id.view_dob);
            View view_passport_errormesg = childView.findViewById(R.id.view_passport_no);
            View view_national_id_errormesg = childView.findViewById(R.id.view_national_id);
            View view_visa_doc_errormesg = childView.findViewById(R.id.view_visa_doc_no);
            View view_etical_errormesg = childView.findViewById(R.id.view_eticket_no);
            View view_group_errormesg = childView.findViewById(R.id.view_group_id);
            View view_ffid_errormesg = childView.findViewById(R.id.view_ffid);
            View view_place_of_birth_errormesg = childView.findViewById(R.id.view_place_of_birth);
            View view_passport_expiry_errormesg = childView.findViewById(R.id.view_passport_expiry);
            View view_passport_country_errormesg = childView.findViewById(R.id.view_passport_country);
            View view_visa_contry_errormesg = childView.findViewById(R.id.view_visa_applicable_contry);
            View view_visa_iss_date_errormesg = childView.findViewById(R.id.view_visa_issue_date);


            ImageView iv_dot_pass_head = (ImageView) childView
                    .findViewById(R.id.iv_dot_pass_head);
            ImageView iv_dot_pass_head_green = (ImageView) childView
                    .findViewById(R.id.iv_dot_pass_head_green);
            String paxType = childView.getTag().toString().trim();

            // Adults and children need a first and last name that are non-blank with at least two
            // characters each, plus a chosen nationality.
            if (paxType.equals("Adult")) {
                if (!TextUtils.isEmpty(et_first_name.getText().toString()
                        .trim())
                        && et_first_name.getText().length() >= 2
                        && !TextUtils.isEmpty(et_last_name.getText().toString()
                        .trim())
                        && et_last_name.getText().length() >= 2

                        && !TextUtils.isEmpty(tv_select_nationality.getText().toString().trim())) {
                    iv_dot_pass_head.setVisibility(View.GONE);
                    iv_dot_pass_head_green.setVisibility(View.VISIBLE);
                } else {
                    iv_dot_pass_head.setVisibility(View.VISIBLE);
                    iv_dot_pass_head_green.setVisibility(View.GONE);
                }
            } else if (paxType.equals("Child")) {
                if (!TextUtils.isEmpty(et_first_name.getText().toString().trim())
                        && et_first_name.getText().length() >= 2
                        && !TextUtils.isEmpty(et_last_name.getText().toString().trim())
                        && et_last_name.getText().length() >= 2

                        && !TextUtils.isEmpty(tv_select_nationality.getText().toString().trim())) {
                    iv_dot_pass_head.setVisibility(View.GONE);
                    iv_dot_pass_head_green.setVisibility(View.VISIBLE);

                } else {
                    iv_dot_pass_head.setVisibility(View.VISIBLE);
                    iv_dot_pass_head_green.setVisibility(View.GONE);

                }


            } else if (paxType.equalsIgnoreCase("Infant")) {
                // Infants need the names as above plus a travel-with choice and a birth date;
                // nationality is not needed.
                if (!TextUtils
                        .isEmpty(et_first_name.getText().toString().trim())
                        && et_first_name.getText().length() >= 2
                        && !TextUtils.isEmpty(et_last_name.getText().toString().trim())
                        && et_last_name.getText().length() >= 2

                        && !TextUtils.isEmpty(tv_travel_with.getText().toString().trim())

                        && !TextUtils.isEmpty(tv_dob.getText().toString().trim())) {

                    iv_dot_pass_head.setVisibility(View.GONE);
                    iv_dot_pass_head_green.setVisibility(View.VISIBLE);
                } else {
                    iv_dot_pass_head.setVisibility(View.VISIBLE);
                    iv_dot_pass_head_green.setVisibility(View.GONE);
                }


            }


            // The birth-date label is visible only once a date is shown, while the date field
            // itself stays visible.
            if (paxType.equalsIgnoreCase("Adult") && TextUtils.isEmpty(tv_dob.getText().toString().trim())) {
                {
                    tv_label_dob.setVisibility(View.INVISIBLE);
                    tv_dob.setVisibility(View.VISIBLE);
                }
            } else if (paxType.equalsIgnoreCase("Adult") && !TextUtils.isEmpty(tv_dob.getText().toString().trim())) {
                {
                    tv_label_dob.setVisibility(View.VISIBLE);
                    tv_dob.setVisibility(View.VISIBLE);
                }
            } else if (paxType.equalsIgnoreCase("Child") && TextUtils.isEmpty(tv_dob.getText().toString().trim())) {
                {
                    tv_label_dob.setVisibility(View.INVISIBLE);
                    tv_dob.setVisibility(View.VISIBLE);

                }
            } else if (paxType.equalsIgnoreCase("Child") && !TextUtils.isEmpty(tv_dob.getText().toString().trim())) {
                {
                    tv_label_dob.setVisibility(View.VISIBLE);
                    tv_dob.setVisibility(View.VISIBLE);
                }
            } else if (paxType.equalsIgnoreCase("Infant") && TextUtils.isEmpty(tv_dob.getText().toString().trim())) {
                {
                    tv_label_dob.setVisibility(View.INVISIBLE);
                    tv_dob.setVisibility(View.VISIBLE);
                }
            } else if (paxType.equalsIgnoreCase("Infant") && !TextUtils.isEmpty(tv_dob.getText().toString().trim())) {
                {
                    tv_label_dob.setVisibility(View.VISIBLE);
                    tv_dob.setVisibility(View.VISIBLE);
                }
            }
            // The infant travel-with label is shown only after a choice; other types are not
            // touched here.
            if (paxType.equalsIgnoreCase("Infant") && !TextUtils.isEmpty(tv_travel_with.getText().toString().trim())) {
                tv_travel_with.setVisibility(View.VISIBLE);
                tv_label_traval_with.setVisibility(View.VISIBLE);
            } else if (paxType.equalsIgnoreCase("Infant") && TextUtils.isEmpty(tv_travel_with.getText().toString().trim())) {
                tv_travel_with.setVisibility(View.VISIBLE);
                tv_label_traval_with.setVisibility(View.GONE);
            }
        }
    }



    private void addInfantView(View paxView, int i) {
        // Tags the form Infant and labels it with its number within the infant group.
        TextView tv = paxView.findViewById(R.id.tv_name);
        paxView.setTag("Infant");
        tv.setText(getResource().getString(R.string.infant_) + " " + (i + 1));
        passengerContainer.addView(paxView);
    }


    private void showSavedDetailsPrompt(View savedView, List<PaxWise> paxList, LoggedInCustomerDetails loggedInCustomerDetails) {
        // Offers the saved profile for Adult 1. When destinationCode matches "3" the form is
        // filled straight away; otherwise a dialog asks, and either button fills it, with isLogin
        // true for yes and false for no. Nothing happens when activity is null.
        if (activity != null) {
            if (AppUtils.isMatchString(destinationCode, "3")) {
                populateMainPassengerViews(savedView, loggedInCustomerDetails, true);
            } else {
                LangCompatOptionDialog alert = new LangCompatOptionDialog(getActivity());
                alert.setTitle(activity.getResources().getString(R.string.app_name));
                alert.setCancelable(true);
                alert.setMessage(activity.getResources().getString(R.string.do_you_want_to_use_your_saved));
                alert.setPositiveButton(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        fillCustomerDetails(PassengerDetailsfragment.this, savedView, loggedInCustomerDetails, true);
                    }
                });
                alert.setNegativeButton(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        fillCustomerDetails(PassengerDetailsfragment.this, savedView, loggedInCustomerDetails, false);
                    }
                });

                alert.showMe(activity);
            }
        }
    }



    private void showAirRewardDialog(List<Integer> idListReward) {
        // Lists rejected travellers by header name, skipping infants. The first listed container
        // index is kept in currentIndex, but only while currentIndex is still -1 from the reset on
        // Continue. If only infants were rejected, the list is empty and OK reopens nothing.
        List<String> nameList = new ArrayList<String>();
        TextView textView;
        int count = passengerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = passengerContainer.getChildAt(i);
            textView = view.findViewById(R.id.tv_name);
            if (!view.getTag().toString().equals("Infant"))
                if (idListReward.contains(i)) {
                    if (currentIndex == -1)
                        currentIndex = i;
                    nameList.add(textView.getText().toString());
                }
        }
        airRewardDialog = new AirRewardPaxDialog(getActivity(), this);
        airRewardDialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        airRewardDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog width is 90% of the screen width; for example, a 1080-pixel screen gives 972.
        int width = (int) (metrics.widthPixels * 0.9F);
        LinearLayout linearLayout = airRewardDialog.findViewById(R.id.paxAirRewardTopLL);

        LinearLayout airRewardPaxNameLL = airRewardDialog.findViewById(R.id.airRewardPaxNameLL);

        for (int i = 0; i < nameList.size(); i++) {
            TextView childTV = new TextView(getActivity());
            // Each name becomes its own line, starting with a bullet character.
            childTV.setText("\u25cf");
            childTV.append(" " + nameList.get(i));
            childTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.TextViewColor));
            childTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.label_text_size_12sp));
            childTV.append("\n");
            airRewardPaxNameLL.addView(childTV);

        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) linearLayout
                .getLayoutParams();
        lp.width = width;
        lp.gravity = Gravity.CENTER;

        linearLayout.setLayoutParams(lp);

        airRewardDialog.getWindow().setBackgroundDrawableResource(R.drawable.rect_grey_border_with_white_bg);
    }



    private void showPaxSection(ImageView ivPlus, ImageView ivMinus, LinearLayout linearLayout, View view) {
        // Collapses every form, opens the given one and scrolls the screen to the body's Y
        // position.
        collapseAllPassengers();
        linearLayout.setVisibility(View.VISIBLE);
        ivPlus.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        ivMinus.setVisibility(View.VISIBLE);
        scrollView.scrollTo(0, (int) (linearLayout.getY()));
    }



    private void showErrorDialog(String errorMessage) {
        try {
            if (getActivity() != null) {
                if (isAdded()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The dialog cannot be cancelled, so the user must press OK.
                    builder.setMessage(errorMessage)
                            .setCancelable(false)
                            .setPositiveButton(getResource().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    try {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        // popBackStack is asynchronous, so the entry count does
                                        // not drop inside the loop and one pop is queued per
                                        // entry. For example, with four entries four pops are
                                        // queued. With two entries or fewer nothing is popped, and
                                        // any failure is ignored.
                                        if (fm.getBackStackEntryCount() > 2) {
                                            for (int j = 0; j < fm.getBackStackEntryCount(); j++) {
                                                fm.popBackStack();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Binding happens here, after onViewCreated has already started the pax-details request.
        super.onActivityCreated(savedInstanceState);
        initViews(getView());

    }



    // 11: nationality, 21: country of residence, 22: passport issuing country,
    // 23: visa applicable country, 24: visa place of issue
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nationality result, with result code 1. The extras are NAME, CODE, the form's position
        // within its type group and its tag, and only forms whose tag matches are touched.
        if (requestCode == 11 && resultCode == 1) {
            Bundle extras = data.getExtras();
            TextView nationalty_hint = null, nationalty = null;
            ImageView iv_dot_pass_head_green = null, iv_dot_pass_head = null;
            EditText et_first_name, et_last_name;
            TextView tv_travel_with, tv_select_nationality, tv_nationality;
            View view_nationality;
            int childCount = passengerContainer.getChildCount();
            int specificChildValue = extras.getInt("specificChildValue");
            String tag = extras.getString("selectedTag");

            String time = "SpecificChildValue==" + specificChildValue;

            int position = 0, position3 = 0;
            for (int i = 0; i < childCount; i++) {


                View view = passengerContainer.getChildAt(i);
                String travelWithTag = view.getTag().toString();

                tv_select_nationality = view.findViewById(R.id.tv_select_nationality);
                tv_nationality = view.findViewById(R.id.tv_nationality);
                iv_dot_pass_head = view.findViewById(R.id.iv_dot_pass_head);
                iv_dot_pass_head_green = view.findViewById(R.id.iv_dot_pass_head_green);
                et_first_name = view.findViewById(R.id.et_first_name);
                et_last_name = view.findViewById(R.id.et_last_name);
                tv_travel_with = view.findViewById(R.id.tv_select_nationality);
                nationalty_hint = view.findViewById(R.id.tv_travel_with);
                nationalty = view.findViewById(R.id.tv_nationality);
                view_nationality = view.findViewById(R.id.view_nationality);

                String s = "TAG==" + view.getTag();

                // Forms of other types are skipped entirely, including the underline reset.
                if (tag.equalsIgnoreCase(travelWithTag)) {

                    view_nationality.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                    if (tag.equals("Adult")) {
                        if (paxDetailsConfig.getNationality().getMandatory().getAdult()) {
                            nationalty.setText(getResource().getString(R.string.nationality_hint_with_star));
                        } else {
                            nationalty.setText(getResource().getString(R.string.nationality));
                        }
                        tv_nationality.setText(getResource().getString(R.string.nationality_hint_with_star));
                        // Adults come first in the container, so an adult's group position equals
                        // its container index. A pick for Adult 1 is also saved as the main adult
                        // nationality.
                        if (i == specificChildValue) {
                            tv_select_nationality.setText(extras.getString("NAME"));
                            if (specificChildValue == 0) {
                                AppPrefence.INSTANCE.setMainAdultnationality("mainAdultNationality", extras.getString("NAME"));
                            }
                            nationalty.setVisibility(View.VISIBLE);
                        }
                        checkOnlineFields();

                    } else if (tag.equals("Child")) {
                        if (paxDetailsConfig.getNationality().getMandatory().getAdult()) {
                            nationalty.setText(getResource().getString(R.string.nationality_hint_with_star));
                        } else {
                            nationalty.setText(getResource().getString(R.string.nationality));
                        }
                        // Child and infant forms are counted by matching tag: position advances
                        // once per child form, so the nth child form receives pick n. Example:
                        // with two adults and two children and a pick for position 1, container 2
                        // is child 0 and container 3 is child 1, which gets the name.
                        if (position <= i) {
                            if (specificChildValue == position) {
                                tv_select_nationality.setText(extras.getString("NAME"));
                                nationalty.setVisibility(View.VISIBLE);
                            }
                            position = position + 1;

                        }
                        checkOnlineFields();
                    } else if (tag.equalsIgnoreCase("Infant")) {
                        if (paxDetailsConfig.getNationality().getMandatory().getAdult()) {
                            nationalty.setText(getResource().getString(R.string.nationality_hint_with_star));
                        } else {
                            nationalty.setText(getResource().getString(R.string.nationality));
                        }
                        if (position3 <= i) {

                            if (specificChildValue == position3) {
                                tv_select_nationality.setText(extras.getString("NAME"));
                                nationalty.setVisibility(View.VISIBLE);
                            }
                            position3 = position3 + 1;

                        }
                        checkOnlineFields();
                    }
                }
            }
            // Keeps the picked nationality code.
            firstNameValue = extras.getString("CODE");
        } else if (requestCode == 21 && resultCode == 2) {
            // Country of residence, request 21 with result code 2. The name goes only to the
            // picked form, but the PHONE_CODE is written into every form's mobile and phone code
            // fields.
            Bundle extras = data.getExtras();
            int specificChildValue = extras.getInt("specificChildValue");
            country = extras.getString("CODE");
            lastNameValue = extras.getString("PHONE_CODE");
            int childCount = passengerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = passengerContainer.getChildAt(i);
                TextView tv_select_country = view.findViewById(R.id.tv_select_country);
                View view_country_of_residence = view.findViewById(R.id.view_country_of_residence);
                EditText et_mobile_code = view.findViewById(R.id.et_mobile_code);
                EditText et_phone_code = view.findViewById(R.id.et_phone_code);
                if (i == specificChildValue) {
                    tv_select_country.setText(extras.getString("NAME"));
                }
                et_mobile_code.setText(lastNameValue);
                et_phone_code.setText(lastNameValue);

                view_country_of_residence.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }
        } else if (requestCode == 22 && resultCode == 2) {
            Bundle extras = data.getExtras();
            int specificChildValue = extras.getInt("specificChildValue");
            int childCount = passengerContainer.getChildCount();
            // Passport issuing country. Missing visibility flags count as false.
            boolean adultVisibility = false, childVisibility = false, infantVisibility = false;
            int position = 0, position3 = 0;
            String tag = extras.getString("selectedTag");
            String time = "SpecificChildValue==" + specificChildValue;

            if (paxDetailsConfig != null && paxDetailsConfig.getPassportIssuedCntry() != null && paxDetailsConfig.getPassportIssuedCntry().getVisibility() != null) {

                adultVisibility = (paxDetailsConfig.getPassportIssuedCntry().getVisibility().getAdult() != null) ? paxDetailsConfig.getPassportIssuedCntry().getVisibility().getAdult() : false;
                childVisibility = (paxDetailsConfig.getPassportIssuedCntry().getVisibility().getChild() != null) ? paxDetailsConfig.getPassportIssuedCntry().getVisibility().getChild() : false;
                infantVisibility = (paxDetailsConfig.getPassportIssuedCntry().getVisibility().getInfant() != null) ? paxDetailsConfig.getPassportIssuedCntry().getVisibility().getInfant() : false;
            }
            for (int i = 0; i < childCount; i++) {
                View view = passengerContainer.getChildAt(i);
                TextView tv_country_of_issue = view.findViewById(R.id.tv_country_of_issue);
                View view_passport_country = view.findViewById(R.id.view_passport_country);
                TextView et_expiry_date = view.findViewById(R.id.tv_country);
                // The country label of every form is made visible, whichever form was picked.
                et_expiry_date.setVisibility(View.VISIBLE);
                String travelWithTag = view.getTag().toString();

                // When the field is visible for some type, the pick is matched by tag and group
                // position as for nationality, and every form's underline is reset.
                if (adultVisibility || childVisibility || infantVisibility) {

                    if (tag.equalsIgnoreCase(travelWithTag)) {
                        if (tag.equals("Adult")) {
                            {
                                if (i == specificChildValue) {
                                    tv_country_of_issue.setText(extras.getString("NAME"));
                                }

                            }
                        } else if (tag.equals("Child")) {
                            if (position <= i) {
                                if (specificChildValue == position) {
                                    tv_country_of_issue.setText(extras.getString("NAME"));
                                }
                                position = position + 1;

                            }
                        } else if (tag.equalsIgnoreCase("Infant")) {
                            if (position3 <= i) {
                                if (specificChildValue == position3) {
                                    tv_country_of_issue.setText(extras.getString("NAME"));
                                }
                                position3 = position3 + 1;

                            }
                        }
                    }
                    view_passport_country.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                } else {
                    // When the field is hidden for every type, only the form at the container
                    // index equal to the position gets the name, with no tag matching and no
                    // underline reset.
                    if (i == specificChildValue) {
                        tv_country_of_issue.setText(extras.getString("NAME"));
                    }
                }
            }
        }  else if (requestCode == 23 && resultCode == 2) {
            // Visa applicable country: the same matching as request 22, and the floating header of
            // every form is shown.
            Bundle extras = data.getExtras();
            int specificChildValue = extras.getInt("specificChildValue");
            int childCount = passengerContainer.getChildCount();
            boolean adultVisibility = false, childVisibility = false, infantVisibility = false;
            int position = 0, position3 = 0;
            String tag = extras.getString("selectedTag");
            String time = "SpecificChildValue==" + specificChildValue;

            if (paxDetailsConfig != null && paxDetailsConfig.getVisaApplicableCountry() != null && paxDetailsConfig.getVisaApplicableCountry().getVisibility() != null) {
                adultVisibility = (paxDetailsConfig.getVisaApplicableCountry().getVisibility().getAdult() != null) ? paxDetailsConfig.getVisaApplicableCountry().getVisibility().getAdult() : false;
                childVisibility = (paxDetailsConfig.getVisaApplicableCountry().getVisibility().getChild() != null) ? paxDetailsConfig.getVisaApplicableCountry().getVisibility().getChild() : false;
                infantVisibility = (paxDetailsConfig.getVisaApplicableCountry().getVisibility().getInfant() != null) ? paxDetailsConfig.getVisaApplicableCountry().getVisibility().getInfant() : false;
            }
            for (int i = 0; i < childCount; i++) {
                View view = passengerContainer.getChildAt(i);
                TextView tv_visa_country_of_issue = view.findViewById(R.id.tv_visa_country_of_issue);
                View view_visa_applicable_contry = view.findViewById(R.id.view_visa_applicable_contry);
                TextView textInputLayout_visa_applicable_country = view.findViewById(R.id.textInputLayout_visa_applicable_country);
                textInputLayout_visa_applicable_country.setVisibility(View.VISIBLE);
                String travelWithTag = view.getTag().toString();

                if (adultVisibility || childVisibility || infantVisibility) {

                    if (tag.equalsIgnoreCase(travelWithTag)) {
                        if (tag.equals("Adult")) {
                            {
                                if (i == specificChildValue) {
                                    tv_visa_country_of_issue.setText(extras.getString("NAME"));
                                }

                            }
                        } else if (tag.equals("Child")) {
                            if (position <= i) {
                                if (specificChildValue == position) {
                                    tv_visa_country_of_issue.setText(extras.getString("NAME"));
                                }
                                position = position + 1;

                            }
                        } else if (tag.equalsIgnoreCase("Infant")) {
                            if (position3 <= i) {
                                if (specificChildValue == position3) {
                                    tv_visa_country_of_issue.setText(extras.getString("NAME"));
                                }
                                position3 = position3 + 1;

                            }
                        }
                    }
                    view_visa_applicable_contry.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                } else {
                    if (i == specificChildValue) {
                        tv_visa_country_of_issue.setText(extras.getString("NAME"));
                    }
                }
            }
        } else if(requestCode == 24 && resultCode == 2){
            // Visa place of issue: the same matching. The picked form's hint is starred when the
            // field is shown for some type and plain otherwise.
            Bundle extras = data.getExtras();
            int specificChildValue = extras.getInt("specificChildValue");
            int childCount = passengerContainer.getChildCount();
            boolean adultVisibility = false, childVisibility = false, infantVisibility = false;
            int position = 0, position3 = 0;
            String tag = extras.getString("selectedTag");
            String time = "SpecificChildValue==" + specificChildValue;

            if (paxDetailsConfig != null && paxDetailsConfig.getVisaDocPlaceOfIssue() != null && paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility() != null) {
                adultVisibility = (paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getAdult() != null) ? paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getAdult() : false;
                childVisibility = (paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getChild() != null) ? paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getChild() : false;
                infantVisibility = (paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getInfant() != null) ? paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getInfant() : false;
            }
            for (int i = 0; i < childCount; i++) {
                View view = passengerContainer.getChildAt(i);
                TextView tv_visa_place_of_issue = view.findViewById(R.id.tv_visa_place_of_issue);
                View view_visa_place_issue = view.findViewById(R.id.view_visa_place_issue);
                TextView et_expiry_date = view.findViewById(R.id.tv_country);
                et_expiry_date.setVisibility(View.VISIBLE);
                String travelWithTag = view.getTag().toString();
                CustomTextView textInputLayout_visa_place_issue = view.findViewById(R.id.textInputLayout_visa_place_issue);

                if (adultVisibility || childVisibility || infantVisibility) {
                    if (tag.equalsIgnoreCase(travelWithTag)) {
                        if (tag.equals("Adult")) {
                            {
                                if (i == specificChildValue) {
                                    tv_visa_place_of_issue.setText(extras.getString("NAME"));
                                    textInputLayout_visa_place_issue.setHint(activity.getResources().getString(R.string.visa_place_issue_star));
                                }

                            }
                        } else if (tag.equals("Child")) {
                            if (position <= i) {
                                if (specificChildValue == position) {
                                    tv_visa_place_of_issue.setText(extras.getString("NAME"));
                                    textInputLayout_visa_place_issue.setHint(activity.getResources().getString(R.string.visa_place_issue_star));
                                }
                                position = position + 1;

                            }
                        } else if (tag.equalsIgnoreCase("Infant")) {
                            if (position3 <= i) {
                                if (specificChildValue == position3) {

                                    tv_visa_place_of_issue.setText(extras.getString("NAME"));
                                    textInputLayout_visa_place_issue.setHint(activity.getResources().getString(R.string.visa_place_issue_star));
                                }
                                position3 = position3 + 1;

                            }
                        }
                    }
                    view_visa_place_issue.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                } else {
                    if (i == specificChildValue) {
                        tv_visa_place_of_issue.setText(extras.getString("NAME"));
                        textInputLayout_visa_place_issue.setHint(activity.getResources().getString(R.string.visa_place_issue));
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // nList is static and outlives each instance, so each new view starts with it empty.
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
                // Back: the activity handles it first, then the keyboard is hidden.
                activity.onBackPressed();
                Utility.hideSoftKeypad(activity);
                break;
            case R.id.btn_continue_passenger_details:
                // Local checks run first, and only then is currentIndex reset and the LMS request
                // built. A request without a data model, which happens when there are no forms, is
                // not sent.
                if (validatePassengerDetails(paxDetailsConfig)) {
                    currentIndex = -1;
                    if (buildPassengerValidationRequest().getDataModel() != null){
                        validatePassengers(buildPassengerValidationRequest());
                    }
                }
                break;
            case R.id.tv_travel_with:
                // The tapped view is the travel-with field itself, because findViewById returns
                // the view when its own id matches, so the tapped infant form's field is the one
                // handed to the dialog.
                TextView travelWithView = v.findViewById(R.id.tv_travel_with);
                int childCount = passengerContainer.getChildCount();
                TextView textView;
                ArrayList<String> withList = new ArrayList<>();
                ArrayList<String> passengerNamesList = new ArrayList<>();
                // passengers is cleared here, and collectPassengers fills it again before
                // navigation.
                passengers.clear();
                for (int index = 0; index < childCount; index++) {
                    View childAt = passengerContainer.getChildAt(index);
                    textView = childAt.findViewById(R.id.tv_name);
                    View view = childAt.findViewById(R.id.view_travel_with);

                    // Adult header names become the choices offered, and every form's travel-with
                    // underline is reset.
                    if (childAt.getTag().toString().equalsIgnoreCase("Adult")) {
                        withList.add(textView.getText().toString());
                    }

                    view.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                }

                adultNames = withList;
                // Dialog mode: 0 = first selection, 1 = nothing chosen yet, 2 = changing an existing choice
                if (TextUtils.isEmpty(travelWithView.getText().toString()) && passengerNames==null){
                    // First open: the index list is filled with 0..n-1, one index per adult.
                    for ( int i=0; i<withList.size(); i++){
                    intIndexList.add(i);
                    }
                    TravelWithDialogFragment travelWithDialogFragment = new TravelWithDialogFragment(travelWithView, withList, intIndexList, childIndexList, this, 0, "", adultNames);
                    travelWithDialogFragment.show(getChildFragmentManager(), "Travel With");
                } else if (TextUtils.isEmpty(travelWithView.getText().toString()) && passengerNames.size() > 0) {
                    // The name chosen last, held in currencyCode, is removed before the dialog
                    // reopens with the remaining names.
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
                    // When no name is left to offer, the dialog is not opened.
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
        // The arguments must be present, and the ticket must carry at least one leg and pricing.
        // The first leg's endpoints drive the pax-details request whatever the trip type.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        destinationCode = bundle.getString("tologin");
        travellerQuantity = (TravellerQuantity) bundle.getSerializable("PASSENGER");
        selectedTicket = (SelectTicket) bundle.getSerializable("SEARCH_FARE_FLIGHT");
        bookingRequest = (SearchFlightRequest) bundle.getSerializable("BOOKING_REQUEST");
        origin = selectedTicket.getData().getOriginDestinationResponse().get(0).getOrigin();
        contactPersonTag = selectedTicket.getData().getOriginDestinationResponse().get(0).getDestination();
        paxWiseList = selectedTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise();
        boolean isUserLoggedIn = AppPrefence.INSTANCE.
                getBoolean("IS_USER_LOGIN", false);
        // The analytics event is sent once per fragment creation.
        sendPassengerInfoEvent(isUserLoggedIn);
    }



    @Override
    public void onOkButtonClicked() {
        // Reopens the form at currentIndex. With -1 no index matches, so nothing opens.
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
        // The pax-details request, and with it every form, starts only when a network is
        // available. Without one the container stays empty and Continue stays hidden.
        if (Utility.isNetworkAvailable(true)) {
            submitContactDetails(origin,contactPersonTag);
        }
    }



    public void setDocumentTypeTextAndLabelFields(int childCount, LinearLayout paxLinear, PaxDetailsConfig paxDetailsConfig,
                                                  TextInputLayout passportTextInputLayout, EditText passportEditText,
                                                  boolean text) {
        // Sets the number hints of one form's passport field to passport wording when text is true
        // and national identity wording when it is false. Each of the first childCount forms is
        // visited, and that form's type decides which passportNo mandatory flag chooses the
        // starred or plain string.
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



    @Override
    public void travelDialogBackToParent(String tripName, ArrayList<String> passengerNameList, ArrayList<Integer> indexList) {

        // Three-argument dialog callback: re-scores the dots, keeps the remaining names and adult
        // indices for the next open, remembers the chosen name and appends it to nList. When the
        // shared travelWithView has text equal to an entry in travelWithNames, that entry's index
        // becomes AppConstant.TRAVEL_WITH_INDEX.
        checkOnlineFields();

        passengerNames = passengerNameList;
        intIndexList = indexList;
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



    @Override
    public void travelDialogBackToParent(String tripName, ArrayList<String> passengerNameList) {
        // Same as the three-argument overload, except that the adult index list is left unchanged.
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


    // Static helpers that take the fragment as their first argument and reach its private
    // members for the anonymous listeners and callbacks above.
    static void handlePaxValidation(PassengerDetailsfragment fragment, List<PaxValidationList> paxValidationList,
                                    PassengerValidationRequest passengerValidationRequest) {
        fragment.validateAndProceed(paxValidationList, passengerValidationRequest);
    }

    static String getOrigin(PassengerDetailsfragment fragment) {
        // Origin of the first leg, used in the LMS error log label.
        return fragment.origin;
    }

    static String getDestination(PassengerDetailsfragment fragment) {
        return fragment.contactPersonTag;
    }

    // The back button is disabled in initViews until the passenger form setup has loaded.
    static ImageView getExpandImage(PassengerDetailsfragment fragment) {
        return fragment.backButton;
    }

    static void showMessage(PassengerDetailsfragment fragment, String message) {
        fragment.showErrorDialog(message);
    }

    static void setPaxDetailData(PassengerDetailsfragment fragment, PaxDetailData paxDetailData) {
        // Set from the reply before the success check, so it is non-null whenever a reply body
        // arrived.
        fragment.paxDetailData = paxDetailData;
    }

    static PaxDetailData getPaxDetailData(PassengerDetailsfragment fragment) {
        return fragment.paxDetailData;
    }

    static void setPaxDetailsConfig(PassengerDetailsfragment fragment, PaxDetailsConfig paxDetailsConfig) {
        fragment.paxDetailsConfig = paxDetailsConfig;
    }

    static PaxDetailsConfig getPaxDetailsConfig2(PassengerDetailsfragment fragment) {
        return fragment.paxDetailsConfig;
    }

    static void updatePaxDetails(PassengerDetailsfragment fragment, PaxDetailsConfig paxDetailsConfig, List<PaxWise> paxWises) {
        // Builds the forms; it is called once per successful pax-details reply.
        fragment.addPassengerViews(paxDetailsConfig, paxWises);
    }

    static List<PaxWise> getPaxWiseList(PassengerDetailsfragment fragment) {
        return fragment.paxWiseList;
    }

    static Button getContinueButton(PassengerDetailsfragment fragment) {
        return fragment.continueButton;
    }

    static void refreshFields(PassengerDetailsfragment fragment) {
        // Collapses every form before one is opened.
        fragment.collapseAllPassengers();
    }

    static TextView getTravelWithView(PassengerDetailsfragment fragment) {
        return fragment.travelWithView;
    }

    static int getPaxIndex(PassengerDetailsfragment fragment) {
        return fragment.passengerIndex;
    }

    static void setPaxIndex(PassengerDetailsfragment fragment, int index) {
        fragment.passengerIndex = index;
    }

    static void setPaxKey(PassengerDetailsfragment fragment, String paxKey) {
        fragment.paxKey = paxKey;
    }

    static String getPaxLabel(PassengerDetailsfragment fragment, Integer age) {
        // Today-based limit string for an age, used by the child and adult birth-date pickers.
        return fragment.getDobFromAge(age);
    }

    static String getPaxTypeLabel(PassengerDetailsfragment fragment, Integer age) {
        // Departure-based limit string, used by the infant birth-date picker.
        return fragment.getDepartureDobForAge(age);
    }

    static void setDocumentIndex(PassengerDetailsfragment fragment, int index) {
        // Accessors for contactFlag, used by the contact-row listener.
        fragment.contactFlag = index;
    }

    static int getDocumentIndex(PassengerDetailsfragment fragment) {
        return fragment.contactFlag;
    }

    static LinearLayout getPassengerContainer() {
        return passengerContainer;
    }

    static ArrayList<String> getPaxNames(PassengerDetailsfragment fragment) {
        // Returns the document-type list that the spinners show, so the listener can read the
        // chosen item by position.
        return fragment.docTypeItems;
    }

    static void fillCustomerDetails(PassengerDetailsfragment fragment, View passengerView,
                                    LoggedInCustomerDetails customerDetails, boolean isLogin) {
        // Entry point for the saved-profile dialog buttons.
        fragment.populateMainPassengerViews(passengerView, customerDetails, isLogin);
    }

}
