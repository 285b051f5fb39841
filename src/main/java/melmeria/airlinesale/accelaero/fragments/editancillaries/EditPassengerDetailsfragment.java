/*
 * Builds one editable name row per passenger of the booking held in ExtendedDataHolder and, on
 * save, turns the rows back into a name-change request. nameEdits is the state the two steps
 * share: onCreateView fills it in the order of getPassengers(), and save() reads it by the same
 * index to pick each pax sequence. Clicks on the back and save buttons go to the onClick inherited
 * from BookingDetailsEditFragment, which also owns send(). onSaved() supplies only the success
 * toast.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.request.UpdatePassengerDetailRequest;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.PassengerBook;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the passenger names of a booking (opened by EditAncillariesFragment with request code 308
 * and the booking under "contact_detail_data"): a first and last name field per passenger; save
 * sends them by pax sequence to booking/changeName, tells the target RESULT_OK and closes.
 */
public class EditPassengerDetailsfragment extends BookingDetailsEditFragment {

    public static final String TAG = EditPassengerDetailsfragment.class.getSimpleName();

    /**
     * Holds one {first name, last name} pair per passenger, where index i belongs to
     * bookingData.getPassengers().get(i).
     */
    private final List<EditText[]> nameEdits = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_passenger_details, container, false);
        // The opener must store a LoadBookingData with a passenger list under this key before the
        // view is built; a null here fails at the loop below.
        bookingData = (LoadBookingData) ExtendedDataHolder.getInstance().getExtra("contact_detail_data");
        LinearLayout passengerLayout = view.findViewById(R.id.ll_passenger_names);
        // Cleared so that a recreated view does not keep pairs from the old rows, which would
        // shift the indexes that save() matches to passengers.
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

    @Override
    protected void save() {
        List<UpdatePassengerDetailRequest.PassengerName> names = new ArrayList<>();
        for (int i = 0; i < nameEdits.size(); i++) {
            String firstName = nameEdits.get(i)[0].getText().toString().trim();
            String lastName = nameEdits.get(i)[1].getText().toString().trim();
            // A single blank name stops the whole save with a toast: nothing is sent and the names
            // already read are dropped. For example, with two passengers whose second last name is
            // only spaces, trim() leaves it empty and no request goes out.
            if (firstName.isEmpty() || lastName.isEmpty()) {
                activity.showToast(getResource().getString(R.string.fill_all_passenger_names));
                return;
            }
            // The pax sequence comes from the passenger at the same index, not from the row, which
            // is why nameEdits must keep the order of getPassengers().
            names.add(new UpdatePassengerDetailRequest.PassengerName(bookingData.getPassengers().get(i).getPaxSequence(), firstName, lastName));
        }
        UpdatePassengerDetailRequest.UpdatePassengerDetail dataModel = new UpdatePassengerDetailRequest.UpdatePassengerDetail();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setPnr(bookingData.getBookingInfoTO().getPnr());
        // Carrier, session and transaction ids are the current static values in AppConstant at the
        // moment of saving.
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        dataModel.setPassengers(names);
        UpdatePassengerDetailRequest updatePassengerDetailRequest = new UpdatePassengerDetailRequest();
        updatePassengerDetailRequest.setDataModel(dataModel);

        send(request.updatePassengerDetails(updatePassengerDetailRequest));
    }

    @Override
    protected void onSaved() {
        activity.showToast(getResource().getString(R.string.passenger_details_updated));
    }
}
