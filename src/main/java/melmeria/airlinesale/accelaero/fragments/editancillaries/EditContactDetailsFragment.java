/*
 * Fills the edit fields from the booking's contact. On save it checks the fields, builds an
 * updateContact request from a copy of the contact plus session values, and hands the call to
 * send. The last name is taken in save but stored only in onSaved, after the server has accepted
 * it.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.request.ContactInfo;
import melmeria.airlinesale.accelaero.models.request.MobileNumber;
import melmeria.airlinesale.accelaero.models.request.UpdateContactDetailRequest;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Edits the contact details of a booking (opened by EditAncillariesFragment with request code 305
 * and the booking under "contact_detail_data"). The fields start with the booking's contact; save
 * sends them to modification/updateContact. On success the new last name goes under "lastName"
 * (the booking is found by it) and the target is told RESULT_OK, so it reloads the booking.
 */
public class EditContactDetailsFragment extends BookingDetailsEditFragment {

    public static final String TAG = EditContactDetailsFragment.class.getSimpleName();

    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText emailEdit;
    private EditText countryCodeEdit;
    private EditText mobileNumberEdit;
    /**
     * The trimmed last name from the latest save, kept so onSaved stores exactly what was sent.
     */
    private String lastName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_contact_details, container, false);
        // The booking and its contact info must be in the holder, since both are read below
        // without a null check.
        bookingData = (LoadBookingData) ExtendedDataHolder.getInstance().getExtra("contact_detail_data");
        firstNameEdit = view.findViewById(R.id.et_contact_first_name);
        lastNameEdit = view.findViewById(R.id.et_contact_last_name);
        emailEdit = view.findViewById(R.id.et_contact_email);
        countryCodeEdit = view.findViewById(R.id.et_contact_country_code);
        mobileNumberEdit = view.findViewById(R.id.et_contact_mobile_number);
        view.findViewById(R.id.iv_contact_back).setOnClickListener(this);
        view.findViewById(R.id.bt_contact_save).setOnClickListener(this);

        ContactInfo contactInfo = bookingData.getContactInfo();
        firstNameEdit.setText(contactInfo.getFirstName());
        lastNameEdit.setText(contactInfo.getLastName());
        emailEdit.setText(contactInfo.getEmailAddress());
        // With no mobile number on the contact, the country code falls back to the
        // COUNTRY_PHONE_CODE argument and the number stays empty.
        if (contactInfo.getMobileNumber() != null) {
            countryCodeEdit.setText(contactInfo.getMobileNumber().getCountryCode());
            mobileNumberEdit.setText(contactInfo.getMobileNumber().getNumber());
        } else if (getArguments() != null) {
            countryCodeEdit.setText(getArguments().getString("COUNTRY_PHONE_CODE"));
        }
        showAppSpecificUI(view);
        return view;
    }

    @Override
    protected void save() {
        lastName = lastNameEdit.getText().toString().trim();
        // First name, last name and email are required after trimming; the mobile fields are not
        // checked.
        if (firstNameEdit.getText().toString().trim().isEmpty() || lastName.isEmpty() || emailEdit.getText().toString().trim().isEmpty()) {
            activity.showToast(getResource().getString(R.string.fill_all_contact_details));
            return;
        }
        // Edits a copy so the booking's own contact stays unchanged if the request fails.
        ContactInfo contactInfo = (ContactInfo) Utility.createObjectCopy(bookingData.getContactInfo());
        contactInfo.setFirstName(firstNameEdit.getText().toString().trim());
        contactInfo.setLastName(lastName);
        contactInfo.setEmailAddress(emailEdit.getText().toString().trim());
        // The area code has no field, so the existing one is carried over, or left empty when
        // there was no mobile number.
        String areaCode = contactInfo.getMobileNumber() != null ? contactInfo.getMobileNumber().getAreaCode() : "";
        // The arguments go in the order number, area code, country code.
        contactInfo.setMobileNumber(new MobileNumber(mobileNumberEdit.getText().toString().trim(), areaCode, countryCodeEdit.getText().toString().trim()));

        UpdateContactDetailRequest.UpdateContactDetail dataModel = new UpdateContactDetailRequest.UpdateContactDetail();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setPnr(bookingData.getBookingInfoTO().getPnr());
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        dataModel.setSessionId(AppConstant.SESSIONID);
        // This is the transaction id that send last replaced after a successful update.
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        dataModel.setContactInfo(contactInfo);
        UpdateContactDetailRequest updateContactDetailRequest = new UpdateContactDetailRequest();
        updateContactDetailRequest.setDataModel(dataModel);

        // send takes care of the progress bar, the answer and closing the screen.
        send(request.updateContactDetails(updateContactDetailRequest));
    }

    @Override
    protected void onSaved() {
        // Runs inside send before the target is told, so the reload already finds the new last
        // name.
        ExtendedDataHolder.getInstance().putExtra("lastName", lastName);
    }
}
