/*
 * Collects travel-document details for each selected passenger and runs them through a fixed chain
 * of calls. onCreateView builds one form per passenger into documentRows, and submitDocuments
 * validates every form and sends one update per row in parallel. onUpdateDone counts the answers
 * down through pendingUpdates and, only if all succeeded, calls refreshBooking. openSeatSelection
 * then filters the fresh booking and hands it to the seat step. passengerRphs picks the forms and
 * passengers, flightRphs picks flights by their first leg, and a row's position in documentRows
 * routes a nationality choice back to its form.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.SelectNationalityActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.datepicker.DatePickerUtility;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.BookingInfo;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.CarrierInfo;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.CheckInPassBookingReferenceID;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.CheckInPassRequest;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.CompanyName;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.DepartureInformation;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.FlightInfo;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.TicketingInfo;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerUpdateSeat;
import melmeria.airlinesale.accelaero.models.request.IdentifyPass;
import melmeria.airlinesale.accelaero.models.request.IndentifyPassRequest;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.APIInfoList;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.ArrivalAirport;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.CityCodeOfIssue;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.Code;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.Codes;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.CouponInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.DepartureAirport;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.DocHolderFormattedName;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.DocIssueCountry;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.DocumentInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.EpassReference;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.Equipment;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.FamilyInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.FlightSegmentInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.FrequentTravelerInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.MarketingAirline;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.OperatingAirline;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.PassInfoPassengerName;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.PassengerInfoList;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.PassengerType;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.SeatBoardingInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.TicketingInfoList;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.UpdateApiDatamodel;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.UpdateApiIdentificationSearchParameters;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.UpdateApiPassengerFlightInfoList;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.UpdateApiPassengerInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.passInfoListPassengerName;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.APIInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInDataManager;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightInfoDetail;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightLegInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerFlightInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo;
import melmeria.airlinesale.accelaero.models.response.UpdateApiResponse;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Travel documents step of the check-in, opened by CheckInFlightFragment. One form per selected
 * passenger (infants included): document type, number, nationality, birth date, expiry date and
 * gender, prefilled from the passenger's stored document. Continue sends one
 * checkIn/updateApiInfo per passenger, re-reads the booking (checkIn/identityPassenger) so the
 * passengers carry the stored documents, and opens CheckInSeatFragment for the chosen flights
 * with the check-in request (CheckInPassRequest) it will submit.
 * Arguments: "checkinPnr", optional "checkInAmadeusPnr", "manageBookingCheckInFlow", "DATA"
 * (CheckInPnrData), "checkInFlightRphList" (first-leg RPHs of the chosen flights) and
 * "checkInPassengerRphList" (RPHs of the selected passengers).
 */
