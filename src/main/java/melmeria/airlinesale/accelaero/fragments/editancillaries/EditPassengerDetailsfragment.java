package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.UpdatePassengerDetailRequest;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.PassengerBook;
import melmeria.airlinesale.accelaero.models.response.UpdatePassengerDetailResponse;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the passenger names of a booking (opened by EditAncillariesFragment with request code 308
 * and the booking under "contact_detail_data"): a first and last name field per passenger; save
 * sends them by pax sequence to booking/changeName, tells the target RESULT_OK and closes.
 */
public class EditPassengerDetailsfragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EditPassengerDetailsfragment.class.getSimpleName();

    private LoadBookingData bookingData;
    private final List<EditText[]> nameEdits = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_passenger_details, container, false);
        bookingData = (LoadBookingData) ExtendedDataHolder.getInstance().getExtra("contact_detail_data");
        LinearLayout passengerLayout = view.findViewById(R.id.ll_passenger_names);
        nameEdits.clear();
        for (PassengerBook passenger : bookingData.getPassengers()) {
            View row = inflater.inflate(R.layout.item_editanci_passenger_name, passengerLayout, false);
            ((TextView) row.findViewById(R.id.tv_passenger_type)).setText(passenger.getPaxType());
            EditText firstNameEdit = row.findViewById(R.id.et_passenger_first_name);
            EditText lastNameEdit = row.findViewById(R.id.et_passenger_last_name);
            firstNameEdit.setText(passenger.getFirstName());
            lastNameEdit.setText(passenger.getLastName());
            nameEdits.add(new EditText[]{firstNameEdit, lastNameEdit});
            passengerLayout.addView(row);
        }
        view.findViewById(R.id.iv_passenger_back).setOnClickListener(this);
        view.findViewById(R.id.bt_passenger_save).setOnClickListener(this);
        showAppSpecificUI(view);
        return view;
    }

    private void savePassengerNames() {
        List<UpdatePassengerDetailRequest.PassengerName> names = new ArrayList<>();
        for (int i = 0; i < nameEdits.size(); i++) {
            String firstName = nameEdits.get(i)[0].getText().toString().trim();
            String lastName = nameEdits.get(i)[1].getText().toString().trim();
            if (firstName.isEmpty() || lastName.isEmpty()) {
                activity.showToast(getResource().getString(R.string.fill_all_passenger_names));
                return;
            }
            names.add(new UpdatePassengerDetailRequest.PassengerName(bookingData.getPassengers().get(i).getPaxSequence(), firstName, lastName));
        }
        UpdatePassengerDetailRequest.UpdatePassengerDetail dataModel = new UpdatePassengerDetailRequest.UpdatePassengerDetail();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setPnr(bookingData.getBookingInfoTO().getPnr());
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        dataModel.setPassengers(names);
        UpdatePassengerDetailRequest updatePassengerDetailRequest = new UpdatePassengerDetailRequest();
        updatePassengerDetailRequest.setDataModel(dataModel);

        activity.showProgressBar();
        request.updatePassengerDetails(updatePassengerDetailRequest).enqueue(new Callback<UpdatePassengerDetailResponse>() {
            @Override
            public void onResponse(Call<UpdatePassengerDetailResponse> call, Response<UpdatePassengerDetailResponse> response) {
                activity.hideProgressBar();
                if (!isAdded()) {
                    return;
                }
                UpdatePassengerDetailResponse body = response.body();
                if (body != null && body.getData() != null && Boolean.TRUE.equals(body.getData().getSuccess())) {
                    if (body.getData().getTransactionId() != null) {
                        AppConstant.TRANSACTIONID = body.getData().getTransactionId();
                    }
                    activity.showToast(getResource().getString(R.string.passenger_details_updated));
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
            public void onFailure(Call<UpdatePassengerDetailResponse> call, Throwable t) {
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
        if (id == R.id.bt_passenger_save) {
            if (Utility.isNetworkAvailable(true)) {
                savePassengerNames();
            }
        } else if (id == R.id.iv_passenger_back) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
