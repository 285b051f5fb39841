/*
 * Collects the booking contact for a new reservation and hands it, with the passengers, to the
 * extras screen. onCreate picks the contact passenger from the arguments. onViewCreated fills the
 * name from that passenger and the e-mail and country from a signed-in profile. onClick opens the
 * country picker, whose reply comes back through onActivityResult, or runs validateContactDetails
 * and then openExtras. countryCode is shared by the profile prefill, the picker reply, validation
 * and the built ContactInfo; it is the only field that is not read straight from a widget.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.SelectCountryActivity;
import melmeria.airlinesale.accelaero.fragments.createancillaries.CreateFlowAncillariesFragment;
import melmeria.airlinesale.accelaero.models.request.ContactInfo;
import melmeria.airlinesale.accelaero.models.request.MobileNumber;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfoAddress;
import melmeria.airlinesale.accelaero.models.response.LoggedInCustomerDetails;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Contact details of a new booking. Opened by PassengerDetailsfragment with the passengers
 * ("TRAVEL_PASSENGER") and the index of the adult marked as contact ("IsContact"); the contact's
 * name comes from that passenger. On continue the passengers and the contact go as ReservationData
 * ("reservedData") to the extras screen, together with the ticket and the search request.
 */
public class ContactDetailsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = ContactDetailsFragment.class.getSimpleName();

    /**
     * Request code for the country picker; onActivityResult accepts a reply only when this code
     * comes back together with result code 2.
     */
    private static final int REQUEST_COUNTRY = 21;

    private SelectTicket selectedTicket;
    private SearchFlightRequest bookingRequest;
    private ArrayList<Passenger> passengers;
    /**
     * Supplies the title and nationality sent in ContactInfo; the names are taken from the edit
     * fields, so edits to them are kept.
     */
    private Passenger contactPassenger;

    private EditText firstNameText;
    private EditText lastNameText;
    private EditText emailText;
    private EditText mobileCodeText;
    private EditText mobileNumberText;
    private TextView countryText;
    private CheckBox promoEmailBox;
    /**
     * Country code actually sent; countryText only shows a name. It stays null until the profile
     * or the picker sets it, and validation stops at that step while it is empty.
     */
    private String countryCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes the arguments bundle is present; every value is read from it once, here.
        selectedTicket = (SelectTicket) bundle.getSerializable("SEARCH_FARE_FLIGHT");
        bookingRequest = (SearchFlightRequest) bundle.getSerializable("BOOKING_REQUEST");
        passengers = bundle.getParcelableArrayList("TRAVEL_PASSENGER");
        // -1 means no adult is ticked as contact; the first passenger (an adult) is then used.
        int contactIndex = bundle.getInt("IsContact", 0);
        // Any out-of-range index falls back to 0; for example, index 3 with two passengers uses
        // passengers.get(0).
        if (contactIndex < 0 || contactIndex >= passengers.size()) {
            contactIndex = 0;
        }
        contactPassenger = passengers.get(contactIndex);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_tittle_toolbar)).setText(getResource().getString(R.string.contact_details));
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        view.findViewById(R.id.btn_continue_contact_details).setOnClickListener(this);

        firstNameText = view.findViewById(R.id.et_contact_first_name);
        lastNameText = view.findViewById(R.id.et_contact_last_name);
        emailText = view.findViewById(R.id.et_contact_email);
        mobileCodeText = view.findViewById(R.id.et_contact_mobile_code);
        mobileNumberText = view.findViewById(R.id.et_contact_mobile_number);
        countryText = view.findViewById(R.id.tv_contact_country);
        promoEmailBox = view.findViewById(R.id.cb_contact_promo_email);
        countryText.setOnClickListener(this);

        ((TextView) view.findViewById(R.id.tv_contact_title)).setText(contactPassenger.getTitle());
        firstNameText.setText(contactPassenger.getFirstName());
        lastNameText.setText(contactPassenger.getLastName());

        // A signed-in customer starts with the e-mail and country of the profile.
        LoggedInCustomerDetails customerDetails = AppPrefence.INSTANCE.getLoginData("LOGIN_DATA");
        // Prefill needs both the login flag and stored details. The mobile code is never
        // prefilled, so the user still picks a country or types a code.
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false) && customerDetails != null) {
            emailText.setText(customerDetails.getEmailId());
            if (!TextUtils.isEmpty(customerDetails.getCountry())) {
                countryCode = customerDetails.getCountry();
                countryText.setText(Utility.getCountryName(countryCode, false));
            }
        }

        showAppSpecificUI(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_toolbar:
                // Pops first and hides the keypad afterwards, so the keypad does not stay over the
                // previous screen.
                activity.onBackPressed();
                Utility.hideSoftKeypad(activity);
                break;
            case R.id.tv_contact_country:
                Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                intent.putExtra("headername", getResource().getString(R.string.select_country_of_residence));
                intent.putExtra("flag", 1);
                // The picker's reply is handled in onActivityResult under REQUEST_COUNTRY.
                startActivityForResult(intent, REQUEST_COUNTRY);
                break;
            case R.id.btn_continue_contact_details:
                if (validateContactDetails()) {
                    openExtras();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a missing intent leaves the earlier country and code as they were.
        // A successful pick overwrites any mobile code typed by hand.
        if (requestCode == REQUEST_COUNTRY && resultCode == 2 && data != null) {
            countryCode = data.getStringExtra("CODE");
            countryText.setText(data.getStringExtra("NAME"));
            mobileCodeText.setText(data.getStringExtra("PHONE_CODE"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Shows the first missing or invalid entry as a toast and returns false.
    private boolean validateContactDetails() {
        String message = null;
        // Checks run in screen order and only the first failure is toasted. Values are trimmed
        // first, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(firstNameText.getText().toString().trim())) {
            message = getResource().getString(R.string.please_enter_first_name);
        } else if (TextUtils.isEmpty(lastNameText.getText().toString().trim())) {
            message = getResource().getString(R.string.please_enter_last_name);
        } else if (!AppUtils.validate(emailText.getText().toString().trim())) {
            message = getResource().getString(R.string.please_enter_valid_email);
        } else if (TextUtils.isEmpty(countryCode)) {
            message = getResource().getString(R.string.please_select_country_of_residence);
        } else if (TextUtils.isEmpty(mobileCodeText.getText().toString().trim())
                || !Utility.isValidPhoneNumber(mobileNumberText.getText().toString().trim())) {
            message = getResource().getString(R.string.please_enter_valid_mobile_number);
        }
        if (message != null) {
            activity.showToast(message);
            return false;
        }
        return true;
    }

    private void openExtras() {
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setTitle(contactPassenger.getTitle());
        // Trimmed text is sent, matching what validation checked.
        contactInfo.setFirstName(firstNameText.getText().toString().trim());
        contactInfo.setLastName(lastNameText.getText().toString().trim());
        contactInfo.setNationality(contactPassenger.getNationality());
        contactInfo.setCountry(countryCode);
        contactInfo.setEmailAddress(emailText.getText().toString().trim());
        // An empty address object is attached rather than none.
        contactInfo.setAddress(new PaxInfoAddress());
        // The same MobileNumber instance is set as both the mobile and the land number.
        MobileNumber mobileNumber = new MobileNumber(mobileNumberText.getText().toString().trim(), "",
                mobileCodeText.getText().toString().trim());
        contactInfo.setMobileNumber(mobileNumber);
        contactInfo.setLandNumber(mobileNumber);
        contactInfo.setPreferredLangauge(AppPrefence.INSTANCE.getAppLanguageCode());
        contactInfo.setSendPromoEmail(promoEmailBox.isChecked());

        ReservationData reservationData = new ReservationData();
        // The passenger list from the arguments is passed on as received, not rebuilt.
        reservationData.setPassengers(passengers);
        reservationData.setContactInfo(contactInfo);

        Bundle bundle = new Bundle();
        bundle.putSerializable("SEARCH_FARE_FLIGHT", selectedTicket);
        bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
        bundle.putParcelable("reservedData", reservationData);
        // The keypad is hidden before the fragment swap, while this screen's views are still
        // attached.
        Utility.hideSoftKeypad(activity);
        activity.replaceFragment(R.id.fl_main, new CreateFlowAncillariesFragment(), true, bundle);
    }
}
