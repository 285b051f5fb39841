package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;
import melmeria.airlinesale.accelaero.models.SpinnerModel;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.request.TravellerQuantity;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailData;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailsConfig;
import melmeria.airlinesale.accelaero.models.response.serachflight.PaxWise;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the passenger details screen. It handles its own view clicks and also receives the
 * travel-dialog callback and the OK-button callback of AirRewardPaxDialog, so it must stay
 * registered as those listeners while the dialogs are open.
 */
public class PassengerDetailsfragment extends BaseFragment implements
        View.OnClickListener, TravelDialogBackToParent, AirRewardPaxDialog.OnOkButtonListener {

    public static final String TAG = PassengerDetailsfragment.class.getSimpleName();

    private ImageView backButton;
    private Button continueButton;
    private List<PaxWise> paxWiseList;
    private TextView headerText;
    private ScrollView scrollView;
    private PaxDetailsConfig paxDetailsConfig;
    private ArrayList<String> passengerNames;
    private AirRewardPaxDialog airRewardDialog;
    private String paxKey;
    private String currencyCode;
    private SelectTicket selectedTicket;
    private TravellerQuantity travellerQuantity;
    private PaxDetailData paxDetailData;
    private String firstNameValue;
    private String lastNameValue;
    private String country;
    private ArrayList<SpinnerModel> spinnerModelList = new ArrayList<>();
    private String origin;
    private ArrayList<String> docTypeItems = new ArrayList<>();
    private boolean contactPersonChecked = false;
    private String contactPersonTag;
    private TextView travelWithView;
    private int passengerIndex;
    private List<Integer> childIndexList = new ArrayList<>();
    private int currentIndex = -1;
    private ArrayList<String> travelWithNames = new ArrayList<>();
    private int currentPassengerNumber = 1;
    private ArrayList<Passenger> passengers;
    private static LinearLayout passengerContainer;

    /**
     * Static, so this list is shared by every instance of the fragment and outlives any single one
     * of them.
     */
    public static ArrayList<String> nList = new ArrayList<>();
    SearchFlightRequest searchFlightRequest;
    String destinationCode;
    String originCode;
    private int contactFlag = 0;
    private ArrayList<String> adultNames = new ArrayList<>();
    ArrayList<Integer> intIndexList = new ArrayList<>();

    // Hides every passenger input row, then shows the rows that the config enables for the given
    // passenger type ("AD" adult, "CH" child, anything else infant).
    private void applyFieldVisibility(String paxType, PaxDetailsConfig paxDetailsConfig, View passengerView) {
        // Every row is hidden before any is shown. The result then depends only on paxType and the
        // config, not on what an earlier call left visible on the same view.
        LinearLayout title = (LinearLayout) passengerView.findViewById(R.id.ll_title);
        title.setVisibility(View.GONE);

        // This row is looked up, but its visibility is never changed in this method.
        LinearLayout tittleSpinner = (LinearLayout) passengerView.findViewById(R.id.ll_tittle_spinner);

        LinearLayout firstName = (LinearLayout) passengerView.findViewById(R.id.ll_first_name);
        firstName.setVisibility(View.GONE);

        LinearLayout lastName = (LinearLayout) passengerView.findViewById(R.id.ll_last_name);
        lastName.setVisibility(View.GONE);

        LinearLayout nationality = (LinearLayout) passengerView.findViewById(R.id.ll_nationality);
        nationality.setVisibility(View.GONE);

        LinearLayout address = (LinearLayout) passengerView.findViewById(R.id.ll_address);
        address.setVisibility(View.GONE);

        LinearLayout city = (LinearLayout) passengerView.findViewById(R.id.ll_city);
        city.setVisibility(View.GONE);

        LinearLayout placeOfBirth = (LinearLayout) passengerView.findViewById(R.id.ll_place_of_bith);


        LinearLayout countryOfResidence = (LinearLayout) passengerView.findViewById(R.id.ll_country_of_residence);
        countryOfResidence.setVisibility(View.GONE);

        LinearLayout zipCode = (LinearLayout) passengerView.findViewById(R.id.ll_zip_code);
        zipCode.setVisibility(View.GONE);

        LinearLayout mobileNo = (LinearLayout) passengerView.findViewById(R.id.ll_mobile_no);
        mobileNo.setVisibility(View.GONE);

        LinearLayout cbSameAsMobile = (LinearLayout) passengerView.findViewById(R.id.ll_cb_same_no);
        cbSameAsMobile.setVisibility(View.GONE);

        LinearLayout phoneNo = (LinearLayout) passengerView.findViewById(R.id.ll_phone_no);
        phoneNo.setVisibility(View.GONE);

        LinearLayout email = (LinearLayout) passengerView.findViewById(R.id.ll_email);
        email.setVisibility(View.GONE);

        LinearLayout password = (LinearLayout) passengerView.findViewById(R.id.ll_password);
        password.setVisibility(View.GONE);

        LinearLayout loyaltyPreference = (LinearLayout) passengerView.findViewById(R.id.ll_loyalty_pref);
        loyaltyPreference.setVisibility(View.GONE);

        LinearLayout fax = (LinearLayout) passengerView.findViewById(R.id.ll_fax);
        fax.setVisibility(View.GONE);

        LinearLayout alternateEmail = (LinearLayout) passengerView.findViewById(R.id.ll_alternate_email);
        alternateEmail.setVisibility(View.GONE);

        LinearLayout gender = (LinearLayout) passengerView.findViewById(R.id.ll_gender);
        gender.setVisibility(View.GONE);

        LinearLayout dob = (LinearLayout) passengerView.findViewById(R.id.ll_dob);
        dob.setVisibility(View.GONE);

        LinearLayout officeHouseNo = (LinearLayout) passengerView.findViewById(R.id.ll_office_house_no);
        officeHouseNo.setVisibility(View.GONE);

        LinearLayout state = (LinearLayout) passengerView.findViewById(R.id.ll_state);
        state.setVisibility(View.GONE);

        LinearLayout taxRegNo = (LinearLayout) passengerView.findViewById(R.id.ll_tax_reg_no);
        taxRegNo.setVisibility(View.GONE);

        LinearLayout lanPreference = (LinearLayout) passengerView.findViewById(R.id.ll_language_preference);
        lanPreference.setVisibility(View.GONE);

        LinearLayout promoOffer = (LinearLayout) passengerView.findViewById(R.id.ll_promotion_offer);
        promoOffer.setVisibility(View.GONE);

        LinearLayout emailPreference = (LinearLayout) passengerView.findViewById(R.id.ll_email_preference);
        emailPreference.setVisibility(View.GONE);

        LinearLayout smsPreference = (LinearLayout) passengerView.findViewById(R.id.ll_sms_preference);
        smsPreference.setVisibility(View.GONE);

        LinearLayout securityQuestion = (LinearLayout) passengerView.findViewById(R.id.ll_security_question);
        securityQuestion.setVisibility(View.GONE);

        LinearLayout cbPreferredLan = (LinearLayout) passengerView.findViewById(R.id.ll_cb_preference_language);
        cbPreferredLan.setVisibility(View.GONE);

        LinearLayout passportNumber = (LinearLayout) passengerView.findViewById(R.id.ll_passport_number);
        passportNumber.setVisibility(View.GONE);

        LinearLayout expiryDate = (LinearLayout) passengerView.findViewById(R.id.ll_expery_date);
        expiryDate.setVisibility(View.GONE);

        LinearLayout countryOfIssue = (LinearLayout) passengerView.findViewById(R.id.ll_country_of_issue);
        countryOfIssue.setVisibility(View.GONE);

        LinearLayout llTravellingWith = (LinearLayout) passengerView.findViewById(R.id.ll_travelling_with);
        llTravellingWith.setVisibility(View.GONE);

        LinearLayout llNationalIdNo = (LinearLayout) passengerView.findViewById(R.id.ll_national_id_no);
        llNationalIdNo.setVisibility(View.GONE);

        LinearLayout llVisaDocNo = (LinearLayout) passengerView.findViewById(R.id.ll_visa_doc_no);
        llVisaDocNo.setVisibility(View.GONE);

        LinearLayout llVisaDocIssueDate = (LinearLayout) passengerView.findViewById(R.id.ll_visa_issue_date);
        llVisaDocIssueDate.setVisibility(View.GONE);

        // Despite the variable name, this is the ll_visa_applicable_country row. The
        // visaApplicableCountry config entry drives it.
        LinearLayout llVisaDocVerifyDate = (LinearLayout) passengerView.findViewById(R.id.ll_visa_applicable_country);
        llVisaDocVerifyDate.setVisibility(View.GONE);

        LinearLayout llETicketNo = (LinearLayout) passengerView.findViewById(R.id.ll_eticket_no);
        llETicketNo.setVisibility(View.GONE);

        LinearLayout llGroupId = (LinearLayout) passengerView.findViewById(R.id.ll_group_id);
        llGroupId.setVisibility(View.GONE);

        // This is the ll_ffid row. The groupId and docFullName entries do not control it, and no
        // branch below makes it visible, so it always ends up hidden.
        LinearLayout llFulFillmentProgram = (LinearLayout) passengerView.findViewById(R.id.ll_ffid);
        llFulFillmentProgram.setVisibility(View.GONE);

        LinearLayout llTravellingDocType = (LinearLayout) passengerView.findViewById(R.id.ll_travel_doc_type);
        llTravellingDocType.setVisibility(View.GONE);

        // This is the ll_name_on_passport row, driven by the docFullName config entry.
        LinearLayout llFullName = (LinearLayout) passengerView.findViewById(R.id.ll_name_on_passport);
        llFullName.setVisibility(View.GONE);

        LinearLayout llPassportIssueDate = (LinearLayout) passengerView.findViewById(R.id.ll_passport_issue_date);
        llPassportIssueDate.setVisibility(View.GONE);

        LinearLayout llVisaDocExpiry = (LinearLayout) passengerView.findViewById(R.id.ll_visa_expiry_date);
        llVisaDocExpiry.setVisibility(View.GONE);

        // Unlike most rows, this one is not hidden first. The adult and child branches set it
        // VISIBLE, and the other branch leaves it unchanged.
        LinearLayout topEarn = (LinearLayout) passengerView.findViewById(R.id.ll_top_earn_point);


        LinearLayout llPlaceIssue = (LinearLayout) passengerView.findViewById(R.id.ll_visa_place_issue);
        llPlaceIssue.setVisibility(View.GONE);

        // paxType must be non-null, because equalsIgnoreCase is called on it. Matching ignores
        // case, so "ad" and "Ad" also take the adult branch.
        if (paxType.equalsIgnoreCase("AD")) {
            topEarn.setVisibility(View.VISIBLE);
            // A row is shown only when two things hold. The config entry's field name must equal
            // the expected key, ignoring case, and its flag for this passenger type must be true.
            // If the name differs, the row stays hidden whatever the flag says. paxDetailsConfig,
            // each entry and each entry's visibility object must be non-null, or these chained
            // calls throw.
            if (paxDetailsConfig.getTitle().getFieldName().equalsIgnoreCase("title") &&
                    paxDetailsConfig.getTitle().getVisibility().getAdult()) {
                title.setVisibility(View.VISIBLE);
            }
            // Each check reads only its own config entry, so the checks can run in any order.
            // Reordering these blocks does not change the result.
            if (paxDetailsConfig.getFirstName().getFieldName().equalsIgnoreCase("firstName") &&
                    paxDetailsConfig.getFirstName().getVisibility().getAdult()) {
                firstName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getLastName().getFieldName().equalsIgnoreCase("lastName") &&
                    paxDetailsConfig.getFirstName().getVisibility().getAdult()) {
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

            // The travelling-with row is driven by the same kind of config flag as every other
            // field. This method does not check whether the passenger is an adult who can take an
            // infant.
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
            // This mirrors the adult branch entry for entry. The only difference is that it reads
            // the child flag from each visibility object. A field added to one branch needs the
            // same change in the other two.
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
                    paxDetailsConfig.getFirstName().getVisibility().getChild()) {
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

            // This branch never touches the top-earn row, so for these passengers it keeps
            // whatever visibility the view already had.
            if (paxDetailsConfig.getTitle().getFieldName().equalsIgnoreCase("title") &&
                    paxDetailsConfig.getTitle().getVisibility().getInfant()) {
                title.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getFirstName().getFieldName().equalsIgnoreCase("firstName") &&
                    paxDetailsConfig.getFirstName().getVisibility().getInfant()) {
                firstName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getLastName().getFieldName().equalsIgnoreCase("lastName") &&
                    paxDetailsConfig.getFirstName().getVisibility().getInfant()) {
                lastName.setVisibility(View.VISIBLE);
            }

            if (paxDetailsConfig.getNationality().getFieldName().equalsIgnoreCase("nationality") &&
                    paxDetailsConfig.getNationality().getVisibility().getInfant()) {
                nationality.setVisibility(View.VISIBLE);
            }

            // As in the other branches, date of birth appears only when the config's dob entry
            // allows it for this type. Nothing here forces it to show.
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

            // This is the last check in every branch. Rows with no matching check (fax, email,
            // address, password and the other preference rows) always stay hidden, whatever the
            // config holds.
            if (paxDetailsConfig.getVisaDocPlaceOfIssue().getFieldName().equalsIgnoreCase("visaDocPlaceOfIssue") &&
                    paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getInfant()) {
                llPlaceIssue.setVisibility(View.VISIBLE);
            }
        }
    }



}
