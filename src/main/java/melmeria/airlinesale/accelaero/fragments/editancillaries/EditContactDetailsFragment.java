package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.ContactInfo;
import melmeria.airlinesale.accelaero.models.request.MobileNumber;
import melmeria.airlinesale.accelaero.models.request.UpdateContactDetailRequest;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.UpdateContactDetailResponse;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the contact details of a booking (opened by EditAncillariesFragment with request code 305
 * and the booking under "contact_detail_data"). The fields start with the booking's contact; save
 * sends them to modification/updateContact. On success the new last name goes under "lastName"
 * (the booking is found by it) and the target is told RESULT_OK, so it reloads the booking.
 */
public class EditContactDetailsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EditContactDetailsFragment.class.getSimpleName();

    private LoadBookingData bookingData;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText emailEdit;
    private EditText countryCodeEdit;
    private EditText mobileNumberEdit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_contact_details, container, false);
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
        if (contactInfo.getMobileNumber() != null) {
            countryCodeEdit.setText(contactInfo.getMobileNumber().getCountryCode());
            mobileNumberEdit.setText(contactInfo.getMobileNumber().getNumber());
        } else if (getArguments() != null) {
            countryCodeEdit.setText(getArguments().getString("COUNTRY_PHONE_CODE"));
        }
        showAppSpecificUI(view);
        return view;
    }

    private void saveContactDetails() {
        final String lastName = lastNameEdit.getText().toString().trim();
        if (firstNameEdit.getText().toString().trim().isEmpty() || lastName.isEmpty() || emailEdit.getText().toString().trim().isEmpty()) {
            activity.showToast(getResource().getString(R.string.fill_all_contact_details));
            return;
        }
        ContactInfo contactInfo = (ContactInfo) Utility.createObjectCopy(bookingData.getContactInfo());
        contactInfo.setFirstName(firstNameEdit.getText().toString().trim());
        contactInfo.setLastName(lastName);
        contactInfo.setEmailAddress(emailEdit.getText().toString().trim());
        String areaCode = contactInfo.getMobileNumber() != null ? contactInfo.getMobileNumber().getAreaCode() : "";
        contactInfo.setMobileNumber(new MobileNumber(mobileNumberEdit.getText().toString().trim(), areaCode, countryCodeEdit.getText().toString().trim()));

        UpdateContactDetailRequest.UpdateContactDetail dataModel = new UpdateContactDetailRequest.UpdateContactDetail();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setPnr(bookingData.getBookingInfoTO().getPnr());
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        dataModel.setContactInfo(contactInfo);
        UpdateContactDetailRequest updateContactDetailRequest = new UpdateContactDetailRequest();
        updateContactDetailRequest.setDataModel(dataModel);

        activity.showProgressBar();
        request.updateContactDetails(updateContactDetailRequest).enqueue(new Callback<UpdateContactDetailResponse>() {
            @Override
            public void onResponse(Call<UpdateContactDetailResponse> call, Response<UpdateContactDetailResponse> response) {
                activity.hideProgressBar();
                if (!isAdded()) {
                    return;
                }
                UpdateContactDetailResponse body = response.body();
                if (body != null && body.getData() != null && Boolean.TRUE.equals(body.getData().getSuccess())) {
                    if (body.getData().getTransactionId() != null) {
                        AppConstant.TRANSACTIONID = body.getData().getTransactionId();
                    }
                    ExtendedDataHolder.getInstance().putExtra("lastName", lastName);
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
                    }
                    activity.getSupportFragmentManager().popBackStack();
                } else if (body != null && body.getData() != null && body.getData().getErrors() != null && !body.getData().getErrors().isEmpty()) {
                    activity.showToast(body.getData().getErrors().get(0));
                } else if (body == null && response.errorBody() != null) {
                    try {
                        activity.showToast(NetworkError.getErrorMessageUserDescription(response.errorBody().string()));
                    } catch (IOException e) {
                        activity.showToast(getResource().getString(R.string.something_went_wrong_try_on_web));
                    }
                } else {
                    activity.showToast(getResource().getString(R.string.something_went_wrong_try_on_web));
                }
            }

            @Override
            public void onFailure(Call<UpdateContactDetailResponse> call, Throwable t) {
                activity.hideProgressBar();
                if (isAdded()) {
                    activity.showToast(getResource().getString(R.string.something_went_wrong_try_on_web));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_contact_save) {
            if (Utility.isNetworkAvailable(true)) {
                saveContactDetails();
            }
        } else if (id == R.id.iv_contact_back) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
