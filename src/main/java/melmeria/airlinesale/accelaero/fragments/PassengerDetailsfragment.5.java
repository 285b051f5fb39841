package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailsConfig;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Fragment that holds one expandable form per passenger and checks those forms against the
 * server-driven PaxDetailsConfig before the booking can go on.
 */
public class PassengerDetailsfragment extends BaseFragment implements View.OnClickListener, TravelDialogBackToParent, AirRewardPaxDialog.OnOkButtonListener {


    /**
     * Static, so every instance of this fragment shares one container, and validation always reads
     * whichever passenger views were last put into it.
     */
    private static LinearLayout passengerContainer;
    /**
     * Scrolled to the bottom when an infant's date of birth is missing, so the marked field can be
     * seen.
     */
    private ScrollView scrollView;
    private int currentIndex = -1;



    // Returns false at the first passenger whose mandatory field is missing or invalid, after expanding that passenger and marking the field.
    private boolean validatePassengerDetails(PaxDetailsConfig paxConfig) {
        // An empty container skips the loop and the method returns true, so having no passengers
        // counts as valid.
        int count = passengerContainer.getChildCount();
        // Passengers are checked in container order and the first failure ends the whole call.
        // Only one field on one passenger is marked per attempt, and later passengers are not
        // looked at until that one is filled in.
        for (int index = 0; index < count; index++) {
            final View passengerView = passengerContainer.getChildAt(index);
            // Every id is looked up for every passenger, whatever its type. findViewById gives
            // null for an id the row layout lacks, and that only throws when a branch below reads
            // that field.
            final EditText etFirstName = (EditText) passengerView.findViewById(R.id.et_first_name);
            final EditText etLastName = (EditText) passengerView.findViewById(R.id.et_last_name);
            final EditText etPassportNo = (EditText) passengerView.findViewById(R.id.et_passposrt_number);
            final EditText etNationalIdNo = (EditText) passengerView.findViewById(R.id.et_national_id_no);
            final EditText etVisaDocNumber = (EditText) passengerView.findViewById(R.id.et_visa_doc_no);
            final EditText etEticketNo = (EditText) passengerView.findViewById(R.id.et_eticket_no);
            final EditText etGroupId = (EditText) passengerView.findViewById(R.id.et_group_id);
            final EditText etFfid = (EditText) passengerView.findViewById(R.id.et_ffid);
            final EditText etPlaceOfBirth = (EditText) passengerView.findViewById(R.id.et_place_of_birth);
            final TextView tvTravelWith = (TextView) passengerView.findViewById(R.id.tv_travel_with);
            final TextView tvPassportExpiry = (TextView) passengerView.findViewById(R.id.tv_dobpassport_expery_date);
            final TextView tvNationality = (TextView) passengerView.findViewById(R.id.tv_select_nationality);
            final TextView tvDob = (TextView) passengerView.findViewById(R.id.tv_dob);
            final TextView tvTitle = (TextView) passengerView.findViewById(R.id.tv_select_title);
            final TextView VtvPassportIssuedCntry = (TextView) passengerView.findViewById(R.id.tv_country_of_issue);
            final TextView tvVisaDocIssuedCntry = (TextView) passengerView.findViewById(R.id.tv_visa_country_of_issue);
            final TextView tvDocExpiryDt = (TextView) passengerView.findViewById(R.id.tv_visa_expery_date);
             final TextView tvPassortIssu = (TextView) passengerView.findViewById(R.id.tv_passport_issue_date);
            final EditText etdocFullName = (EditText) passengerView.findViewById(R.id.et_name_on_passport);
            final TextView tvDocIssueDt = (TextView) passengerView.findViewById(R.id.tv_visa_issue_date);
            final TextView tvVisaPlaceOfIsuue = (TextView) passengerView.findViewById(R.id.tv_visa_place_of_issue);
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
            final EditText etAireWaardsId = (EditText) passengerView.findViewById(R.id.et_airewards_id);
            final View viewAireWardsId = passengerView.findViewById(R.id.view_aireward_id);


            // The tag decides which set of config flags applies. It must be set on every row,
            // because a null tag throws here. A tag other than Adult, Child or Infant, in any
            // letter case, matches no branch, so that passenger is never checked.
            String passengerType = passengerView.getTag().toString();
            // The section that showPaxSection opens, so the marked field is on screen when the
            // method returns false.
            final LinearLayout llUserTitle = (LinearLayout) passengerView.findViewById(R.id.ll_body_user_detail);
            ImageView ivExpand = (ImageView) passengerView.findViewById(R.id.iv_expend);
            ImageView ivCollapse = (ImageView) passengerView.findViewById(R.id.iv_collapse);
            View userDetailWhiteView = passengerView.findViewById(R.id.userDetailWhiteView);
            final View viewVisaPlaceOfIssue = passengerView.findViewById(R.id.view_visa_place_issue);

            // Within each passenger type the else-if order is the order fields get reported in.
            // Moving a branch changes which missing field the user sees first.
            if (passengerType.equalsIgnoreCase("Adult")) {
                // Title has no field-name guard, unlike the other fields. A missing title shows a
                // toast because there is no red line to mark. An entry only fails when it is both
                // visible and mandatory for adults, so hidden fields never block.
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
                } else if (paxConfig.getVisaDocIssueDate().getFieldName().equalsIgnoreCase("visaDocIssueDate") && paxConfig.getVisaApplicableCountry().getVisibility().getAdult() && paxConfig.getVisaDocIssueDate().getMandatory().getAdult() && TextUtils.isEmpty(tvDocIssueDt.getText().toString().trim())) {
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
                } else if (cbEarnPoint.isChecked()) {
                    // The emptiness test here runs on the untrimmed text, while validate gets the
                    // trimmed text. So an ID made only of spaces reaches validate as an empty
                    // string.
                    if (TextUtils.isEmpty(etAireWaardsId.getText().toString()) || !AppUtils.validate(etAireWaardsId.getText().toString().trim())) {
                        showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                        viewAireWardsId.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                        return false;
                    }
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
                // For children, the expand call comes before the toast. The adult title branch
                // shows the toast first.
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
                } else if (paxConfig.getVisaDocIssueDate().getFieldName().equalsIgnoreCase("visaDocIssueDate") && paxConfig.getVisaApplicableCountry().getVisibility().getChild() && paxConfig.getVisaDocIssueDate().getMandatory().getChild() && TextUtils.isEmpty(tvDocIssueDt.getText().toString().trim())) {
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
                }else if (cbEarnPoint.isChecked()) {
                    if (TextUtils.isEmpty(etAireWaardsId.getText().toString()) || !AppUtils.validate(etAireWaardsId.getText().toString().trim())) {
                        showPaxSection(ivExpand, ivCollapse, llUserTitle, userDetailWhiteView);
                        viewAireWardsId.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                        return false;
                    }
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
                // Infant title follows the same pattern as the other types: a toast, no red line,
                // and no field-name guard.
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
                    // The scroll is posted to the UI thread's queue instead of run inline. It then
                    // happens after this call returns and after the section opened just above has
                    // been handled, so scrolling to the bottom takes in the expanded rows.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                    return false;
                } else if (paxConfig.getPassportNo().getFieldName().equalsIgnoreCase("passportNo") && paxConfig.getPassportNo().getVisibility().getInfant() && paxConfig.getPassportNo().getMandatory().getInfant() && TextUtils.isEmpty(etPassportNo.getText().toString().trim())) {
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
                } else if (paxConfig.getVisaDocIssueDate().getFieldName().equalsIgnoreCase("visaDocIssueDate") && paxConfig.getVisaApplicableCountry().getVisibility().getInfant() && paxConfig.getVisaDocIssueDate().getMandatory().getInfant() && TextUtils.isEmpty(tvDocIssueDt.getText().toString().trim())) {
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
        // Reached only when no visible, mandatory field failed for any passenger with a known tag.
        // Fields already marked red are not reset here.
        return true;
    }


}
