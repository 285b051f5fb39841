package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;
import melmeria.airlinesale.accelaero.models.request.AdditionalInfo;
import melmeria.airlinesale.accelaero.models.request.FoidInfo;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.DocInfo;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Fragment for entering passenger details. Each passenger is a child row of passengerContainer,
 * tagged with its type.
 */
public class PassengerDetailsfragment extends BaseFragment implements
        View.OnClickListener, TravelDialogBackToParent, AirRewardPaxDialog.OnOkButtonListener {


    private ArrayList<Passenger> passengers;
    /**
     * Static so that the static checkOnlineFields can walk the same rows that collectPassengers
     * reads.
     */
    private static LinearLayout passengerContainer;

    /**
     * Rebuilds the passengers list from scratch out of the rows in passengerContainer, one
     * Passenger per row, in row order. Each row's tag picks the branch: Adult and Child are
     * matched ignoring case, and any other tag is sent as an infant. The list is emptied first, so
     * calling this again does not add duplicates.
     */
    private void collectPassengers() {
        // Clearing an empty list would also be harmless; what matters is that the list starts
        // empty for each rebuild.
        if (passengers.size() > 0) {
            passengers.clear();
        }
        int childCount = passengerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = passengerContainer.getChildAt(i);

            EditText et_first_name = (EditText) childView.findViewById(R.id.et_first_name);
            EditText et_last_name = (EditText) childView.findViewById(R.id.et_last_name);
            TextView tv_dob = (TextView) childView.findViewById(R.id.tv_dob);
            EditText et_ffid = (EditText) childView.findViewById(R.id.et_ffid);
            Spinner spinner_title = (Spinner) childView
                    .findViewById(R.id.spinner_title);
            TextView tv_travel_with = (TextView) childView
                    .findViewById(R.id.tv_travel_with);

            TextView tv_dob_passport_expiry_date = (TextView) childView.findViewById(R.id.tv_dobpassport_expery_date);
            TextView tv_select_nationality = (TextView) childView.findViewById(R.id.tv_select_nationality);
            TextView tv_country_of_issue = (TextView) childView.findViewById(R.id.tv_country_of_issue);
            TextView tv_visa_country_of_issue = (TextView) childView.findViewById(R.id.tv_visa_country_of_issue);
            TextView tv_visa_expery_date = (TextView) childView.findViewById(R.id.tv_visa_expery_date);
            LinearLayout ll_title = (LinearLayout) childView.findViewById(R.id.ll_title);
            TextView tv_select_title = (TextView) childView.findViewById(R.id.tv_select_title);
            EditText et_airewards_id = (EditText) childView.findViewById(R.id.et_airewards_id);
            CheckBox checkBox = (CheckBox) childView.findViewById(R.id.cb_earn_point);


            TextView tv_passport_issue_date = (TextView) childView.findViewById(R.id.tv_passport_issue_date);
            EditText et_passposrt_number = (EditText) childView.findViewById(R.id.et_passposrt_number);
            EditText et_name_on_passport = (EditText) childView.findViewById(R.id.et_name_on_passport);
            TextView tv_visa_issue_date = (TextView) childView.findViewById(R.id.tv_visa_issue_date);
            EditText et_visa_doc_no = (EditText) childView.findViewById(R.id.et_visa_doc_no);
            TextView tv_doc_type = (TextView) childView.findViewById(R.id.tv_doc_type);
            TextView tv_visa_place_of_issue = (TextView) childView.findViewById(R.id.tv_visa_place_of_issue);
            EditText et_place_of_birth = (CustomEditText) childView.findViewById(R.id.et_place_of_birth);

            // The row tag must be set; an untagged row throws here.
            String paxType = childView.getTag().toString();
            Passenger passenger = new Passenger();
            if (paxType.equalsIgnoreCase("Adult")) {
                passenger.setTitle(tv_select_title.getText().toString());
                passenger.setFirstName(et_first_name.getText().toString());
                passenger.setLastName(et_last_name.getText().toString());
                passenger.setNationality(Utility.getNationalityCode(tv_select_nationality
                        .getText().toString().trim()));
                // RPH and sequence both come from the row position, so reordering rows renumbers
                // passengers. Infants share the same counter: with two adults then one infant, the
                // infant gets RPH 3.
                passenger.setPassengerRph(i + 1);
                passenger.setPaxSequence(i + 1);
                // Conversion to server format only runs on non-empty text; a blank date is passed
                // on unchanged as an empty string. The passport and visa dates below follow the
                // same rule.
                if (tv_dob.getText().toString().equalsIgnoreCase(""))
                    passenger.setDateOfBirth(tv_dob.getText().toString());
                else
                    passenger.setDateOfBirth(DateTimeUtility.convertDateInToServerDate(tv_dob.getText()
                            .toString()));
                passenger.setType("AD");

                FoidInfo foidInfo = new FoidInfo();
                DocInfo docInfo = new DocInfo();
                // These views are null-checked because a row may not contain them, and a missing
                // view leaves that field unset. The name, date of birth, title, nationality,
                // checkbox and rewards-id views are not checked, so every row must contain them.
                if (et_passposrt_number != null)
                    foidInfo.setFoidNumber(et_passposrt_number.getText()
                            .toString());
                // Expiry is set in both branches when the view exists; only a null view leaves it
                // unset.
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

                // The row shows a country name; Utility.getCountryCode turns it into the code that
                // the request carries. The visa country fields below are converted the same way.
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


                // The document type lookup needs the activity as well as the displayed text.
                if (tv_doc_type != null)
                    docInfo.setTravelDocumentType(Utility.getTravelDocumentTypeCode(tv_doc_type.getText().toString(), activity));

                if (tv_visa_country_of_issue != null)
                    docInfo.setApplicableCountry(Utility.getCountryCode(tv_visa_country_of_issue.getText().toString()));

                if (tv_visa_place_of_issue != null)
                    docInfo.setDocPlaceOfIssue(Utility.getCountryCode(tv_visa_place_of_issue.getText().toString()));


                if (et_place_of_birth != null)
                    foidInfo.setPlaceOfBirth(et_place_of_birth.getText().toString());

                // The passport and visa details are attached to the passenger through
                // AdditionalInfo.
                AdditionalInfo additionalInfo = new AdditionalInfo();
                additionalInfo.setFoidInfo(foidInfo);
                additionalInfo.setDocInfo(docInfo);
                // The rewards id is sent only while the earn-points box is ticked; text typed with
                // the box unticked is dropped.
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
                // Child rows are sent with type CH.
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
                // An infant's title is sent only when the title row is shown; otherwise it is sent
                // as an empty string.
                if (ll_title.getVisibility() == View.VISIBLE)
                    passenger.setTitle(tv_select_title.getText().toString());
                else
                    passenger.setTitle("");
                // The tag is cast to Integer and unboxed, so it must be set to an Integer before
                // this runs; a missing tag throws here. One is added, so a tag of 0 becomes
                // travelWith 1, the same 1-based scale as the i + 1 passenger numbering.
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

                // Infant rows are sent with type IN.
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

                // Infants never get a rewards id, whatever the checkbox shows.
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
        // Does nothing when isRe is false. It does not reset the colours of any other title
        // button.
        if (isRe) {
            TextView tv = (TextView) view.findViewById(R.id.tv_select_title);
            TextView tv_mr = (TextView) view.findViewById(R.id.tv_mr);
            tv_mr.setBackgroundColor(getResources().getColor(
                    R.color.SelectorColor));
            tv_mr.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
            // collectPassengers reads the title from this text view, so this sets the title that
            // is sent.
            tv.setText("MR");
        }
    }

    /**
     * Method is used to check online fields when the customer enter the
     * information on passenger page
     */
    public static void checkOnlineFields() {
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
            EditText et_ffid = (EditText) childView.findViewById(R.id.et_ffid);
            EditText et_place_of_birth = (EditText) childView.findViewById(R.id.et_place_of_birth);

            TextView tv_travel_with = (TextView) childView
                    .findViewById(R.id.tv_travel_with);
            TextView tv_label_traval_with = (TextView) childView
                    .findViewById(R.id.tv_label_travel_with);
            TextView tv_passport_expiry_date = (TextView) childView.findViewById(R.id.tv_dobpassport_expery_date);
            TextView tv_select_nationality = (TextView) childView.findViewById(R.id.tv_select_nationality);
            TextView tv_dob = (TextView) childView.findViewById(R.id.tv_dob);
            TextView tv_label_dob = (TextView) childView.findViewById(R.id.textView_dob);

            TextView tv_select_title = (TextView) childView.findViewById(R.id.tv_select_title);

            TextView tv_country_of_issue = (TextView) childView.findViewById(R.id.tv_country_of_issue);
            TextView tv_visa_country_of_issue = (TextView) childView.findViewById(R.id.tv_visa_country_of_issue);
            TextView tv_visa_expiry = (TextView) childView.findViewById(R.id.tv_visa_expery_date);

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
            // The tag is trimmed here. Below, Adult and Child are matched exactly while Infant
            // ignores case, so the matching rules differ from collectPassengers.
            String paxType = childView.getTag().toString().trim();

            if (paxType.equals("Adult")) {
                // For adults and children, first and last name must be non-blank and at least 2
                // characters long, and nationality must be chosen. Date of birth is not required
                // here. The length is counted on the untrimmed text.
                if (!TextUtils.isEmpty(et_first_name.getText().toString()
                        .trim())
                        && et_first_name.getText().length() >= 2
                        && !TextUtils.isEmpty(et_last_name.getText().toString()
                        .trim())
                        && et_last_name.getText().length() >= 2

                        && !TextUtils.isEmpty(tv_select_nationality.getText().toString().trim())) {
                    // Exactly one of the two dots is visible after each check.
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
                // Infants need names, a travel-with passenger and a date of birth, but not a
                // nationality.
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


            // The label is hidden with INVISIBLE rather than GONE, so it keeps its space and the
            // row does not shift when a date is entered. The date field itself stays visible in
            // every branch.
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
            // Only infant rows are touched. This label is hidden with GONE, so the layout closes
            // up when no travel-with passenger is chosen.
            if (paxType.equalsIgnoreCase("Infant") && !TextUtils.isEmpty(tv_travel_with.getText().toString().trim())) {
                tv_travel_with.setVisibility(View.VISIBLE);
                tv_label_traval_with.setVisibility(View.VISIBLE);
            } else if (paxType.equalsIgnoreCase("Infant") && TextUtils.isEmpty(tv_travel_with.getText().toString().trim())) {
                tv_travel_with.setVisibility(View.VISIBLE);
                tv_label_traval_with.setVisibility(View.GONE);
            }
        }
    }
}
