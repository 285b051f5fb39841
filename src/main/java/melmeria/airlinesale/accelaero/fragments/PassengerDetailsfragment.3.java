package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.SelectCountryActivity;
import melmeria.airlinesale.accelaero.activities.SelectNationalityActivity;
import melmeria.airlinesale.accelaero.adapters.DocumentTypeAdapter;
import melmeria.airlinesale.accelaero.adapters.SpinnerAdapter;
import melmeria.airlinesale.accelaero.datepicker.DatePickerUtility;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;
import melmeria.airlinesale.accelaero.models.SpinnerModel;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailsConfig;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomEditText;
import melmeria.airlinesale.accelaero.view.CustomTextView;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Fragment that fills passengerContainer with one expandable form per passenger. It also acts as a
 * TravelDialogBackToParent and an AirRewardPaxDialog.OnOkButtonListener.
 */
public class PassengerDetailsfragment extends BaseFragment implements View.OnClickListener, TravelDialogBackToParent,
		AirRewardPaxDialog.OnOkButtonListener {

    /**
     * Static, so every instance of this fragment shares the same container. setupPassengerView
     * reads its child count, so it must be set before any form is built.
     */
    private static LinearLayout passengerContainer;

	private TextView headerText;
	private TextView travelWithView;
	/**
	 * Every form's title spinner adapter is built over this same list object, and every
	 * document-type adapter over docTypeItems.
	 */
	private ArrayList<SpinnerModel> spinnerModelList = new ArrayList<SpinnerModel>();
    private ArrayList<String> docTypeItems = new ArrayList<String>();
	private boolean contactPersonChecked = false;
	private List<Integer> childIndexList = new ArrayList<>();

	private int passengerIndex;

    private ScrollView scrollView;
    private ImageView backButton;
	private String paxKey;
	private String contactPersonTag;

    ArrayList<Integer> intIndexList = new ArrayList<Integer>();
	private PaxDetailsConfig paxDetailsConfig;
    private ArrayList<String> travelWithNames = new ArrayList<String>();
    private int paxCount = 1;

    /**
     * Written by every form's passport-name watcher, so it holds the last text typed in any of
     * them.
     */
    String passportNameText;

    /**
     * Builds one passenger's form: binds the views, sets the field hints by passenger type and
     * wires up the click, focus and text listeners.
     */
    private void setupPassengerView(final View parentView, final boolean expandFirst, final int position) {
        // Preconditions: parentView must carry a tag whose text is "Adult", "Child" or "Infant"
        // (any case), because getTag().toString() is called on it many times and a null tag
        // throws. paxDetailsConfig and every field config it returns must be non-null before the
        // hint blocks run.
        View.OnClickListener actionClick;
        Calendar calendar;
        // Created once per form and captured by the date-picker listeners. The starting year,
        // month and day they pass come from when the form was built, not from the click. The
        // ten-year bounds, by contrast, come from a fresh Calendar at click time.
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());

		/** Header Layout */
		final LinearLayout headerLayout = (LinearLayout) parentView.findViewById(R.id.ll_head_user_detail);

		/** Body Layout */
        final LinearLayout bodyLayout = (LinearLayout) parentView.findViewById(R.id.ll_body_user_detail);
        headerLayout.setVisibility(View.VISIBLE);

		final ImageView ivExpand = (ImageView) parentView.findViewById(R.id.iv_expend);
		final View userDetailWhiteView = parentView.findViewById(R.id.userDetailWhiteView);
		final ImageView ivCollpase = (ImageView) parentView.findViewById(R.id.iv_collapse);
		final TextView tvName = (TextView) parentView.findViewById(R.id.tv_name);

		Spinner spinnerTitle = (Spinner) parentView.findViewById(R.id.spinner_title);
		spinnerTitle.setAdapter(new SpinnerAdapter(getActivity(),
				R.layout.spinner_inflator, spinnerModelList));

        Spinner docTypeSpinner = (Spinner) parentView.findViewById(R.id.spinner_doc_type);
        docTypeSpinner.setAdapter(new DocumentTypeAdapter(getActivity(), R.layout.spinner_inflator, docTypeItems));

		// travelWithView and headerText are fragment fields and are overwritten on every call.
		// After several forms are built they refer to the views of the last form built.
		travelWithView = (TextView) parentView.findViewById(R.id.tv_travel_with);
		travelWithView.setOnClickListener(this);

        headerText = (TextView) parentView.findViewById(R.id.tv_label_travel_with);

		final TextView mrText = (TextView) parentView.findViewById(R.id.tv_mr);
         final TextView mrsText = (TextView) parentView.findViewById(R.id.tv_mrs);
         final TextView msText = (TextView) parentView.findViewById(R.id.tv_ms);
         final TextView missText = (TextView) parentView.findViewById(R.id.tv_miss);
        // On a child form the third title button shows the master string and the fourth button is
        // made visible. The third button's click handler compares against this text to choose
        // "MSTR" instead of "MS".
        if (parentView.getTag().toString().equalsIgnoreCase("Child")) {
            msText.setText(activity.getResources().getString(R.string.master));
            missText.setVisibility(View.VISIBLE);
        }
        final TextView selectTitleText = (TextView)parentView.findViewById(R.id.tv_select_title);
        final TextView passportDateText = (TextView)parentView.findViewById(R.id.tv_dobpassport_expery_date);
        final TextView selectNationalityText = (TextView)parentView.findViewById(R.id.tv_select_nationality);
        final TextView nationalityText = (TextView)parentView.findViewById(R.id.tv_nationality);
        final TextView dobText = (TextView)parentView.findViewById(R.id.tv_dob);
        final TextView dobLabelText = (TextView)parentView.findViewById(R.id.textView_dob);
        // The floating labels start INVISIBLE rather than GONE, so they keep their space in the
        // layout. Each is made visible when its date picker is opened.
        dobLabelText.setVisibility(View.INVISIBLE);
        final TextInputLayout emailInputLayout = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_email);

        final TextInputLayout passPasswordInputLayout = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_password);
        final TextInputLayout confirmPassPasswordInputLayout = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_confirm_password);

        final TextInputLayout txtInputLayoutFirstName = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_first_name);

        final TextInputLayout txtInputLayoutLastName = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_last_name);

        final TextInputLayout mobileInputLayout = (TextInputLayout) parentView
                .findViewById(R.id.txt_input_layout_mobile);
        // Counted once, when this form is built, and captured by the name watchers and the
        // document-type listener. Forms added to the container after this point are not in that
        // count. The container must already be assigned when this runs.
        int countMasterChild = passengerContainer.getChildCount();

        final TextInputLayout passportNameInput  = (TextInputLayout)parentView.findViewById(R.id.txt_input_layout_passport_name);
        final TextView passportIssueText = (TextView)parentView.findViewById(R.id.tv_passport_issue_date);
        final TextView visaIssueText = (TextView)parentView.findViewById(R.id.tv_visa_issue_date);
        final TextView visaExpiryText = (TextView)parentView.findViewById(R.id.tv_visa_expery_date);
        final TextInputLayout passportNumberInputLayout = (TextInputLayout)parentView.findViewById(R.id.ed_layout_passport_number);
        final EditText passportNumberEditText = (EditText)parentView.findViewById(R.id.et_passposrt_number);
        final TextView passportIssueDateLabel = (TextView)parentView.findViewById(R.id.tv_label_passport_issue_date);
        passportIssueDateLabel.setVisibility(View.INVISIBLE);
        final TextView visaIssueDateLabel = (TextView)parentView.findViewById(R.id.tv_label_visa_issue_date);
        visaIssueDateLabel.setVisibility(View.INVISIBLE);
        final TextView visaExpiryDateLabel = (TextView)parentView.findViewById(R.id.tv_label_visa_expiry_date);
       visaExpiryDateLabel.setVisibility(View.INVISIBLE);
        final CustomEditText passportNameEditText = (CustomEditText)parentView.findViewById(R.id.et_name_on_passport);
        final TextView passportDateLabel = (TextView)parentView.findViewById(R.id.tv_passport_date);
        passportDateLabel.setVisibility(View.INVISIBLE);
        final TextView countryOfIssuedTextView = (TextView)parentView.findViewById(R.id.tv_country_of_issue);
        final TextView countryOfIssueEditText = (TextView)parentView.findViewById(R.id.tv_country);
        // The country-of-issue text starts invisible. Selection goes through the
        // countryOfIssuedTextView click, which opens the country picker with request code 22.
        countryOfIssueEditText.setVisibility(View.INVISIBLE);

        final EditText editTextDocNumber = (EditText)parentView.findViewById(R.id.et_visa_doc_no);
        final TextInputLayout visaDocNameTextInputLayout  = (TextInputLayout)parentView.findViewById(R.id.textInputLayout_visa_doc);
        final TextView docTypeEditTextView = (TextView) parentView.findViewById(R.id.tv_doc_type);

        final CustomTextView visaApplicableCountryTextView = (CustomTextView)parentView.findViewById(R.id.textInputLayout_visa_applicable_country);
        final TextView visaCountryOfIssueEditText = (TextView)parentView.findViewById(R.id.tv_visa_country_of_issue);


        final CustomTextView visaPlaceOfIssueTextView = (CustomTextView)parentView.findViewById(R.id.textInputLayout_visa_place_issue);
        final TextView visaPlaceOfIssueEditText = (TextView)parentView.findViewById(R.id.tv_visa_place_of_issue);
        // Both headers stay invisible until their country pickers are opened below.
        visaPlaceOfIssueTextView.setVisibility(View.INVISIBLE);
        visaApplicableCountryTextView.setVisibility(View.INVISIBLE);

        final TextView placeOfBirthEditText = (CustomEditText)parentView.findViewById(R.id.et_place_of_birth);
        final TextInputLayout placeOfBirthInputLayout = (TextInputLayout)parentView.findViewById(R.id.textInputLayout_birth_place);

		// The three tag blocks are separate ifs, and each sets every hint it covers. The star
		// variants mark fields the config makes mandatory for that passenger type. A tag matching
		// none of the three keeps the layout's own hints.
		if(parentView.getTag().toString().equalsIgnoreCase("Adult"))
		{
			if(paxDetailsConfig.getFirstName().getMandatory().getAdult()) {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name_hint_with_star));

            } else {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name));
            }
			if(paxDetailsConfig.getLastName().getMandatory().getAdult()) {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name_hint_with_star));

            } else {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name));
            }

            if (paxDetailsConfig.getNationality().getMandatory().getAdult()){
                nationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
                selectNationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
               } else {
                nationalityText.setHint(getResource().getString(R.string.nationality));
                selectNationalityText.setHint(getResource().getString(R.string.nationality));
            }

            // The date-of-birth label gets text rather than a hint because it is shown as a plain
            // label once the picker opens.
            if (paxDetailsConfig.getDob().getMandatory().getAdult()){
                dobLabelText.setText(getResource().getString(R.string.date_of_birth_with_star));
                dobText.setHint(getResource().getString(R.string.date_of_birth_with_star));
            } else {
                dobLabelText.setText(getResource().getString(R.string.date_of_birth));
                dobText.setHint(getResource().getString(R.string.date_of_birth));
            }
            if (paxDetailsConfig.getPassportIssue().getMandatory().getAdult()){
                passportIssueText.setHint(getResource().getString(R.string.passport_issue_date_star));
                passportIssueDateLabel.setHint(getResource().getString(R.string.passport_issue_date_star));
            } else {
                passportIssueText.setHint(getResource().getString(R.string.passport_issue_date));
                passportIssueDateLabel.setHint(getResource().getString(R.string.passport_issue_date));
            }
            if (paxDetailsConfig.getDocFullName().getMandatory().getAdult()){
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport_star));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport_star));
            } else {
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport));
            }
            if (paxDetailsConfig.getVisaDocExpiryDate().getMandatory().getAdult()){
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date_star));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date_star));
            } else {
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date));
            }
            if (paxDetailsConfig.getVisaDocIssueDate().getMandatory().getAdult()){
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date_star));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date_star));
            } else {
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date));
            }

            if (paxDetailsConfig.getPassportNo().getMandatory().getAdult()){
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number_star));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number_star));
            } else {
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number));
            }

            if (paxDetailsConfig.getPassportExpiry().getMandatory().getAdult()){
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            } else {
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            }
            if (paxDetailsConfig.getPassportIssuedCntry().getMandatory().getAdult()){
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue_star));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue_star));
            } else {
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocNumber().getMandatory().getAdult()){
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            } else {
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            }
            if (paxDetailsConfig.getVisaApplicableCountry().getMandatory().getAdult()){
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_applicable_country_star));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_applicable_country_star));
            } else {
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_country_of_issue));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocPlaceOfIssue().getMandatory().getAdult()){
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue_star));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue_star));
            } else {
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue));
            }

            if (paxDetailsConfig.getPlaceOfBirth().getMandatory().getAdult()){
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth_star));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth_star));
            } else {
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth));
            }
		}
		if(parentView.getTag().toString().equalsIgnoreCase("Child")) {
            if (paxDetailsConfig.getFirstName().getMandatory().getChild()) {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name_hint_with_star));
            } else {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name));
            }
            if (paxDetailsConfig.getLastName().getMandatory().getChild()) {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name_hint_with_star));
            } else {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name));
            }
            if (paxDetailsConfig.getNationality().getMandatory().getChild()){
                nationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
                selectNationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
            } else {
                nationalityText.setHint(getResource().getString(R.string.nationality));
                selectNationalityText.setHint(getResource().getString(R.string.nationality));
            }
            if (paxDetailsConfig.getDob().getMandatory().getChild()){
                dobLabelText.setText(getResource().getString(R.string.date_of_birth_with_star));
                dobText.setHint(getResource().getString(R.string.date_of_birth_with_star));
            } else {
                dobLabelText.setText(getResource().getString(R.string.date_of_birth));
                dobText.setHint(getResource().getString(R.string.date_of_birth));
            }
            if (paxDetailsConfig.getPassportIssue().getMandatory().getChild()){
                passportIssueText.setHint(getResource().getString(R.string.passport_issue_date_star));
                passportIssueDateLabel.setHint(getResource().getString(R.string.passport_issue_date_star));
            } else {
                passportIssueText.setHint(getResource().getString(R.string.passport_issue_date));
                passportIssueDateLabel.setHint(getResource().getString(R.string.passport_issue_date));
            }
            if (paxDetailsConfig.getDocFullName().getMandatory().getChild()){
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport_star));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport_star));
            } else {
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport));
            }
            if (paxDetailsConfig.getVisaDocExpiryDate().getMandatory().getChild()){
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date_star));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date_star));
            } else {
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date));
            }
            if (paxDetailsConfig.getVisaDocIssueDate().getMandatory().getChild()){
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date_star));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date_star));
            } else {
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date));
            }

            if (paxDetailsConfig.getPassportNo().getMandatory().getChild()){
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number_star));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number_star));
            } else {
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number));
            }

            if (paxDetailsConfig.getPassportExpiry().getMandatory().getChild()){
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            } else {
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            }
            if (paxDetailsConfig.getPassportIssuedCntry().getMandatory().getChild()){
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue_star));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue_star));
            } else {
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocNumber().getMandatory().getChild()){
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            } else {
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            }
            if (paxDetailsConfig.getVisaApplicableCountry().getMandatory().getChild()){
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_applicable_country_star));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_applicable_country_star));
            } else {
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_country_of_issue));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocPlaceOfIssue().getMandatory().getChild()){
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue_star));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue_star));
            } else {
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue));
            }

            if (paxDetailsConfig.getPlaceOfBirth().getMandatory().getChild()){
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth_star));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth_star));
            } else {
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth));
            }
        }
		// Only the infant block sets the travel-with hints. It writes to the fragment-level
		// headerText and travelWithView assigned above.
		if(parentView.getTag().toString().equalsIgnoreCase("Infant")) {
            if (paxDetailsConfig.getTravelWith().getMandatory().getInfant()) {
                headerText.setHint(getResource().getString(R.string.travel_with_hint_with_star));
                travelWithView.setHint(getResource().getString(R.string.travel_with_hint_with_star));

            } else {
                headerText.setHint(getResource().getString(R.string.travel_with));
                travelWithView.setHint(getResource().getString(R.string.travel_with));
            }
            if (paxDetailsConfig.getFirstName().getMandatory().getInfant()) {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name_hint_with_star));
            } else {
                txtInputLayoutFirstName.setHint(getResource().getString(R.string.first_name));
            }
            if (paxDetailsConfig.getLastName().getMandatory().getInfant()) {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name_hint_with_star));
            } else {
                txtInputLayoutLastName.setHint(getResource().getString(R.string.last_name));
            }
            if (paxDetailsConfig.getNationality().getMandatory().getInfant()){
                nationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
                selectNationalityText.setHint(getResource().getString(R.string.nationality_hint_with_star));
            } else {
                nationalityText.setHint(getResource().getString(R.string.nationality));
                selectNationalityText.setHint(getResource().getString(R.string.nationality));
            }
            if (paxDetailsConfig.getDob().getMandatory().getInfant()){
                dobLabelText.setText(getResource().getString(R.string.date_of_birth_with_star));
                dobText.setHint(getResource().getString(R.string.date_of_birth_with_star));
            } else {
                dobLabelText.setText(getResource().getString(R.string.date_of_birth));
                dobText.setHint(getResource().getString(R.string.date_of_birth));
            }
            if (paxDetailsConfig.getPassportIssue().getMandatory().getInfant()){
                passportIssueText.setText(getResource().getString(R.string.passport_issue_date_star));
                passportIssueDateLabel.setText(getResource().getString(R.string.passport_issue_date_star));
            } else {
                passportIssueText.setText(getResource().getString(R.string.passport_issue_date));
                passportIssueDateLabel.setText(getResource().getString(R.string.passport_issue_date));
            }
            if (paxDetailsConfig.getDocFullName().getMandatory().getInfant()){
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport_star));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport_star));
            } else {
                passportNameInput.setHint(getResource().getString(R.string.name_on_passport));
                passportNameEditText.setHint(getResource().getString(R.string.name_on_passport));
            }
            if (paxDetailsConfig.getVisaDocExpiryDate().getMandatory().getInfant()){
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date_star));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date_star));
            } else {
                visaExpiryText.setHint(getResource().getString(R.string.visa_expiry_date));
                visaExpiryDateLabel.setHint(getResource().getString(R.string.visa_expiry_date));
            }
            if (paxDetailsConfig.getVisaDocIssueDate().getMandatory().getInfant()){
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date_star));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date_star));
            } else {
                visaIssueText.setHint(getResource().getString(R.string.visa_issue_date));
                passportIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date));
                visaIssueDateLabel.setHint(getResource().getString(R.string.visa_issue_date));
            }
            if (paxDetailsConfig.getPassportNo().getMandatory().getInfant()){
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number_star));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number_star));
            } else {
                passportNumberInputLayout.setHint(getResource().getString(R.string.passport_number));
                passportNumberEditText.setHint(getResource().getString(R.string.passport_number));
            }
            if (paxDetailsConfig.getPassportExpiry().getMandatory().getInfant()){
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            } else {
                passportDateText.setHint(getResource().getString(R.string.passport_expiry_date_star));
                passportDateLabel.setHint(getResource().getString(R.string.passport_expiry_date_star));
            }
            if (paxDetailsConfig.getPassportIssuedCntry().getMandatory().getInfant()){
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue_star));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue_star));
            } else {
                countryOfIssuedTextView.setHint(getResource().getString(R.string.country_of_issue));
                countryOfIssueEditText.setHint(getResource().getString(R.string.country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocNumber().getMandatory().getInfant()){
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            } else {
                visaDocNameTextInputLayout.setHint(getResource().getString(R.string.visa_doc_no_star));
                editTextDocNumber.setHint(getResource().getString(R.string.visa_doc_no_star));
            }
            if (paxDetailsConfig.getVisaApplicableCountry().getMandatory().getInfant()){
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_applicable_country_star));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_applicable_country_star));
            } else {
                visaApplicableCountryTextView.setHint(getResource().getString(R.string.visa_country_of_issue));
                visaCountryOfIssueEditText.setHint(getResource().getString(R.string.visa_country_of_issue));
            }
            if (paxDetailsConfig.getVisaDocPlaceOfIssue().getMandatory().getInfant()){
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue_star));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue_star));
            } else {
                visaPlaceOfIssueTextView.setHint(getResource().getString(R.string.visa_place_issue));
                visaPlaceOfIssueEditText.setHint(getResource().getString(R.string.visa_place_issue));
            }

            if (paxDetailsConfig.getPlaceOfBirth().getMandatory().getInfant()){
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth_star));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth_star));
            } else {
                placeOfBirthInputLayout.setHint(getResource().getString(R.string.place_of_birth));
                placeOfBirthEditText.setHint(getResource().getString(R.string.place_of_birth));
            }
        }

        final TextView visaExpiryDateTextView = (TextView)parentView.findViewById(R.id.tv_visa_expery_date);
        final CheckBox cbContactPerson = 
			(CheckBox) parentView.findViewById(R.id.cb_contact_person);
		LinearLayout llContact = (LinearLayout) parentView
				.findViewById(R.id.ll_contact_person);

		// Only the adult form at position 0 starts with the contact-person box checked, and only
		// here is contactPersonChecked set. setDocumentIndex is not called, so this pre-check is
		// not recorded through it.
		if (parentView.getTag().toString().equalsIgnoreCase("Adult")) {
			if (position == 0) {
				cbContactPerson.setChecked(true);
				contactPersonChecked = true;
			}
		}
        final EditText firstNameText = (EditText) parentView.findViewById(R.id.et_first_name);
        final EditText lastNameText = (EditText) parentView.findViewById(R.id.et_last_name);
        final CustomTextView visaApplicableCountryHeaderTextView = visaApplicableCountryTextView;

		 final  EditText editTextNationalId =  (EditText) parentView.findViewById(R.id.et_national_id_no);
		  final  EditText editTextETicketNumber =  (EditText) parentView.findViewById(R.id.et_eticket_no);
		 final    EditText editTextGroupId = (EditText) parentView.findViewById(R.id.et_group_id);
			final  EditText editTextFfid =  (EditText) parentView.findViewById(R.id.et_ffid);
          final   TextView visaIssueDateHeaderTextView = visaIssueText;
            final TextView visaIssueTextView = (TextView) parentView.findViewById(R.id.tv_visa_issue_date);

        nationalityText.setVisibility(View.INVISIBLE);
      final  View firstNameLayout = parentView
                .findViewById(R.id.view_first_name);
        final  View lastNameLayout = parentView
                .findViewById(R.id.view_last_name);
        final  View dateOfBirthLayout = parentView
                .findViewById(R.id.view_dob);

        final TextView dateOfBirthTextView = dobText;
        final TextView dateOfBirthLabel = dobLabelText;

       final View passportNumberLine = parentView
                .findViewById(R.id.view_passport_no);
       final  View nationalIdNumberLayout = parentView
                .findViewById(R.id.view_national_id);

       final  View documentDetailsLayout = parentView
                .findViewById(R.id.view_visa_doc_no);
       final  View eTicketLayout = parentView
                .findViewById(R.id.view_eticket_no);
       final  View groupIdLayout = parentView
                .findViewById(R.id.view_group_id);
		final  View ffidLayout = parentView.findViewById(R.id.view_ffid);

		final  View passportExpiryHeaderView = parentView
                .findViewById(R.id.view_passport_expiry);

        final  View visaIssueDateHeaderView = parentView
                .findViewById(R.id.view_visa_issue_date);
        parentView.findViewById(R.id.view_travel_with);

        final View passportViewNamePassport = parentView.findViewById(R.id.view_name_on_passport);
        final  View passportViewIssueDate = parentView.findViewById(R.id.view_passport_issue_date);
        final  View passportViewVisaExpiryDate = parentView.findViewById(R.id.view_visa_expiry_date);
        final LinearLayout llEarnPointToggle= (LinearLayout) parentView
                .findViewById(R.id.ll_cb_earn_point);
        // The focus listeners ignore hasFocus. The underline takes LinerColor on the first focus
        // change and keeps it after focus leaves.
        firstNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                firstNameLayout.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        lastNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                lastNameLayout.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });
        passportNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                passportNumberLine.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });
		editTextNationalId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				nationalIdNumberLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.LinerColor));
			}
		});
		editTextDocNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				documentDetailsLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.LinerColor));
			}
		});
		editTextETicketNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				eTicketLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.LinerColor));
			}
		});
		editTextGroupId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				groupIdLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.LinerColor));
			}
		});
		editTextFfid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				ffidLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.LinerColor));
			}
		});

		// When expandFirst is set, only the form at position 0 opens expanded. Every other form
		// starts with its body gone and the white cover view shown. The collapsed branch leaves
		// ivExpand and ivCollpase as the layout defines them.
		if (expandFirst && position == 0) {
			bodyLayout.setVisibility(View.VISIBLE);
			userDetailWhiteView.setVisibility(View.GONE);
			ivExpand.setVisibility(View.GONE);
			ivCollpase.setVisibility(View.VISIBLE);
		} else {
			bodyLayout.setVisibility(View.GONE);
			userDetailWhiteView.setVisibility(View.VISIBLE);
		}


		// A visible ivExpand means the form is collapsed. refreshFields runs before the body is
		// shown.
		actionClick = new View.OnClickListener() {
            public void onClick(View v) {
                if (ivExpand.getVisibility() == View.VISIBLE) {
                    refreshFields(PassengerDetailsfragment.this);
                    bodyLayout.setVisibility(View.VISIBLE);
                    ivExpand.setVisibility(View.GONE);
                    userDetailWhiteView.setVisibility(View.GONE);
                    ivCollpase.setVisibility(View.VISIBLE);

					// For an infant whose travel-with text is not empty, getPaxIndex is called
					// again on every expand.
					if(parentView.getTag().toString().equalsIgnoreCase("Infant")
							&& !TextUtils.isEmpty(getTravelWithView(PassengerDetailsfragment.this).getText().toString())) {
						String pax = AppConstant.IS_USER_LOGGED_OUT_FIRST_TIME;
						getPaxIndex(PassengerDetailsfragment.this);
                     }

                } else {
                    bodyLayout.setVisibility(View.GONE);
                    ivExpand.setVisibility(View.VISIBLE);
                    userDetailWhiteView.setVisibility(View.VISIBLE);
                    ivCollpase.setVisibility(View.GONE);
                }
            }
        };

        headerLayout.setOnClickListener(actionClick);

        final LinearLayout llEarnPoint = (LinearLayout) parentView
                .findViewById(R.id.ll_earn_point);
        final CheckBox cbEarnPoint = (CheckBox) parentView
                .findViewById(R.id.cb_earn_point);

        final EditText edAireawardsId = (EditText)parentView.findViewById(R.id.et_airewards_id);
        final View AddIdLayout = parentView
                .findViewById(R.id.view_aireward_id);

		View.OnClickListener  mrClickListener;
        mrClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				mrText.setBackgroundColor(getResources().getColor(
						R.color.SelectorColor));
				mrText.setTextColor(getResources().getColor(
						R.color.TextViewWhiteColor));

				mrsText.setBackgroundColor(getResources().getColor(
						R.color.TextViewWhiteColor));
				mrsText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				msText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				msText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				missText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				missText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				// selectTitleText holds the chosen title code. Each title handler highlights its
				// own button and resets the other three, so at most one button looks selected.
				selectTitleText.setText("MR");

			}
		};

		mrText.setOnClickListener(mrClickListener);

		mrsText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                mrsText.setBackgroundColor(getResources().getColor(
						R.color.SelectorColor));
                mrsText.setTextColor(getResources().getColor(
						R.color.TextViewWhiteColor));

				mrText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				mrText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				msText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				msText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				missText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				missText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				selectTitleText.setText("MRS");

			}
		});
		
		msText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                msText.setBackgroundColor(getResources().getColor(
						R.color.SelectorColor));
                msText.setTextColor(getResources().getColor(
						R.color.TextViewWhiteColor));

                mrsText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
                mrsText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				mrText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				mrText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				missText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
				missText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				// The text was replaced with the master string on child forms at setup, so
				// children get "MSTR" and all other forms get "MS". The comparison ignores case.
				if (msText.getText().toString()
						.equalsIgnoreCase(activity.getResources().getString(R.string.master))) {
					selectTitleText.setText("MSTR");
				} else {
					selectTitleText.setText("MS");
				}

			}
		});
		
		missText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                missText.setBackgroundColor(getResources().getColor(
						R.color.SelectorColor));
                missText.setTextColor(getResources().getColor(
						R.color.TextViewWhiteColor));

                msText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
                msText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

                mrsText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
                mrsText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

                mrText.setBackgroundColor(getResources().getColor(
						R.color.HeadingBgWhiteColor));
                mrText.setTextColor(getResources().getColor(
						R.color.TextViewColor));

				selectTitleText.setText("MISS");
			}
		});

        // Request code 11 is used for nationality here; the country pickers below use 22, 23 and
        // 24. Every request carries the form's position as "specificChildValue" and its tag as
        // "selectedTag".
        selectNationalityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectNationalityActivity.class);
                intent.putExtra("headername", activity.getResources().getString(R.string.select_nation));
                intent.putExtra("specificChildValue", position);
                intent.putExtra("selectedTag", parentView.getTag().toString());
                startActivityForResult(intent, 11);
            }
        });

        // Opens the country picker for the passport country of issue with request code 22.
        countryOfIssuedTextView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                        intent.putExtra("headername", activity.getResources().getString(R.string.select_country_of_issue));
                        intent.putExtra("flag", 1);
                        intent.putExtra("specificChildValue", position);
                        intent.putExtra("selectedTag", parentView.getTag().toString());
                        startActivityForResult(intent, 22);
                    }
                });

        // Opens the country picker for the visa applicable country with request code 23.
        visaCountryOfIssueEditText
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The applicable-country header is made visible before the picker starts,
                        // whether or not a country is then picked.
                        visaApplicableCountryHeaderTextView.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                        intent.putExtra("headername", activity.getResources().getString(R.string.select_country_of_issue));
                        intent.putExtra("flag", 1);
                        intent.putExtra("specificChildValue", position);
                        intent.putExtra("selectedTag", parentView.getTag().toString());
                        startActivityForResult(intent, 23);
                    }
                });

        dateOfBirthTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Set before anything else in the handler, so it stays true even when the
                    // picker then fails to open.
                    AppConstant.CHECK_DATE_PICKER = true;
                    ImageView ivDot = (ImageView) parentView.findViewById(R.id.iv_dot_pass_head);
                    ImageView ivDotGreen = (ImageView) parentView.findViewById(R.id.iv_dot_pass_head_green);

                    int year, month, day;
                    int amount, mini, maxi;
                    // The cut-offs that bound the picker depend on the form's tag. Any tag other
                    // than Child or Infant takes the adult branch.
                    if (parentView.getTag().toString().equalsIgnoreCase("Child")) {
                        dateOfBirthTextView.setVisibility(View.INVISIBLE);
                        // Cut-off values come back as "a/b/c" strings and are split on "/". Each
                        // needs at least three parts that parse as integers, or parseInt or the
                        // array index throws and the catch below takes over.
                        String maxRange = getPaxLabel(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxCutOffYears().getChildAgeCutOverYears());
                        String minrange = getPaxLabel(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxCutOffYears().getInfantAgeCutOverYears());
                        String[] minRangeFormat = minrange.split("/");
                        String[] maxRAngeFormat = maxRange.split("/");
                        year = Integer.parseInt(minRangeFormat[0]);
                        month = Integer.parseInt(minRangeFormat[1]);
                        day = Integer.parseInt(minRangeFormat[2]);
                        mini = Integer.parseInt(maxRAngeFormat[0]);
                        amount = Integer.parseInt(maxRAngeFormat[1]);
                        maxi = Integer.parseInt(maxRAngeFormat[2]);
                        // For a child, the infant cut-off triple is passed as the first three
                        // arguments and again as the last three. The child cut-off triple sits in
                        // between.
                        DatePickerUtility.showDatePicker(year, month, day, mini, amount, maxi,
                                Integer.parseInt(minRangeFormat[0]), Integer.parseInt(minRangeFormat[1]), Integer.parseInt(minRangeFormat[2]), dateOfBirthTextView, activity, "dd/MM/yyyy", getString(R.string.select_dob), dateOfBirthLabel);
                    } else if (parentView.getTag().toString().equalsIgnoreCase("Infant")) {
                        dateOfBirthTextView.setVisibility(View.INVISIBLE);
                        // The infant range comes from getPaxTypeLabel rather than getPaxLabel. The
                        // picker starts at the date held in calendar from build time, and that
                        // date is also passed as the last three arguments.
                        String minrange = getPaxTypeLabel(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxCutOffYears().getInfantAgeCutOverYears());
                        String[] minRangeFormat = minrange.split("/");
                        // Calendar.MONTH is zero-based (0 = January). The month values taken from
                        // calendar in these listeners follow that convention.
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                        mini = Integer.parseInt(minRangeFormat[0]);
                        amount = Integer.parseInt(minRangeFormat[1]);
                        maxi = Integer.parseInt(minRangeFormat[2]);
                        DatePickerUtility.showDatePicker(year, month, day, mini, amount, maxi,
                                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dateOfBirthTextView, activity, "dd/MM/yyyy", getString(R.string.select_dob), dateOfBirthLabel);
                    } else {
                        dateOfBirthTextView.setVisibility(View.INVISIBLE);
                        String maxRange = getPaxLabel(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxCutOffYears().getChildAgeCutOverYears());
                        String minrange = getPaxLabel(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxCutOffYears().getAdultAgeCutOverYears());
                        String[] minRangeFormat = minrange.split("/");
                        String[] maxRAngeFormat = maxRange.split("/");
                        mini = Integer.parseInt(maxRAngeFormat[0]);
                        amount = Integer.parseInt(maxRAngeFormat[1]);
                        maxi = Integer.parseInt(maxRAngeFormat[2]);
                        year = Integer.parseInt(minRangeFormat[0]);
                        month = Integer.parseInt(minRangeFormat[1]);
                        day = Integer.parseInt(minRangeFormat[2]);
                        // The order differs from the child branch. Here the child cut-off triple
                        // goes first and again last, and the adult cut-off triple sits in the
                        // middle.
                        DatePickerUtility.showDatePicker(mini, amount, maxi, year, month, day,
                                Integer.parseInt(maxRAngeFormat[0]), Integer.parseInt(maxRAngeFormat[1]), Integer.parseInt(maxRAngeFormat[2]), dateOfBirthTextView, activity, "dd/MM/yyyy", getString(R.string.select_dob), dateOfBirthLabel);
                    }
                    dateOfBirthLabel.setVisibility(View.VISIBLE);
                    dateOfBirthLayout.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                } catch (Exception e) {
                    StackTraceUtility.printMelmeRiaStackTrace(e);
                }
            }
        });

        passportDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year bound is ten years past the current year, with month and day arguments
                // 1 and 1. If the current year is Y, Y+10 is passed. The start and the other bound
                // both come from calendar, the build-time date.
                int maxiYear = Calendar.getInstance().get(Calendar.YEAR)+10;

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerUtility.showDatePicker(year, month, day, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        maxiYear, 1, 1, passportDateText, activity, "dd/MM/yyyy",getString(R.string.select_assport_expiry),passportDateLabel);
                passportDateLabel.setVisibility(View.VISIBLE);
                passportExpiryHeaderView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }
        });

        visaExpiryDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same bounds as the passport expiry picker: from the build-time date up to the
                // current year plus ten.
                int maxiYear = Calendar.getInstance().get(Calendar.YEAR)+10;
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerUtility.showDatePicker(year,month,day, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), maxiYear, 1, 1, visaExpiryDateTextView, activity, "dd/MM/yyyy",getString(R.string.select_visa_expiry),visaExpiryDateLabel);
                visaExpiryDateLabel.setVisibility(View.VISIBLE);
                passportViewVisaExpiryDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }
        });

        // All work happens in onTextChanged, so the texts read from both name fields already
        // include the change.
        firstNameText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                ImageView ivDot = (ImageView) parentView.findViewById(R.id.iv_dot_pass_head);
                ImageView ivDotGreen = (ImageView) parentView.findViewById(R.id.iv_dot_pass_head_green);
                parentView.getTag().toString();
                // Runs on every keystroke in the first name, before the header name is updated.
                checkOnlineFields();
                // The check trims, so a last name of only spaces counts as empty and the header
                // shows the first name alone with no trailing space. Otherwise both names are
                // joined with one space, untrimmed.
                if (TextUtils.isEmpty(lastNameText.getText().toString().trim())) {
                    tvName.setText(firstNameText.getText().toString());
                    // The loop only acts when i equals position, so it amounts to one check. An
                    // adult form whose position is below countMasterChild and equals
                    // AppConstant.TRAVEL_WITH_INDEX records that position with setPaxIndex.
                    // Example: with three forms and TRAVEL_WITH_INDEX 1, typing in the adult form
                    // at position 1 calls setPaxIndex(this, 1), while typing in the one at
                    // position 0 does nothing here.
                    for (int i = 0; i < countMasterChild; i++) {
                        if (parentView.getTag().toString().equalsIgnoreCase("Adult")) {
                            if (i == position && AppConstant.TRAVEL_WITH_INDEX == position) {
                                setPaxIndex(PassengerDetailsfragment.this, i);
                            }
                        }
                    }
                } else {
                    tvName.setText(firstNameText.getText().toString() + " "
                            + lastNameText.getText().toString());
                    for (int i = 0; i < countMasterChild; i++) {
                        if (parentView.getTag().toString().equalsIgnoreCase("Adult")) {
                            if (i == position && AppConstant.TRAVEL_WITH_INDEX == position) {
                                setPaxIndex(PassengerDetailsfragment.this, i);
                            }
                        }
                    }
                }
                firstNameLayout.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        lastNameText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ImageView ivDot = (ImageView) parentView.findViewById(R.id.iv_dot_pass_head);
                ImageView ivDotGreen = (ImageView) parentView.findViewById(R.id.iv_dot_pass_head_green);
                parentView.getTag().toString();
                checkOnlineFields();
                // Unlike the first-name watcher, this branch also stores the displayed name
                // through setPaxKey before setPaxIndex. That only happens while the trimmed first
                // name is empty.
                if (TextUtils.isEmpty(firstNameText.getText().toString().trim())) {
                    tvName.setText(lastNameText.getText().toString());
                    for (int i = 0; i < countMasterChild; i++) {
                        if (parentView.getTag().toString().equalsIgnoreCase("Adult")) {
                            if (i == position && AppConstant.TRAVEL_WITH_INDEX == position) {
                                setPaxKey(PassengerDetailsfragment.this, tvName.getText().toString());
                                setPaxIndex(PassengerDetailsfragment.this, position);
                            }
                        }
                    }
                } else {
                    tvName.setText(firstNameText.getText().toString() + " "
                            + lastNameText.getText().toString());
                    for (int i = 0; i < countMasterChild; i++) {
                        if (parentView.getTag().toString().equalsIgnoreCase("Adult")) {
                            if (i == position && AppConstant.TRAVEL_WITH_INDEX == position) {
                                setPaxIndex(PassengerDetailsfragment.this, i);
                            }
                        }
                    }
                }
                lastNameLayout.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        edAireawardsId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                AddIdLayout.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        edAireawardsId.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The underline takes LinerColor on every keystroke as well as on focus change.
                AddIdLayout.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        // Clicking the row toggles the contact person. At most one passenger stays checked after
        // the loop below.
        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag must hold this form's index in the container as an Integer. A null
                // tag fails on unboxing. The index is compared with each child's position below,
                // so a tag that differs from the form's place in the container checks a different
                // passenger.
                int pos = (int) v.getTag();
                LinearLayout ll_parent = (LinearLayout) v;
                CheckBox cbContactPersonOnClick = (CheckBox) ll_parent
                        .findViewById(R.id.cb_contact_person);

                if (cbContactPersonOnClick.isChecked()) {
                    cbContactPersonOnClick.setChecked(false);
					// Clearing stores -1, which equals no child index. The loop below then
					// unchecks every passenger and sets every name to the regular typeface.
					setDocumentIndex(PassengerDetailsfragment.this, -1);
                } else {
                    cbContactPersonOnClick.setChecked(true);
					setDocumentIndex(PassengerDetailsfragment.this, pos);
				}

                // Only the selected passenger keeps the contact-person mark
				int childCount = getPassengerContainer().getChildCount();
                // This loop reads the container at click time, unlike the name watchers and the
                // document-type listener, which use countMasterChild from build time. Every child
                // must contain ll_contact_person, cb_contact_person and tv_name, or the lookup
                // returns null and the next call on it throws.
                for (int i = 0; i < childCount; i++) {
					View vChild = getPassengerContainer().getChildAt(i);
					LinearLayout llParent = (LinearLayout) vChild.findViewById(R.id.ll_contact_person);
					CheckBox cb_contact_person_run = (CheckBox) llParent.findViewById(R.id.cb_contact_person);
					TextView tvName = (TextView) vChild.findViewById(R.id.tv_name);

					if (i == getDocumentIndex(PassengerDetailsfragment.this)) {
						cb_contact_person_run.setChecked(true);
						tvName.setTypeface(Utility.getSemiBoldTypeface());
					} else {
						cb_contact_person_run.setChecked(false);
						tvName.setTypeface(Utility.getRegularTypeface());
					}
                }
            }
        });

        llEarnPointToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check box is flipped by hand from the row click. The earn-point section is
                // visible exactly while the box is checked.
                if (cbEarnPoint.isChecked()) {
                    cbEarnPoint.setChecked(false);
                    llEarnPoint.setVisibility(View.GONE);
                    llEarnPoint.setVisibility(View.GONE);
                } else {
                    cbEarnPoint.setChecked(true);
                    llEarnPoint.setVisibility(View.VISIBLE);
                }
            }

        });
        passportNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                passportViewNamePassport.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        passportNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // passportNameText is one fragment-level field. It holds the text of whichever
                // form's passport name changed last.
                passportNameText = s.toString();
                passportViewNamePassport.setBackgroundColor(activity.getResources()
                        .getColor(R.color.LinerColor));
            }
        });

        passportIssueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar currentCalendar = Calendar.getInstance();
                // The year bound is ten years before the current year. The other bound passes the
                // current year, month 0 and today's day of month. If the current year is Y, the
                // picker gets Y-10 with month 0 and day 1, and Y with month 0 and today's day.
                int maxiYear = currentCalendar.get(Calendar.YEAR)-10;

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerUtility.showDatePicker(year, month, day,
                        maxiYear, 0, 1, currentCalendar.get(Calendar.YEAR), 0, currentCalendar.get(Calendar.DAY_OF_MONTH),
                        passportIssueText, activity, "dd/MM/yyyy",getString(R.string.select_passport_issue_date),passportIssueDateLabel);
                passportIssueDateLabel.setVisibility(View.VISIBLE);
                passportViewIssueDate.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }

        });

        visaIssueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar currentCalendar = Calendar.getInstance();
                // Same bounds as the passport issue picker: from ten years back up to the current
                // year, month 0.
                int maxiYear = currentCalendar.get(Calendar.YEAR)-10;

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerUtility.showDatePicker(year, month, day,
                        maxiYear, 0, 1, currentCalendar.get(Calendar.YEAR), 0, currentCalendar.get(Calendar.DAY_OF_MONTH),
                        visaIssueDateHeaderTextView, activity, "dd/MM/yyyy",getString(R.string.visa_issue_date),visaIssueDateLabel);
                visaIssueDateLabel.setVisibility(View.VISIBLE);
                visaIssueDateHeaderView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }
        });

        // Android also calls this for the spinner's initial selection once it has items, so the
        // document fields are set up once without user input.
        docTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position parameter here is the spinner item index and shadows the form's
                // position. The item is read from getPaxNames(this), not from docTypeItems, so
                // that list needs an entry at every spinner index and must hold Strings. Otherwise
                // the get or the cast throws.
                String item = (String) getPaxNames(PassengerDetailsfragment.this).get(position);
                // A case-insensitive match with the passport string passes true to
                // setDocumentTypeTextAndLabelFields, and any other item passes false. Both
                // branches show the item text first.
                if(item.equalsIgnoreCase(getResource().getString(R.string.passport))){
                    docTypeEditTextView.setText(item);
                    // Passes the build-time countMasterChild together with the container as it is
                    // at selection time.
                    setDocumentTypeTextAndLabelFields(countMasterChild, getPassengerContainer(), getPaxDetailsConfig2(PassengerDetailsfragment.this), passportNumberInputLayout, passportNumberEditText, true);
                }else{
                    docTypeEditTextView.setText(item);
                    setDocumentTypeTextAndLabelFields(countMasterChild, getPassengerContainer(), getPaxDetailsConfig2(PassengerDetailsfragment.this), passportNumberInputLayout, passportNumberEditText, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opens the country picker for the visa place of issue with request code 24.
        visaPlaceOfIssueEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The place-of-issue header is made visible before the picker starts, whether or
                // not a country is then picked.
                visaPlaceOfIssueTextView.setVisibility(View.VISIBLE);
                Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
                intent.putExtra("headername", activity.getResources().getString(R.string.select_visa_place_issue));
                intent.putExtra("flag", 1);
                intent.putExtra("specificChildValue", position);
                intent.putExtra("selectedTag", parentView.getTag().toString());
                startActivityForResult(intent, 24);
            }
        });
    }

}
