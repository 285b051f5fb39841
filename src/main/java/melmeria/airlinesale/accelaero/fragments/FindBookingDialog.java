/*
 * Shows a non-cancelable dialog that collects a booking reference, last name and departure date
 * for a guest booking lookup. onCreate binds the views, routes the close button, load button and
 * date field to onClick, then prefills the fields from the bundle given to setDataBundle. The date
 * is not typed: the dialog passes itself to the listener's OnCalendarClicked, and the picker
 * reports back through onDepDateSelected. Pressing load hides all three error rows, then
 * validateAndSearch either reveals the row for the first empty field or passes the three values to
 * onLoadBookingClicked.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.callback.IFindBookingDepDateListener;
import melmeria.airlinesale.accelaero.callback.IFindBookingDialogListener;
import melmeria.airlinesale.accelaero.fragments.Mybooking.fragments.MyBookingFragment;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class FindBookingDialog extends Dialog implements View.OnClickListener, IFindBookingDepDateListener {

    private ImageButton closeButton;
    private EditText ticketNoField, lastNameField;
    private Button loadBookingButton;
    private LinearLayout pnrLayout, lastNameLayout, depDateLayout, topLayout;
    private TextView depDateView;
    private IFindBookingDialogListener dialogListener;
    /**
     * Optional prefill values under the keys "pnr", "last_name" and "departure_date"; they are
     * only read in onCreate, so setDataBundle must be called before the dialog is first shown.
     */
    private Bundle bookingArgs;

    public FindBookingDialog(@NonNull Context context, IFindBookingDialogListener listener) {
        super(context);
        dialogListener = listener;
    }

    public void setDataBundle(Bundle bundle) {
        bookingArgs = bundle;
    }

    @Override
    public void onClick(View view) {
        // The switch has no default, and the load case is last, so its missing break causes no
        // fall-through.
        switch (view.getId()) {
            case R.id.findBookingCloseBT:
                dismiss();
                break;
            case R.id.tv_dept_date_my_booking:
                dialogListener.OnCalendarClicked(this, depDateView);
                break;
            case R.id.button_load_booking:
                // Clearing every error row first means that only the row for the field that fails
                // now is visible, not one left over from an earlier press.
                pnrLayout.setVisibility(View.GONE);
                lastNameLayout.setVisibility(View.GONE);
                depDateLayout.setVisibility(View.GONE);
                validateAndSearch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_find_booking);
        // With both flags off, the back key and touches outside do not dismiss the dialog, so it
        // closes through the close button or a dismiss call.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        closeButton = findViewById(R.id.findBookingCloseBT);
        loadBookingButton = findViewById(R.id.button_load_booking);
        ticketNoField = findViewById(R.id.et_ticketno);
        pnrLayout = findViewById(R.id.bookingPNRLL);
        lastNameLayout = findViewById(R.id.bookingLastNameLL);
        depDateLayout = findViewById(R.id.bookingDepLL);
        depDateView = findViewById(R.id.tv_dept_date_my_booking);
        lastNameField = findViewById(R.id.et_last_name_my_booking);
        topLayout = findViewById(R.id.findBookingTopLL);
        closeButton.setOnClickListener(this);
        loadBookingButton.setOnClickListener(this);
        depDateView.setOnClickListener(this);
        prefillFields();
    }

    private void validateAndSearch() {
        // Animates the visibility change made below inside topLayout.
        TransitionManager.beginDelayedTransition(topLayout);
        // Checks run in order and stop at the first empty field, so at most one error row shows;
        // for example, if both ticket and last name are blank, only the PNR row appears. Ticket
        // and last name are trimmed, but the date text is not.
        if (TextUtils.isEmpty(ticketNoField.getText().toString().trim())) {
            pnrLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
            lastNameLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(depDateView.getText().toString())) {
            depDateLayout.setVisibility(View.VISIBLE);
        } else {

            // Marks the flow as a guest lookup before the listener runs: the flag of the
            // Mybooking package's MyBookingFragment, which CancelFlightFragment reads.
            // BookingDetailSearchFragment.onDetach resets it to false.
            MyBookingFragment.isGuestBooking = true;
            // The values are passed untrimmed, even though they were checked in trimmed form.
            dialogListener.onLoadBookingClicked(ticketNoField.getText().toString(), lastNameField.getText().toString(),
                    depDateView.getText().toString());

        }
    }

    @Override
    public void onDepDateSelected(long date) {
        // Converts the picked millisecond value into the same dd/MM/yyyy text that prefillFields
        // writes.
        depDateView.setText(DateTimeUtility.convertLongDate(date, "dd/MM/yyyy"));
    }

    private void prefillFields() {
        // Prefill happens only for a user who is not logged in and only when all three keys are
        // present; otherwise the fields stay as the layout left them.
        boolean isUserLogin = AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN");
        if (!isUserLogin && bookingArgs != null && bookingArgs.containsKey("pnr")
                && bookingArgs.containsKey("last_name") && bookingArgs.containsKey("departure_date")) {
            ticketNoField.setText(bookingArgs.getString("pnr"));
            lastNameField.setText(bookingArgs.getString("last_name"));
            // The stored departure date is parsed by getDateObjectFromFlightSearchedDate and then
            // reformatted, so the field always holds dd/MM/yyyy text.
            depDateView.setText(DateTimeUtility.convertLongDate(DateTimeUtility.getDateObjectFromFlightSearchedDate(
                    bookingArgs.getString("departure_date")).getTime(), "dd/MM/yyyy"));
        }
    }
}