public class CheckInPassengerDetails extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for SelectNationalityActivity; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int REQUEST_NATIONALITY = 11;
    /**
     * Document type codes sent as DocumentInfo.docType.
     */
    private static final int DOC_TYPE_PASSPORT = 2;
    private static final int DOC_TYPE_NATIONAL_ID = 5;

    /**
     * Booking as passed in; the forms, every update request and the coupon lookup read from it,
     * while the seat step gets the refreshed copy instead.
     */
    private CheckInPnrData checkInPnrData;
    /**
     * Booking reference sent in every update's booking reference, in the booking re-read and in
     * the check-in request.
     */
    private String pnr;
    /**
     * When true, openSeatSelection hands the booking over through CheckInDataManager instead of
     * the bundle.
     */
    private boolean manageBookingFlow;
    /**
     * First-leg RPHs of the chosen flights; stays empty when the argument is missing, and then no
     * flight matches anywhere.
     */
    private ArrayList<String> flightRphs = new ArrayList<>();
    /**
     * RPHs of the selected passengers; only passengers listed here get a form or reach the seat
     * step.
     */
    private ArrayList<String> passengerRphs = new ArrayList<>();
    /**
     * One entry per form, in the order the forms were added; an entry's index is the tag carried
     * through the nationality picker.
     */
    private final List<DocumentRow> documentRows = new ArrayList<>();
    /**
     * Update calls still unanswered; set to the row count before any call is sent and lowered once
     * per answer.
     */
    private int pendingUpdates;
    /**
     * Set by the first failing update so later errors are not shown again and the booking is not
     * re-read.
     */
    private boolean updateFailed;

    /**
     * The form of one passenger.
     */
    private static class DocumentRow {
        PassengerInfo passenger;
        TextView typeView;
        EditText numberView;
        TextView nationalityView;
        /**
         * Code sent in the request; the label may show a picker name or a stored code, so
         * completeness is checked on this field rather than on the label text.
         */
        String nationalityCode;
        TextView birthDateView;
        TextView expiryDateView;
        RadioButton maleButton;
        RadioButton femaleButton;
    }

    /**
     * Reads the arguments, wires the toolbar back button and the submit button, and adds one form
     * per selected passenger in the booking's passenger order.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in_passenger_details, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            pnr = arguments.getString("checkinPnr");
            manageBookingFlow = arguments.getBoolean("manageBookingCheckInFlow");
            checkInPnrData = arguments.getParcelable("DATA");
            // A null list leaves the empty default in place.
            if (arguments.getStringArrayList("checkInFlightRphList") != null) {
                flightRphs = arguments.getStringArrayList("checkInFlightRphList");
            }
            if (arguments.getStringArrayList("checkInPassengerRphList") != null) {
                passengerRphs = arguments.getStringArrayList("checkInPassengerRphList");
            }
        }
        ((TextView) view.findViewById(R.id.tv_tittle_toolbar)).setText(getResource().getString(R.string.travel_documents));
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        view.findViewById(R.id.btn_check_in_documents_submit).setOnClickListener(this);

        LinearLayout formContainer = view.findViewById(R.id.ll_check_in_documents);
        // Clearing lets a rebuilt view start its row tags at 0 again; stale rows would push new
        // forms to indices the picker result would not match.
        documentRows.clear();
        if (checkInPnrData != null && checkInPnrData.getPassengerInfo() != null) {
            for (PassengerInfo passenger : checkInPnrData.getPassengerInfo()) {
                // Membership is an exact string match against the passenger RPH.
                if (passengerRphs.contains(passenger.getrPH())) {
                    formContainer.addView(buildForm(inflater, formContainer, passenger));
                }
            }
        }
        showAppSpecificUI(view);
        return view;
    }

    /**
     * Inflates one passenger form, fills it from the stored document if there is one, hooks the
     * pickers and appends the row; the index is read before the append, so it equals the row's
     * final position.
     */
    private View buildForm(LayoutInflater inflater, ViewGroup parent, PassengerInfo passenger) {
        View form = inflater.inflate(R.layout.item_check_in_document, parent, false);
        final DocumentRow row = new DocumentRow();
        final int rowIndex = documentRows.size();
        row.passenger = passenger;
        ((TextView) form.findViewById(R.id.tv_document_passenger_name)).setText(CheckInFlightFragment.passengerName(passenger));
        row.typeView = form.findViewById(R.id.tv_document_type);
        row.numberView = form.findViewById(R.id.et_document_number);
        row.nationalityView = form.findViewById(R.id.tv_document_nationality);
        row.birthDateView = form.findViewById(R.id.tv_document_birth_date);
        row.expiryDateView = form.findViewById(R.id.tv_document_expiry_date);
        row.maleButton = form.findViewById(R.id.rb_document_male);
        row.femaleButton = form.findViewById(R.id.rb_document_female);

        // Prefill from the document already stored for the passenger.
        if (passenger.getaPIInfo() != null && !passenger.getaPIInfo().isEmpty()
                && passenger.getaPIInfo().get(0).getDocumentInfo() != null
                && !passenger.getaPIInfo().get(0).getDocumentInfo().isEmpty()) {
            // Only the first document of the first APIInfo entry is used for prefill.
            APIInfo.DocumentInfo document = passenger.getaPIInfo().get(0).getDocumentInfo().get(0);
            // The stored type is compared as text with the numeric codes; any other value leaves
            // the type label empty, so isComplete rejects the form until a type is picked.
            if (String.valueOf(DOC_TYPE_PASSPORT).equals(document.getDocType())) {
                row.typeView.setText(getResource().getString(R.string.passport));
            } else if (String.valueOf(DOC_TYPE_NATIONAL_ID).equals(document.getDocType())) {
                row.typeView.setText(getResource().getString(R.string.national_identity_card));
            }
            row.numberView.setText(document.getDocID());
            // The stored nationality fills both the code and the label, so a prefilled form passes
            // the nationality check without opening the picker.
            row.nationalityCode = document.getDocHolderNationality();
            row.nationalityView.setText(document.getDocHolderNationality());
            row.birthDateView.setText(document.getBirthDate());
            row.expiryDateView.setText(document.getExpireDate());
            // Gender is matched on its first letter in upper case, so "male" or "M" checks the
            // male button; any other value checks neither.
            if (document.getGender() != null && document.getGender().toUpperCase().startsWith("M")) {
                row.maleButton.setChecked(true);
            } else if (document.getGender() != null && document.getGender().toUpperCase().startsWith("F")) {
                row.femaleButton.setChecked(true);
            }
        }

        row.typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog writes the chosen label into typeView; documentType later maps that
                // label back to a numeric code.
                Utility.showDocTypeDialog(activity, row.typeView, getResource().getString(R.string.document_type),
                        getResource().getString(R.string.national_identity_card), getResource().getString(R.string.passport));
            }
        });
        row.nationalityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectNationalityActivity.class);
                intent.putExtra("headername", getResource().getString(R.string.select_nationality));
                // The row index travels as an extra and comes back in the result to find the form.
                intent.putExtra("specificChildValue", rowIndex);
                startActivityForResult(intent, REQUEST_NATIONALITY);
            }
        });
        row.birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar today = Calendar.getInstance();
                // Opens thirty years before the current year at Calendar month 0, day 1, allows
                // dates from 1900 month 0 day 1 up to today, and writes the result as yyyy-MM-dd
                // text into the field.
                DatePickerUtility.showDatePicker(today.get(Calendar.YEAR) - 30, 0, 1, 1900, 0, 1,
                        today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE),
                        row.birthDateView, activity, "yyyy-MM-dd", getResource().getString(R.string.date_of_birth), null);
            }
        });
        row.expiryDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar today = Calendar.getInstance();
                // Opens on today and allows today up to the same day twenty years ahead, so no
                // past expiry can be picked here; a prefilled stored date stays as it was.
                DatePickerUtility.showDatePicker(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE),
                        today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE),
                        today.get(Calendar.YEAR) + 20, today.get(Calendar.MONTH), today.get(Calendar.DATE),
                        row.expiryDateView, activity, "yyyy-MM-dd", getResource().getString(R.string.document_expiry_date), null);
            }
        });
        documentRows.add(row);
        return form;
    }

    /**
     * Accepts only result code 1 with extras; the name goes on the label and the code into
     * nationalityCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NATIONALITY && resultCode == 1 && data != null && data.getExtras() != null) {
            int rowIndex = data.getIntExtra("specificChildValue", -1);
            // An index outside documentRows, such as the -1 default when the extra is missing, is
            // ignored.
            if (rowIndex >= 0 && rowIndex < documentRows.size()) {
                documentRows.get(rowIndex).nationalityView.setText(data.getStringExtra("NAME"));
                documentRows.get(rowIndex).nationalityCode = data.getStringExtra("CODE");
            }
        }
    }

    /**
     * Maps the visible type label through Utility to "P" or "I" and then to the numeric code; any
     * other label, including an empty one, gives 0, which isComplete treats as missing.
     */
    private int documentType(DocumentRow row) {
        String code = Utility.getTravelDocumentTypeCode(row.typeView.getText().toString(), activity);
        if ("P".equals(code)) {
            return DOC_TYPE_PASSPORT;
        } else if ("I".equals(code)) {
            return DOC_TYPE_NATIONAL_ID;
        }
        return 0;
    }

    /**
     * Dates are only checked for being non-empty, and the number only for being non-blank after
     * trimming; one of the two gender buttons must be checked.
     */
    private boolean isComplete(DocumentRow row) {
        return documentType(row) != 0
                && !TextUtils.isEmpty(row.numberView.getText().toString().trim())
                && !TextUtils.isEmpty(row.nationalityCode)
                && !TextUtils.isEmpty(row.birthDateView.getText().toString())
                && !TextUtils.isEmpty(row.expiryDateView.getText().toString())
                && (row.maleButton.isChecked() || row.femaleButton.isChecked());
    }

    /**
     * Every form is checked before anything is sent, so one incomplete form blocks all updates;
     * with no forms nothing happens at all.
     */
    private void submitDocuments() {
        if (documentRows.isEmpty()) {
            return;
        }
        for (DocumentRow row : documentRows) {
            if (!isComplete(row)) {
                activity.showToast(getResource().getString(R.string.fill_travel_document_details));
                return;
            }
        }
        // Stops before the progress bar is shown when there is no network.
        if (!Utility.isNetworkAvailable(true)) {
            return;
        }
        Utility.hideSoftKeypad(activity);
        // The progress bar stays up across all update calls and the booking re-read; it is hidden
        // only when the last update has answered with a failure or when the re-read answers.
        activity.showProgressBar();
        // Set to the full count before any call goes out so the count-down in onUpdateDone reaches
        // zero only after every row has answered.
        pendingUpdates = documentRows.size();
        updateFailed = false;
        IApiClientnew request = ApiClientNew.getRequest();
        for (DocumentRow row : documentRows) {
            // All rows are sent at once and may answer in any order, so each answer reports only
            // through onUpdateDone.
            request.updateCheckInPassInfo(buildUpdateApiRequest(row)).enqueue(new Callback<UpdateApiResponse>() {
                @Override
                public void onResponse(@NonNull Call<UpdateApiResponse> call, @NonNull Response<UpdateApiResponse> response) {
                    UpdateApiResponse body = response.body();
                    // A missing body is turned into a message from the error body; an absent or
                    // unreadable error body still counts as a failure with an empty message, since
                    // only null means success.
                    if (body == null) {
                        String message = "";
                        try {
                            if (response.errorBody() != null) {
                                message = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        onUpdateDone(call, message);
                    } else if (body.getData() != null && body.getData().getErrors() != null
                            && body.getData().getErrors().getError() != null && !body.getData().getErrors().getError().isEmpty()) {
                        // A body that carries errors fails with the first error's text.
                        onUpdateDone(call, body.getData().getErrors().getError().get(0).getText());
                    } else {
                        // null marks success.
                        onUpdateDone(call, null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<UpdateApiResponse> call, @NonNull Throwable t) {
                    // A null exception message becomes an empty string so the answer still counts
                    // as a failure.
                    onUpdateDone(call, t.getMessage() == null ? "" : t.getMessage());
                }
            });
        }
    }

    /**
     * Called once per document update; errorText null means success. The first error is shown and
     * logged; when every update has answered without error the booking is read again.
     */
    private void onUpdateDone(Call<?> call, String errorText) {
        // Only the first error is shown and logged; with three rows where the second and third
        // fail, one message appears, the counter runs 3, 2, 1, 0, and at 0 the progress bar is
        // hidden with no re-read.
        if (errorText != null && !updateFailed) {
            updateFailed = true;
            Utility.showMessageL(errorText);
            AnalyticsUtility.logError(getActivity(), "", "", "", errorText, call.request().url().toString(),
                    AnalyticsUtility.Events.CHECK_IN_PAGE, "checkin".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
        }
        pendingUpdates--;
        // The booking is re-read only after every row has answered and none failed.
        if (pendingUpdates == 0) {
            if (updateFailed) {
                activity.hideProgressBar();
            } else {
                refreshBooking();
            }
        }
    }

    /**
     * Returns the booking's own flight objects, not copies, whose first-leg RPH matches a chosen
     * RPH, ordered by flightRphs rather than by booking order; empty when the booking has no
     * flight list. couponPosition relies on these being the same objects.
     */
    private List<FlightInfoDetail> chosenFlights(CheckInPnrData data) {
        List<FlightInfoDetail> flights = new ArrayList<>();
        if (data.getFlightInfoDetails() != null) {
            for (String rph : flightRphs) {
                for (FlightInfoDetail flight : data.getFlightInfoDetails()) {
                    if (AppUtils.isMatchString(flight.getFlightLegInfo().get(0).getrPH(), rph)) {
                        flights.add(flight);
                    }
                }
            }
        }
        return flights;
    }

    /**
     * Gives the offset of a flight's first leg when every leg of the flights before it is counted;
     * flights with 2, 1 and 3 legs give 0, 2 and 3. Comparison is by identity, so the flight must
     * come from allFlights itself; otherwise the result is -1.
     */
    static int couponPosition(List<FlightInfoDetail> allFlights, FlightInfoDetail flight) {
        int index = 0;
        for (FlightInfoDetail candidate : allFlights) {
            if (candidate == flight) {
                return index;
            }
            index += candidate.getFlightLegInfo().size();
        }
        return -1;
    }

    /**
     * Builds one passenger's update from the original booking: a search block that finds the
     * passenger on the first chosen flight, one segment, coupon and passenger-flight set per
     * chosen flight, and the form's document. Requires at least one chosen flight, since the first
     * leg of the first one is read directly.
     */
    private UpdateApiDatamodel buildUpdateApiRequest(DocumentRow row) {
        PassengerInfo passenger = row.passenger;
        List<FlightInfoDetail> flights = chosenFlights(checkInPnrData);
        FlightLegInfo firstLeg = flights.get(0).getFlightLegInfo().get(0);
        // Ticket number and accounting code come from the first ticketing record and fall back to
        // empty strings.
        String ticketNumber = AppUtils.isNotEmptyArray(passenger.getTicketingInfo()) ? passenger.getTicketingInfo().get(0).getFormAndSerialNumber() : "";
        String accountingCode = AppUtils.isNotEmptyArray(passenger.getTicketingInfo()) ? passenger.getTicketingInfo().get(0).getAirlineAccountingCode() : "";

        CompanyName companyName = new CompanyName("", firstLeg.getOperatingAirline().getFlightNumber(), "");
        List<CheckInPassBookingReferenceID> bookingReferences = new ArrayList<>();
        bookingReferences.add(new CheckInPassBookingReferenceID(companyName, "", "", "", pnr, ""));
        BookingInfo booking = new BookingInfo(bookingReferences);

        List<String> givenNames = passenger.getPassengerName().getGivenName();
        UpdateApiPassengerInfo searchPassenger = new UpdateApiPassengerInfo(booking,
                new PassInfoPassengerName(givenNames, passenger.getPassengerName().getSurname()),
                new TicketingInfo(accountingCode, ticketNumber), passenger.getrPH());
        // Departure time prefers the detailed scheduled time and falls back to the plain departure
        // date.
        FlightInfo flightInfo = new FlightInfo(new CarrierInfo(AppConstant.CARRIRCODE, firstLeg.getOperatingAirline().getFlightNumber()),
                new DepartureInformation(firstLeg.getDetailedDepartureDate() != null ? firstLeg.getDetailedDepartureDate().getScheduled() : firstLeg.getDepartureDate(),
                        firstLeg.getDepartureAirport().getLocationCode()));
        UpdateApiIdentificationSearchParameters searchParams = new UpdateApiIdentificationSearchParameters(flightInfo, searchPassenger,
                new melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.PassengerFlightInfo(new FrequentTravelerInfo("", "")));

        List<FlightSegmentInfo> segments = new ArrayList<>();
        List<CouponInfo> coupons = new ArrayList<>();
        List<UpdateApiPassengerFlightInfoList> passengerFlights = new ArrayList<>();
        // Only the first leg of each chosen flight produces a segment, a coupon and
        // passenger-flight entries.
        for (FlightInfoDetail flight : flights) {
            FlightLegInfo leg = flight.getFlightLegInfo().get(0);
            List<Equipment> equipment = new ArrayList<>();
            equipment.add(new Equipment("", "", "", "", ""));
            segments.add(new FlightSegmentInfo(new DepartureAirport(leg.getDepartureAirport().getLocationCode(), "", ""),
                    new ArrivalAirport(leg.getArrivalAirport().get(0).getLocationCode(), "", ""),
                    new OperatingAirline("", leg.getOperatingAirline().getCode(), leg.getOperatingAirline().getFlightNumber(), "", ""),
                    equipment,
                    leg.getDetailedDepartureDate() != null && leg.getDetailedDepartureDate().getScheduled() != null ? leg.getDetailedDepartureDate().getScheduled() : "",
                    leg.getDetailedArrivalDate() != null && leg.getDetailedArrivalDate().getScheduled() != null ? leg.getDetailedArrivalDate().getScheduled() : "",
                    "", leg.getrPH(), "", new MarketingAirline("", "", "", ""), leg.getOperatingAirline().getFlightNumber(), "", ""));
            // The coupon index counts legs over the whole booking, not just the chosen flights, so
            // coupons are read in booking leg order; an index past the end of the coupon list
            // gives an empty coupon number.
            int couponIndex = couponPosition(checkInPnrData.getFlightInfoDetails(), flight);
            String couponNumber = AppUtils.isNotEmptyArray(passenger.getTicketingInfo()) && AppUtils.isNotEmptyArray(passenger.getTicketingInfo().get(0).getCouponInfo())
                    && couponIndex < passenger.getTicketingInfo().get(0).getCouponInfo().size()
                    ? passenger.getTicketingInfo().get(0).getCouponInfo().get(couponIndex).getCouponNumber() : "";
            coupons.add(new CouponInfo(leg.getrPH(), couponNumber, "", "", "", "", ""));
            // Stored passenger-flight entries for this passenger on this leg are copied with their
            // seat number, or an empty seat when none is stored.
            if (checkInPnrData.getPassengerFlightInfo() != null) {
                for (PassengerFlightInfo entry : checkInPnrData.getPassengerFlightInfo()) {
                    if (AppUtils.isMatchString(entry.getPassengerRPH(), passenger.getrPH()) && AppUtils.isMatchString(entry.getFlightRPH(), leg.getrPH())) {
                        String seat = entry.getSeatBoardingInfo() != null && entry.getSeatBoardingInfo().getSeatNumber() != null ? entry.getSeatBoardingInfo().getSeatNumber() : "";
                        passengerFlights.add(new UpdateApiPassengerFlightInfoList(new SeatBoardingInfo("", seat, ""), new FrequentTravelerInfo("", ""),
                                entry.getFlightRPH(), entry.getResBookDesigCode(), entry.getPassengerRPH(), entry.getFlightSequence(),
                                entry.getCheckInStatus(), entry.getdCSSequenceNumber()));
                    }
                }
            }
        }

        // The picked nationality code fills the issuing-country code, tagged ALPHA_2, as well as
        // both nationality fields of the document.
        String nationality = row.nationalityCode;
        List<Code> codeList = new ArrayList<>();
        codeList.add(new Code(nationality, "ALPHA_2"));
        DocHolderFormattedName holderName = new DocHolderFormattedName(passenger.getPassengerName().getNamePrefix(), givenNames,
                passenger.getPassengerName().getMiddleName(), "", passenger.getPassengerName().getSurname(),
                passenger.getPassengerName().getNameSuffix(), passenger.getPassengerName().getNameTitle(), "");
        // Gender is "M" when the male button is checked and "F" otherwise; isComplete has already
        // ensured one of them is checked.
        DocumentInfo document = new DocumentInfo(holderName, new DocIssueCountry(new Codes(codeList), ""), "", "",
                row.numberView.getText().toString().trim(), documentType(row), row.maleButton.isChecked() ? "M" : "F",
                row.birthDateView.getText().toString(), "", row.expiryDateView.getText().toString(), nationality, nationality,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        List<APIInfoList> apiInfo = new ArrayList<>();
        apiInfo.add(new APIInfoList(Collections.singletonList(document)));

        passInfoListPassengerName name = new passInfoListPassengerName(passenger.getPassengerName().getNamePrefix(), givenNames,
                passenger.getPassengerName().getMiddleName(), "", passenger.getPassengerName().getSurname(),
                passenger.getPassengerName().getNameSuffix(), passenger.getPassengerName().getNameTitle(), "");
        PassengerType passengerType = new PassengerType(passenger.getPassengerType() != null ? passenger.getPassengerType().getCode() : "", "", "", "", "");
        TicketingInfoList ticketing = new TicketingInfoList(coupons, new CityCodeOfIssue("", "", ""), accountingCode, ticketNumber,
                "", "", "", "", "", "", "", "", "", "", new EpassReference("", ""));
        // An infant indicator with no value is sent as "false".
        PassengerInfoList passengerInfo = new PassengerInfoList(booking, name, passengerType, ticketing,
                AppUtils.hasValue(passenger.getInfantIndicator()) ? passenger.getInfantIndicator() : "false",
                passenger.getSequenceNumber(), passenger.getPartNumber(), passenger.getFamilyRPH(), passenger.getrPH(), apiInfo);

        // Reuses the original booking's message ID and the same fixed tenant code that
        // refreshBooking and the check-in request send.
        CheckInPassengerUpdateSeat dataModel = new CheckInPassengerUpdateSeat(searchParams, segments, new FamilyInfo(passenger.getFamilyRPH()),
                passengerInfo, passengerFlights, "", checkInPnrData.getMessageID(), "SITA");
        dataModel.setApp(Utility.getAppInfo());
        UpdateApiDatamodel updateApiDatamodel = new UpdateApiDatamodel();
        updateApiDatamodel.setDataModel(dataModel);
        return updateApiDatamodel;
    }

    /**
     * Reads the booking again with the first chosen flight's departure airport and date.
     */
    private void refreshBooking() {
        // Uses the plain departure date of the first chosen flight's first leg, not the detailed
        // scheduled time that the updates prefer.
        FlightLegInfo firstLeg = chosenFlights(checkInPnrData).get(0).getFlightLegInfo().get(0);
        IdentifyPass identifyPass = new IdentifyPass();
        identifyPass.setApp(Utility.getAppInfo());
        identifyPass.setAction("FNDBOK");
        identifyPass.setTenentCode("SITA");
        identifyPass.setAirportcode(firstLeg.getDepartureAirport().getLocationCode());
        identifyPass.setDeparturedate(firstLeg.getDepartureDate());
        identifyPass.setPnr(pnr);
        IndentifyPassRequest identifyRequest = new IndentifyPassRequest();
        identifyRequest.setDataModel(identifyPass);
        ApiClientNew.getRequest().identifyPassenger(identifyRequest).enqueue(new Callback<CheckInPnrResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckInPnrResponse> call, @NonNull Response<CheckInPnrResponse> response) {
                // Hides the progress bar left up by submitDocuments, whatever the answer.
                activity.hideProgressBar();
                CheckInPnrResponse body = response.body();
                // Success needs a flight list and no errors, so a list that comes with errors goes
                // to the error branch; a body with neither a list nor errors shows nothing.
                if (body != null && body.getData() != null && body.getData().getFlightInfoDetails() != null
                        && (body.getData().getErrors() == null || body.getData().getErrors().getError() == null
                        || body.getData().getErrors().getError().isEmpty())) {
                    openSeatSelection(body.getData());
                } else if (body != null && body.getData() != null && body.getData().getErrors() != null
                        && AppUtils.isNotEmptyArray(body.getData().getErrors().getError())) {
                    Utility.showMessageL(body.getData().getErrors().getError().get(0).getText());
                    AnalyticsUtility.logError(getActivity(), "", "", "", body.getData().getErrors().getError().get(0).getText(),
                            call.request().url().toString(), AnalyticsUtility.Events.CHECK_IN_PAGE, "checkin".toLowerCase(),
                            "", null, AnalyticsUtility.ErrorType.Alert);
                } else if (response.errorBody() != null) {
                    try {
                        // The raw error body is turned into a user message, and NetworkError's
                        // parsed fields feed the analytics log.
                        activity.showToast(NetworkError.getErrorMessageUserDescription(response.errorBody().string()));
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(),
                                AnalyticsUtility.Events.CHECK_IN_PAGE, "checkin".toLowerCase(), "", null,
                                AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CheckInPnrResponse> call, @NonNull Throwable t) {
                activity.hideProgressBar();
                // A network failure shows the exception message and logs it against the request
                // URL.
                Utility.showMessageL(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                        AnalyticsUtility.Events.CHECK_IN_PAGE, "checkin".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * Narrows the refreshed booking to the chosen flights and opens the seat step with the
     * arguments CheckInSeatFragment reads (wheretoseat 1: the passenger lists passed here).
     */
    private void openSeatSelection(CheckInPnrData refreshedData) {
        // Chosen flights are looked up again in the refreshed booking by first-leg RPH, since its
        // objects differ from the original booking's.
        ArrayList<FlightInfoDetail> flights = new ArrayList<>(chosenFlights(refreshedData));
        if (flights.isEmpty()) {
            activity.showToast(getResource().getString(R.string.no_flight_open_for_checkin));
            return;
        }
        // The refreshed booking is narrowed in place, so everything passed on below sees only the
        // chosen flights.
        refreshedData.setFlightInfoDetails(flights);
        ArrayList<PassengerInfo> selectedPassengers = new ArrayList<>();
        for (PassengerInfo passenger : refreshedData.getPassengerInfo()) {
            if (passengerRphs.contains(passenger.getrPH())) {
                selectedPassengers.add(passenger);
            }
        }
        ArrayList<PassengerFlightInfo> passengerFlights = new ArrayList<>();
        if (refreshedData.getPassengerFlightInfo() != null) {
            for (PassengerFlightInfo entry : refreshedData.getPassengerFlightInfo()) {
                // Entries are kept on an exact match of their flight RPH against the chosen
                // first-leg RPHs.
                if (flightRphs.contains(entry.getFlightRPH())) {
                    passengerFlights.add(entry);
                }
            }
        }
        // The combined view needs more than one chosen flight and a booking that Utility reports
        // as connected.
        boolean combinedView = flights.size() > 1 && Utility.isConnectedFlights(refreshedData);

        // The check-in request lists every chosen flight RPH, then one passenger-flight pair for
        // each kept entry of each selected passenger, in passenger order.
        CheckInPassRequest checkInRequest = new CheckInPassRequest(Utility.getAppInfo(), pnr, "SITA", refreshedData.getMessageID());
        for (String flightRph : flightRphs) {
            checkInRequest.addFlightRPH(flightRph);
        }
        for (PassengerInfo passenger : selectedPassengers) {
            for (PassengerFlightInfo entry : passengerFlights) {
                if (AppUtils.isMatchString(entry.getPassengerRPH(), passenger.getrPH())) {
                    checkInRequest.addPassengerFlight(entry.getPassengerRPH(), entry.getFlightRPH());
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("manageBookingCheckInFlow", manageBookingFlow);
        // In the manage-booking flow the booking and its passenger-flight list go through the
        // CheckInDataManager singleton instead of the bundle; the list is also put in the bundle
        // either way.
        if (!manageBookingFlow) {
            bundle.putParcelable("DATA", refreshedData);
        } else {
            CheckInDataManager.getInstance().setCheckInPnrData(refreshedData);
            CheckInDataManager.getInstance().setPassFlightInfos(passengerFlights);
        }
        bundle.putParcelableArrayList("PASS_FLIGHT_LIST", passengerFlights);
        bundle.putInt("wheretoseat", 1);
        bundle.putString("checkinPnr", pnr);
        bundle.putBoolean("isCombinedViews", combinedView);
        // Separate lists: the seat screen sorts the first and keeps the second as it is.
        bundle.putParcelableArrayList("PARCABLE_ARRAY", new ArrayList<>(selectedPassengers));
        bundle.putParcelableArrayList("checkInSeatMapPaxParcableArray", new ArrayList<>(selectedPassengers));
        // All passengers of the refreshed booking, not only the selected ones.
        bundle.putParcelableArrayList("checkInAllPaxParcableArray", new ArrayList<>(refreshedData.getPassengerInfo()));
        bundle.putSerializable("request", checkInRequest);
        bundle.putBoolean("checkInUpdateSeat", false);
        // The optional key is forwarded only when the caller supplied it.
        if (getArguments() != null && getArguments().containsKey("checkInAmadeusPnr")) {
            bundle.putString("checkInAmadeusPnr", getArguments().getString("checkInAmadeusPnr"));
        }
        activity.replaceFragment(R.id.fl_main, new CheckInSeatFragment(), true, bundle);
    }

    /**
     * Back hides the keyboard before going back; submit starts the chain of validation, updates,
     * booking re-read and seat step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_toolbar:
                Utility.hideSoftKeypad(activity);
                activity.onBackPressed();
                break;
            case R.id.btn_check_in_documents_submit:
                submitDocuments();
                break;
        }
    }
}
