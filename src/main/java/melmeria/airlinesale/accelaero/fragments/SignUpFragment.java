package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.SelectCountryActivity;
import melmeria.airlinesale.accelaero.activities.SelectLanguageActivity;
import melmeria.airlinesale.accelaero.activities.SelectNationalityActivity;
import melmeria.airlinesale.accelaero.activities.SelectStateActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.datepicker.DatePickerUtility;
import melmeria.airlinesale.accelaero.models.request.CustomerQuestionaire;
import melmeria.airlinesale.accelaero.models.request.Fax;
import melmeria.airlinesale.accelaero.models.request.FetchUserProfileRequest;
import melmeria.airlinesale.accelaero.models.request.LmsProfileUpdateRequest;
import melmeria.airlinesale.accelaero.models.request.LmsValidationDataModel;
import melmeria.airlinesale.accelaero.models.request.LmsValidationRequest;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.MobileNumber;
import melmeria.airlinesale.accelaero.models.request.OtpValidateRequest;
import melmeria.airlinesale.accelaero.models.request.SIgnUpLmsDetails;
import melmeria.airlinesale.accelaero.models.request.SignUpAddress;
import melmeria.airlinesale.accelaero.models.request.SignUpCustomerContact;
import melmeria.airlinesale.accelaero.models.request.SignUpRequest;
import melmeria.airlinesale.accelaero.models.request.SignUpRequestCustomer;
import melmeria.airlinesale.accelaero.models.request.SignUpRequestDataModel;
import melmeria.airlinesale.accelaero.models.request.SignUpUserRegRequest;
import melmeria.airlinesale.accelaero.models.request.UpdateLmsProfileDataModel;
import melmeria.airlinesale.accelaero.models.request.UpdateMobileNumber;
import melmeria.airlinesale.accelaero.models.request.UpdateProfileAddress;
import melmeria.airlinesale.accelaero.models.request.UpdateProfileCustomer;
import melmeria.airlinesale.accelaero.models.request.UpdateProfileCustomerContact;
import melmeria.airlinesale.accelaero.models.request.UpdateProfileDataModel;
import melmeria.airlinesale.accelaero.models.request.UpdateProfileRequest;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Country;
import melmeria.airlinesale.accelaero.models.response.FetchUserProfileData.CustomerData;
import melmeria.airlinesale.accelaero.models.response.FetchUserProfileData.FetchProfileData;
import melmeria.airlinesale.accelaero.models.response.FetchUserProfileData.FetchProfileDataResponse;
import melmeria.airlinesale.accelaero.models.response.LmsUpdateData;
import melmeria.airlinesale.accelaero.models.response.LmsValidationData;
import melmeria.airlinesale.accelaero.models.response.LmsValidationResponse;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoggedInCustomerDetails;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.Mobile;
import melmeria.airlinesale.accelaero.models.response.RegisterData;
import melmeria.airlinesale.accelaero.models.response.RegisterResponse;
import melmeria.airlinesale.accelaero.models.response.SignUpUserConfigList;
import melmeria.airlinesale.accelaero.models.response.SignUpUserData;
import melmeria.airlinesale.accelaero.models.response.SignUpUserResponse;
import melmeria.airlinesale.accelaero.models.response.UpdateLmsUserResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomEditText;
import melmeria.airlinesale.accelaero.view.CustomTextView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for clicks, radio and checkbox changes, focus changes and date-picker
 * visibility, so onClick, onCheckedChanged and onFocusChange each switch on the view ids wired up
 * in initViews; a view given one of these listeners there needs a matching case here before it
 * does anything.
 */
public class SignUpFragment extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener, DatePickerUtility.DatePickerVisibilityListener {

    private static final String TAG = SignUpFragment.class.getSimpleName();

    /**
     * Value of mode for the registration flow. The same string is also the group id that
     * configuration entries must carry to be shown or validated, and the typeOfFlow that makes
     * validateLmsProfile continue into registerNewUser, so changing it changes all three
     * comparisons at once.
     */
    public static final String TYPE_ONE = "1";
    /**
     * Value of mode for the profile-edit flow, in which initUserRegistration fetches the stored
     * profile before any row is revealed and the register button is relabelled as an update
     * button.
     */
    public static final String TYPE_TWO = "2";
    private TextView mrTextView, mrsTextView, msTextView, loginIdView, nationalityView, countryView,
            dobView, commLangView, contactInfoView, loginInfoView, stateView;
    /**
     * One of "MR", "MRS" or "MS"; set by the title views in onClick, by selectMrTitle at the start
     * of registration, or from the profile in populateProfile, and sent unchanged in both the
     * registration and the update request.
     */
    private String title;
    private EditText firstNameField, lastNameField, addressField, zipCodeField, mobileCodeField, mobileNumberField,
            phoneCodeField, phoneNumberField, emailField, passwordField, confirmPasswordField, loyaltyPrefField, faxField, alternateEmailField,
            officeNoField, taxRegNoField, cityField, securityAnswerField;
    private Button registerButton;
    private TextView toolbarTitleView;
    /**
     * Read once in onCreate from the "flag" argument; every branch between the two flows compares
     * it case-insensitively against TYPE_ONE or TYPE_TWO.
     */
    private String mode;
    private CheckBox sameNoCheckBox, languagePrefCheckBox, promotionCheckBox, emailPrefCheckBox,
            smsPrefCheckBox, airRewardsCheckBox, promoEmailCheckBox;
    /**
     * Codes picked through the selector activities or loaded from the profile. phoneCode is the
     * dialling prefix this class writes in front of the mobile number as "code number", and it is
     * what mobileNumberWithoutPhoneCode, filterMobileInput and validateConfiguredFields strip back
     * off before measuring or sending the number.
     */
    private String nationalityCode, stateCode, countryCode, languageCode, commLangCode, phoneCode;
    /**
     * Empty until a gender radio is checked or the profile is loaded; the strings "Male" and
     * "Female" set by the radio listener are the values sent in the registration request.
     */
    private String gender = "";
    private RadioGroup genderGroup;
    private RadioButton maleRadio, femaleRadio;
    /**
     * Country chosen in the country picker, or matched by code in populateProfile; the state
     * picker opens only when this is set and carries a states list.
     */
    private Country selectedCountry;
    private Spinner securityQuestionSpinner;
    /**
     * Display names of the security questions in app-data order, so index i here is spinner
     * position i.
     */
    private ArrayList<String> securityQuestions;
    /**
     * One entry per security question, created with the question's index and an empty answer in
     * the same loop as securityQuestions, and sent as-is in the registration request.
     */
    private ArrayList<CustomerQuestionaire> customerQuestionnaires;
    private TextInputLayout emailInputLayout, passwordInputLayout, confirmPasswordInputLayout,
            firstNameInputLayout, lastNameInputLayout, mobileInputLayout;
    /**
     * Field configuration from the registration-config call; stays null until that call succeeds,
     * which is also the earliest point at which the register button becomes visible.
     */
    private ArrayList<SignUpUserConfigList> userConfigList;
    private LinearLayout titleLayout, familyEmailLayout, firstNameLayout, lastNameLayout, nationalityLayout, joinAirRewardsLayout,
            airRewardsFieldsLayout, airRewardsAvailLayout, signUpTopLayout, airRewardDobLayout, airRewardIdLayout, sendPromoEmailLayout,
            commLangLayout, addressLayout, cityLayout, zipCodeLayout, mobileLayout, sameNoLayout, phoneLayout, emailLayout,
            passwordLayout, loyaltyLayout, faxLayout, alternateEmailLayout, genderLayout, dobLayout, officeLayout, stateLayout, taxRegLayout,
            languagePrefLayout, promotionLayout, emailPrefLayout,
            smsPrefLayout, securityQuestionLayout, countryLayout, nameOnPassportLayout, passportIssueDateLayout, visaExpiryLayout, visaPlaceLayout,
            languagePrefCheckLayout;

    /**
     * Taken from the fetched profile, so they are only set in edit mode. customerId identifies the
     * customer in updateProfile and updateLmsProfile, and customerPassword is sent back in the
     * update only when the profile carried one.
     */
    private String customerId, customerStatus, customerPassword;
    private TextView nationalityLabel, countryLabel, dobLabel, stateLabel, commLangLabelText, commLangHeaderView, airRewardInfoView, airRewardDobView, dobLabelView, commLangValueView;
    private EditText passportField, refEmailField, familyEmailField, airRewardIdField;
    private View emailRowView, firstNameRowView, lastNameRowView, addressRowView, zipRowView, mobileRowView, phoneRowView,
            passwordRowView, confirmPasswordRowView, loyaltyRowView, faxRowView, alternateEmailRowView, officeRowView, taxRowView,
            cityRowView, nationalityRowView, countryRowView, stateRowView, dobRowView, commLangRowView, airRewardDobRowView, commLangBarView,
            familyEmailRowView, refEmailRowView;
    /**
     * Fragment arguments. The keys read are "flag", "tologin" and "navigation_from"; checkLoggedIn
     * also writes the pending login check into this bundle before handing it to the captcha
     * dialog.
     */
    private Bundle arguments;
    private Context context;
    /**
     * True when the fetched profile already had loyalty details; the update flow then skips both
     * the server-side loyalty validation and the separate loyalty update call.
     */
    private boolean hasLmsDetails = false;
    /**
     * Set by login2 when the login response had no session id and AppConstant.SESSIONID was used
     * instead; validateOtp then builds its request without a session id.
     */
    private boolean usingDefaultSession = false;
    /**
     * Latch so that a captcha result starts at most one repeated login check; it is never cleared,
     * so any later captcha result for this fragment instance is ignored.
     */
    private boolean captchaHandled = false;

    /**
     * Reads the mode before any view exists. The fragment must be created with arguments that
     * include "flag", because a missing bundle fails here and a missing key fails at the first
     * mode comparison.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        mode = arguments.getString("flag");
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Sets the shared base URL and initialises the client before request is taken, so the
        // configuration, profile, loyalty and registration calls made through request use the
        // client prepared here.
        ApiClientNew.baseURL = "https://mobile-api.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        request = ApiClientNew.getRequest();
        // Registered against the view lifecycle, so a result from the captcha dialog is delivered
        // only while this view exists; the dialog must post its result under the same key for
        // onCaptchaResult to run.
        getChildFragmentManager().setFragmentResultListener("captchaResultKey", getViewLifecycleOwner(),
                (requestKey, result) -> onCaptchaResult(requestKey, result));
        // Only inflates the layout; the views are looked up later in onActivityCreated through
        // getView().
        return inflater.inflate(R.layout.activity_sign_up, container, false);
    }

    /**
     * initViews has to run before selectMrTitle and initUserRegistration, because both touch the
     * bound views and the configuration callback reveals rows on them.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialises the client a second time; validateOtp, checkLoggedIn and login2 call
        // ApiClientNew.getRequest() directly rather than using the request field.
        ApiClientNew.baseURL = "https://mobile-api.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        context = getContext();
        initViews(getView());
        // Only registration starts with a preselected title; in edit mode the title comes from the
        // profile instead.
        if (mode.equalsIgnoreCase(TYPE_ONE)) {
            selectMrTitle();
        }
        // Without a network the configuration is never requested, so the optional rows and the
        // register button stay hidden for the life of this view.
        if (Utility.isNetworkAvailable(true)) {
            initUserRegistration();
        }
        // The landing analytics event is sent whether or not the configuration request was made.
        sendLandingEvent();
    }

    /**
     * Initialize views
     */
    private void initViews(View v) {
        toolbarTitleView = v.findViewById(R.id.tv_tittle_toolbar);
        if (mode.equalsIgnoreCase(TYPE_ONE)) {
            // The toolbar reads "register" in mode "1" and "update" for any other mode value.
            toolbarTitleView.setText(getResources().getString(R.string.register));
        }
        else {
            toolbarTitleView.setText(getResources().getString(R.string.update));
        }
        // The toolbar back icon is handled in onClick, which hides the keypad before going back.
        v.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        mrTextView = v.findViewById(R.id.tv_mr);
        mrTextView.setOnClickListener(this);
        mrsTextView = v.findViewById(R.id.tv_mrs);
        mrsTextView.setOnClickListener(this);
        msTextView = v.findViewById(R.id.tv_ms);
        msTextView.setOnClickListener(this);
        registerButton = v.findViewById(R.id.btn_register_now);
        registerButton.setOnClickListener(this);
        // Hidden until the configuration arrives, and in edit mode until the profile has also
        // loaded, so the validators never run before userConfigList is set.
        registerButton.setVisibility(View.GONE);
        genderGroup = v.findViewById(R.id.rg_gender);
        genderGroup.setOnCheckedChangeListener(this);
        // The row views are the underlines beneath each field; validation paints the failing one
        // red and onFocusChange paints it back to the normal colour.
        emailRowView = v.findViewById(R.id.view_email_signup);
        firstNameRowView = v.findViewById(R.id.view_first_name);
        lastNameRowView = v.findViewById(R.id.view_last_name);
        addressRowView = v.findViewById(R.id.view_address);
        zipRowView = v.findViewById(R.id.view_zip_code);
        mobileRowView = v.findViewById(R.id.view_mobile_no);
        phoneRowView = v.findViewById(R.id.view_phone_no);
        passwordRowView = v.findViewById(R.id.view_password);
        confirmPasswordRowView = v.findViewById(R.id.view_confirm_password);
        loyaltyRowView = v.findViewById(R.id.view_loyality_pref);
        faxRowView = v.findViewById(R.id.view_fax);
        alternateEmailRowView = v.findViewById(R.id.view_alternate_email);
        officeRowView = v.findViewById(R.id.view_office_no);
        taxRowView = v.findViewById(R.id.view_reg_tax_no);
        cityRowView = v.findViewById(R.id.view_city);
        nationalityRowView = v.findViewById(R.id.view_nationality);
        countryRowView = v.findViewById(R.id.view_country_of_residence);
        stateRowView = v.findViewById(R.id.view_state);
        dobRowView = v.findViewById(R.id.view_dob);
        commLangRowView = v.findViewById(R.id.view_comm_lang);
        airRewardDobRowView = v.findViewById(R.id.airRewardViewDOB);
        commLangBarView = v.findViewById(R.id.commLangView);
        refEmailRowView = v.findViewById(R.id.refEmailView);
        familyEmailRowView = v.findViewById(R.id.familyEmailView);
        // Every editable field gets this focus listener so that touching it clears any red
        // underline left by an earlier validation.
        firstNameField = v.findViewById(R.id.et_first_name);
        firstNameField.setOnFocusChangeListener(this);
        lastNameField = v.findViewById(R.id.et_last_name);
        lastNameField.setOnFocusChangeListener(this);
        addressField = v.findViewById(R.id.et_address);
        addressField.setOnFocusChangeListener(this);
        zipCodeField = v.findViewById(R.id.et_zip_code);
        zipCodeField.setOnFocusChangeListener(this);
        mobileCodeField = v.findViewById(R.id.et_mobile_code);
        mobileNumberField = v.findViewById(R.id.et_mobile_no);
        mobileNumberField.setOnFocusChangeListener(this);
        phoneCodeField = v.findViewById(R.id.et_phone_code);
        phoneNumberField = v.findViewById(R.id.et_phone_no);
        phoneNumberField.setOnFocusChangeListener(this);
        emailField = v.findViewById(R.id.et_email);
        emailField.setOnFocusChangeListener(this);
        passwordField = v.findViewById(R.id.et_password);
        // Both password fields mask their text with a password transformation.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        passwordField.setOnFocusChangeListener(this);
        confirmPasswordField = v.findViewById(R.id.et_confirm_password);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField.setOnFocusChangeListener(this);
        loyaltyPrefField = v.findViewById(R.id.et_loylaty_pref);
        loyaltyPrefField.setOnFocusChangeListener(this);
        faxField = v.findViewById(R.id.et_fax);
        faxField.setOnFocusChangeListener(this);
        alternateEmailField = v.findViewById(R.id.et_alternate_email);
        alternateEmailField.setOnFocusChangeListener(this);
        officeNoField = v.findViewById(R.id.et_office_no);
        officeNoField.setOnFocusChangeListener(this);
        taxRegNoField = v.findViewById(R.id.et_tax_reg_no);
        taxRegNoField.setOnFocusChangeListener(this);
        cityField = v.findViewById(R.id.tv_select_city);
        cityField.setOnFocusChangeListener(this);
        securityAnswerField = v.findViewById(R.id.et_security_ans);
        securityAnswerField.setOnFocusChangeListener(this);
        emailInputLayout = v.findViewById(R.id.txt_input_layout_email);
        passwordInputLayout = v.findViewById(R.id.txt_input_layout_password);
        confirmPasswordInputLayout = v.findViewById(R.id.txt_input_layout_confirm_password);
        firstNameInputLayout = v.findViewById(R.id.txt_input_layout_first_name);
        lastNameInputLayout = v.findViewById(R.id.txt_input_layout_last_name);
        mobileInputLayout = v.findViewById(R.id.txt_input_layout_mobile);
        // The separate code boxes stay hidden; the dialling code is written as a prefix inside the
        // mobile and phone number fields instead, while the hidden boxes still hold the code for
        // the update request.
        TextInputLayout mobileCodeLayout = v.findViewById(R.id.ll_mobile_code);
        TextInputLayout phoneCodeLayout = v.findViewById(R.id.ll_phone_code);
        mobileCodeLayout.setVisibility(View.GONE);
        phoneCodeLayout.setVisibility(View.GONE);
        securityQuestionSpinner = v.findViewById(R.id.spinner_security_question);
        maleRadio = v.findViewById(R.id.rd_btn_male);
        femaleRadio = v.findViewById(R.id.rd_btn_female);
        sameNoCheckBox = v.findViewById(R.id.cb_user_no_in_travel);
        languagePrefCheckBox = v.findViewById(R.id.cb_language_preference);
        promotionCheckBox = v.findViewById(R.id.cb_promotion_offer);
        emailPrefCheckBox = v.findViewById(R.id.cb_email_preference);
        smsPrefCheckBox = v.findViewById(R.id.cb_sms_preference);
        airRewardsCheckBox = v.findViewById(R.id.airRewardsCB);
        promoEmailCheckBox = v.findViewById(R.id.promoEmailCB);
        // Shows the hint that the email is the login id; applyFieldVisibility switches it to the
        // starred text when the email is mandatory.
        loginIdView = v.findViewById(R.id.tv_login_id);

        // Selector text views behave as buttons that open picker activities, and also listen for
        // focus so their underline can be reset.
        stateView = v.findViewById(R.id.tv_select_state);
        stateView.setOnClickListener(this);
        stateView.setOnFocusChangeListener(this);
        nationalityView = v.findViewById(R.id.tv_select_nationality);
        nationalityView.setOnClickListener(this);
        nationalityView.setOnFocusChangeListener(this);
        countryView = v.findViewById(R.id.tv_select_country);
        countryView.setOnClickListener(this);
        countryView.setOnFocusChangeListener(this);
        dobView = v.findViewById(R.id.tv_dob);
        dobView.setOnClickListener(this);
        dobView.setOnFocusChangeListener(this);
        commLangView = v.findViewById(R.id.tv_comm_lang);
        commLangView.setOnClickListener(this);
        commLangView.setOnFocusChangeListener(this);
        contactInfoView = v.findViewById(R.id.tv_contact_info);
        loginInfoView = v.findViewById(R.id.tv_login_info);
        // From here the optional rows start hidden; applyFieldVisibility reveals only those the
        // configuration lists as visible, so a row absent from the configuration stays hidden.
        titleLayout = v.findViewById(R.id.ll_title);
        titleLayout.setVisibility(View.GONE);
        familyEmailLayout = v.findViewById(R.id.familyEmailLL);
        familyEmailLayout.setVisibility(View.GONE);
        firstNameLayout = v.findViewById(R.id.ll_first_name);
        firstNameLayout.setVisibility(View.GONE);
        lastNameLayout = v.findViewById(R.id.ll_last_name);
        lastNameLayout.setVisibility(View.GONE);
        nationalityLayout = v.findViewById(R.id.ll_nationality);
        nationalityLayout.setVisibility(View.GONE);
        // Tapping this row toggles airRewardsCheckBox and the loyalty field section together, with
        // an animated transition rooted at signUpTopLayout.
        joinAirRewardsLayout = v.findViewById(R.id.joinAirRewardsLL);
        joinAirRewardsLayout.setOnClickListener(this);
        airRewardsFieldsLayout = v.findViewById(R.id.airRewadsFieldsLL);
        airRewardsAvailLayout = v.findViewById(R.id.airRewardsAvailLL);
        signUpTopLayout = v.findViewById(R.id.signUpTopLL);

        passportField = v.findViewById(R.id.passportET);
        refEmailField = v.findViewById(R.id.refEmailET);
        familyEmailField = v.findViewById(R.id.familyEmailET);
        // getView() is the same root as v here, because onActivityCreated calls initViews with
        // getView().
        airRewardDobLayout = getView().findViewById(R.id.airRewardDOB);
        airRewardDobLayout.setOnClickListener(this);
        airRewardDobView = getView().findViewById(R.id.airRewardDOBTV);
        airRewardDobView.setOnFocusChangeListener(this);
        airRewardInfoView = getView().findViewById(R.id.airRewardInfoHeaderTV);
        airRewardIdLayout = getView().findViewById(R.id.airRewardIDLL);
        airRewardIdField = getView().findViewById(R.id.airRewardIDET);
        dobLabelView = getView().findViewById(R.id.labelDOB);
        // Stays invisible until a loyalty date of birth is loaded in populateProfile or picked in
        // the loyalty date picker.
        dobLabelView.setVisibility(View.INVISIBLE);
        commLangValueView = getView().findViewById(R.id.commLangTV);
        commLangHeaderView = getView().findViewById(R.id.commLangLabel);
        // Tapping the loyalty language row opens the language picker with request code 401, whose
        // result fills languageCode.
        commLangLayout = getView().findViewById(R.id.commLangLL);
        commLangLayout.setOnClickListener(this);

        // Both boxes start ticked with the loyalty fields open, so unless the user unticks the
        // loyalty box a registration carries loyalty details, and the promo-email flag is sent as
        // true unless its row is tapped.
        airRewardsCheckBox.setChecked(true);
        promoEmailCheckBox.setChecked(true);
        airRewardsFieldsLayout.setVisibility(View.VISIBLE);

        addressLayout = v.findViewById(R.id.ll_address);
        addressLayout.setVisibility(View.GONE);
        cityLayout = v.findViewById(R.id.ll_city);
        cityLayout.setVisibility(View.GONE);
        countryLayout = v.findViewById(R.id.ll_country_of_residence);
        countryLayout.setVisibility(View.GONE);
        zipCodeLayout = v.findViewById(R.id.ll_zip_code);
        zipCodeLayout.setVisibility(View.GONE);
        mobileLayout = v.findViewById(R.id.ll_mobile_no);
        mobileLayout.setVisibility(View.GONE);
        sameNoLayout = v.findViewById(R.id.ll_cb_same_no);
        sameNoLayout.setVisibility(View.GONE);
        sameNoLayout.setOnClickListener(this);
        phoneLayout = v.findViewById(R.id.ll_phone_no);
        phoneLayout.setVisibility(View.GONE);
        emailLayout = v.findViewById(R.id.ll_email);
        emailLayout.setVisibility(View.GONE);
        passwordLayout = v.findViewById(R.id.ll_password);
        passwordLayout.setVisibility(View.GONE);
        loyaltyLayout = v.findViewById(R.id.ll_loyalty_pref);
        loyaltyLayout.setVisibility(View.GONE);
        faxLayout = v.findViewById(R.id.ll_fax);
        faxLayout.setVisibility(View.GONE);
        alternateEmailLayout = v.findViewById(R.id.ll_alternate_email);
        alternateEmailLayout.setVisibility(View.GONE);
        genderLayout = v.findViewById(R.id.ll_gender);
        genderLayout.setVisibility(View.GONE);
        dobLayout = v.findViewById(R.id.ll_dob);
        dobLayout.setVisibility(View.GONE);
        officeLayout = v.findViewById(R.id.ll_office_house_no);
        officeLayout.setVisibility(View.GONE);
        stateLayout = v.findViewById(R.id.ll_state);
        stateLayout.setVisibility(View.GONE);
        taxRegLayout = v.findViewById(R.id.ll_tax_reg_no);
        taxRegLayout.setVisibility(View.GONE);
        languagePrefLayout = v.findViewById(R.id.ll_language_preference);
        languagePrefLayout.setVisibility(View.GONE);
        promotionLayout = v.findViewById(R.id.ll_promotion_offer);
        promotionLayout.setVisibility(View.GONE);
        emailPrefLayout = v.findViewById(R.id.ll_email_preference);
        emailPrefLayout.setVisibility(View.GONE);
        smsPrefLayout = v.findViewById(R.id.ll_sms_preference);
        smsPrefLayout.setVisibility(View.GONE);
        securityQuestionLayout = v.findViewById(R.id.ll_security_question);
        securityQuestionLayout.setVisibility(View.GONE);
        languagePrefCheckLayout = v.findViewById(R.id.ll_cb_preference_language);
        languagePrefCheckLayout.setVisibility(View.GONE);
        nameOnPassportLayout = v.findViewById(R.id.ll_name_on_passport);
        nameOnPassportLayout.setVisibility(View.GONE);
        passportIssueDateLayout = v.findViewById(R.id.ll_passport_issue_date);
        passportIssueDateLayout.setVisibility(View.GONE);
        visaExpiryLayout = v.findViewById(R.id.ll_visa_expiry_date);
        visaExpiryLayout.setVisibility(View.GONE);
        visaPlaceLayout = v.findViewById(R.id.ll_visa_place_issue);
        visaPlaceLayout.setVisibility(View.GONE);

        // These rows are only hidden; no code in this class shows them again.
        LinearLayout passportLayout = v.findViewById(R.id.ll_passport_number);
        passportLayout.setVisibility(View.GONE);
        LinearLayout expDateLayout = v.findViewById(R.id.ll_expery_date);
        expDateLayout.setVisibility(View.GONE);
        LinearLayout countryIssueLayout = v.findViewById(R.id.ll_country_of_issue);
        countryIssueLayout.setVisibility(View.GONE);
        LinearLayout topEarnLayout = v.findViewById(R.id.ll_top_earn_point);
        topEarnLayout.setVisibility(View.GONE);
        LinearLayout travelingWithLayout = v.findViewById(R.id.ll_travelling_with);
        travelingWithLayout.setVisibility(View.GONE);
        LinearLayout nationalIdLayout = v.findViewById(R.id.ll_national_id_no);
        nationalIdLayout.setVisibility(View.GONE);
        LinearLayout visaDocLayout = v.findViewById(R.id.ll_visa_doc_no);
        visaDocLayout.setVisibility(View.GONE);
        LinearLayout visaIssueDateLayout = v.findViewById(R.id.ll_visa_issue_date);
        visaIssueDateLayout.setVisibility(View.GONE);
        LinearLayout visaAppCountry = v.findViewById(R.id.ll_visa_applicable_country);
        visaAppCountry.setVisibility(View.GONE);
        LinearLayout etIcketLayout = v.findViewById(R.id.ll_eticket_no);
        etIcketLayout.setVisibility(View.GONE);
        LinearLayout groupIDLayout = v.findViewById(R.id.ll_group_id);
        groupIDLayout.setVisibility(View.GONE);
        LinearLayout ffIDLayout = v.findViewById(R.id.ll_ffid);
        ffIDLayout.setVisibility(View.GONE);
        LinearLayout travelDocTypeLayout = v.findViewById(R.id.ll_travel_doc_type);
        travelDocTypeLayout.setVisibility(View.GONE);
        LinearLayout contactPersonLayout = v.findViewById(R.id.ll_contact_person);
        contactPersonLayout.setVisibility(View.GONE);
        // The row toggles promoEmailCheckBox, whose state is sent as the marketing flag in both
        // the registration and the update request.
        sendPromoEmailLayout = v.findViewById(R.id.sendPromoEmailLL);
        sendPromoEmailLayout.setVisibility(View.GONE);
        sendPromoEmailLayout.setOnClickListener(this);

        // Floating labels are INVISIBLE rather than GONE so they keep their space; each becomes
        // visible once its selector holds a value.
        nationalityLabel = v.findViewById(R.id.tv_nationality);
        nationalityLabel.setVisibility(View.INVISIBLE);
        countryLabel = v.findViewById(R.id.tv_country_of_residence);
        countryLabel.setVisibility(View.INVISIBLE);
        dobLabel = v.findViewById(R.id.textView_dob);
        dobLabel.setVisibility(View.INVISIBLE);
        stateLabel = v.findViewById(R.id.tv_state);
        stateLabel.setVisibility(View.INVISIBLE);
        commLangLabelText = v.findViewById(R.id.textView_comm_lang);
        commLangLabelText.setVisibility(View.INVISIBLE);

        // Builds the two question lists in step. With three questions in the app data the spinner
        // gets positions 0 to 2 and customerQuestionnaires holds entries for indexes 0, 1 and 2,
        // each with an empty answer; with no app data both lists stay empty and the spinner has
        // nothing to show.
        customerQuestionnaires = new ArrayList<>();
        securityQuestions = new ArrayList<>();
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null) {
            for (int i = 0; i < appData.getData().getSecretQuestions().size(); i++) {
                // Uses only the first name in each question's list of names.
                securityQuestions.add(appData.getData().getSecretQuestions().get(i).getNames().get(0).getName());
                CustomerQuestionaire customerQuestionaire = new CustomerQuestionaire(i, "");
                customerQuestionnaires.add(customerQuestionaire);
            }
        }
        // The spinner shows the question texts in the same order as customerQuestionnaires.
        ArrayAdapter<String> securityQuestionsAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, securityQuestions);
        securityQuestionSpinner.setAdapter(securityQuestionsAdapter);

        // While the same-number box is ticked, every edit to the mobile number is copied into the
        // phone number; the value is read from the field, which already holds the new text when
        // onTextChanged runs.
        mobileNumberField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (sameNoCheckBox.isChecked()) {
                    phoneNumberField.setText(mobileNumberField.getText().toString());
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        // Same mirroring for the hidden dialling-code boxes, so the phone code follows the mobile
        // code while the box is ticked.
        mobileCodeField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (sameNoCheckBox.isChecked()) {
                    phoneCodeField.setText(mobileCodeField.getText().toString());
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        showAppSpecificUI(v);
        // setFilters replaces the field's whole filter array, so filterMobileInput is the only
        // input filter left on the mobile field.
        if (mobileNumberField != null) {
            mobileNumberField.setFilters(new InputFilter[] {
                    (source, start, end, dest, dstart, dend) -> filterMobileInput(source, start, end, dest, dstart, dend)
            });
        }
    }

    /**
     * Invoked through the fragment-result listener after the captcha dialog closes; it reads back
     * the three values checkLoggedIn stored in arguments and repeats the login check with them.
     */
    private void onCaptchaResult(String requestKey, Bundle result) {
        // A null result, or any result after the first, is ignored.
        if (result != null && !captchaHandled) {
            captchaHandled = true;
            String email = result.getString("check_logged_in_email");
            String sessionId = result.getString("check_logged_in_session");
            LoggedInCustomerDetails details =
                    (LoggedInCustomerDetails) result.getSerializable("logged_in_customer_details");
            checkLoggedIn(email, details, sessionId);
        }
    }

    /**
     * OK on the carrier-mismatch dialog closes the keypad and leaves the screen; no login data has
     * been stored on that path.
     */
    private void onErrorDialogOk(DialogInterface dialog, int which) {
        Utility.hideSoftKeypad(activity);
        activity.onBackPressed();
    }

    /**
     * Registration only; in edit mode it returns true at once. Checks run in the order email,
     * password, confirmation, and the first failure focuses its field, paints its underline red
     * and returns false.
     */
    private boolean validatePasswords() {
        if (mode.equalsIgnoreCase(TYPE_ONE)) {
            String password = passwordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();

            // An empty email and one that AppUtils.validate rejects are treated alike.
            if (TextUtils.isEmpty(emailField.getText().toString().trim()) || !AppUtils.validate(emailField.getText().toString().trim())) {
                emailField.requestFocus();
                emailRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                return false;
            }
            else {
                // This branch is entered only when a password field is empty or the two entries
                // differ; the password itself is tested first, so when it passes
                // AppUtils.isValidatePassword the confirmation field is the one flagged.
                if (TextUtils.isEmpty(passwordField.getText().toString().trim())
                        || TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())
                        || !password.equals(confirmPassword)) {
                    if (mode.equalsIgnoreCase(TYPE_ONE)) {
                        if (!AppUtils.isValidatePassword(passwordField.getText().toString().trim())) {
                            passwordField.requestFocus();
                            passwordRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if (TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())
                                || !password.equals(confirmPassword)) {
                            confirmPasswordField.requestFocus();
                            confirmPasswordRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                    }
                }
            }
        }
        // Also the result in edit mode and whenever neither check failed.
        return true;
    }

    /**
     * validation of configured fields
     */
    private boolean validateConfiguredFields(ArrayList<SignUpUserConfigList> userConfigList) {
        // Walks the configuration in order and stops at the first failing entry, so only one field
        // is flagged per tap. Entries whose group id is not "1" are skipped, most checks apply
        // only when the entry is both visible and mandatory, and an empty list returns true.
        int selectedId = genderGroup.getCheckedRadioButtonId();
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();
        // Strips the "code " prefix before the empty test. Right after a country with code "20" is
        // picked the field reads "20 ", which strips to "", so a mandatory mobile number still
        // counts as missing.
        String mobileNumber = mobileNumberField.getText().toString().replace(phoneCode + " ", "");
        for (int i = 0; i < userConfigList.size(); i++) {
            SignUpUserConfigList signUpConfiguration = userConfigList.get(i);
            if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE)) {
                // A non-empty email that AppUtils.validate rejects fails whatever the flags say;
                // an empty email fails only when the email entry is visible and mandatory.
                if (signUpConfiguration.getFieldName().equalsIgnoreCase("email") && signUpConfiguration.isUserRegVisibilty()
                        && signUpConfiguration.isMandatory()
                        && (TextUtils.isEmpty(emailField.getText().toString().trim()) || !AppUtils.validate(
                        emailField.getText().toString().trim())) || (!TextUtils.isEmpty(emailField.getText().toString().trim())
                        && !AppUtils.validate(emailField.getText().toString().trim()))) {
                    emailField.requestFocus();
                    emailRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }

                else {
                    // Mirrors validatePasswords and applies only in registration, since the
                    // password row is never shown in edit mode.
                    if ((signUpConfiguration.getFieldName().equalsIgnoreCase("password")) && signUpConfiguration.isUserRegVisibilty()
                            && signUpConfiguration.isMandatory()
                            && (TextUtils.isEmpty(passwordField.getText().toString().trim())
                            || TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())
                            || !password.equals(confirmPassword))) {
                        if (mode.equalsIgnoreCase(TYPE_ONE)) {
                            if (!AppUtils.isValidatePassword(passwordField.getText().toString().trim())) {
                                passwordField.requestFocus();
                                passwordRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                                return false;
                            }
                            else if (TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())
                                    || !password.equals(confirmPassword)) {
                                confirmPasswordField.requestFocus();
                                confirmPasswordRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                                return false;
                            }
                        }
                    }
                    else {
                        if ((signUpConfiguration.getFieldName().equalsIgnoreCase("firstName")) && signUpConfiguration.isUserRegVisibilty()
                                && signUpConfiguration.isMandatory() && TextUtils.isEmpty(firstNameField.getText().toString().trim())
                                || !AppUtils.isValidateName(firstNameField.getText().toString().trim())) {
                            firstNameField.requestFocus();
                            firstNameRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("lastName"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(lastNameField.getText().toString().trim()) || !AppUtils.isValidateName(
                                lastNameField.getText().toString().trim())) {
                            lastNameField.requestFocus();
                            lastNameRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("nationality"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(nationalityView.getText().toString().trim())) {
                            // Selector views take no focus, so only the underline is painted; a
                            // filled last name has its underline reset at the same time.
                            nationalityRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            if (!TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
                                lastNameRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                            }
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("address"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(addressField.getText().toString().trim())) {
                            addressField.requestFocus();
                            addressRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("city")) && signUpConfiguration.isUserRegVisibilty()
                                && signUpConfiguration.isMandatory() && TextUtils.isEmpty(cityField.getText().toString().trim())) {
                            cityField.requestFocus();
                            cityRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("country"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(countryView.getText().toString().trim())) {
                            countryRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("zipCode"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(zipCodeField.getText().toString().trim())) {
                            zipCodeField.requestFocus();
                            zipRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("mobileNo"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(mobileNumber)) {
                            // Uses the stripped mobileNumber computed before the loop, not the raw
                            // field text, so a field holding only the code fails.
                            mobileNumberField.requestFocus();
                            mobileRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("phoneNo"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(phoneNumberField.getText().toString().trim())) {
                            phoneNumberField.requestFocus();
                            phoneRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("loyaltyPref"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(loyaltyPrefField.getText().toString().trim())) {
                            loyaltyPrefField.requestFocus();
                            loyaltyRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("fax"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory() && TextUtils.isEmpty(
                                faxField.getText().toString().trim())) {
                            faxField.requestFocus();
                            faxRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("alternateEmail"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && (TextUtils.isEmpty(alternateEmailField.getText().toString().trim()) || !AppUtils.validate(
                                alternateEmailField.getText().toString().trim()))
                                || (!TextUtils.isEmpty(alternateEmailField.getText().toString().trim()) && !AppUtils.validate(
                                alternateEmailField.getText().toString().trim()))) {
                            alternateEmailField.requestFocus();
                            alternateEmailRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("gender"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory() && selectedId == -1) {
                            // getCheckedRadioButtonId returns -1 when no radio in the group is
                            // checked; the gender failure is reported by toast because the radio
                            // group has no underline.
                            activity.showToast(activity.getResources().getString(R.string.please_select_gender));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("dob"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory() && TextUtils.isEmpty(
                                dobView.getText().toString().trim())) {
                            // The date of birth is a selector, so only its underline is painted
                            // red.
                            dobRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("preferredLang"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(commLangView.getText().toString().trim())) {
                            commLangRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("homeOfficeNo"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(officeNoField.getText().toString().trim())) {
                            officeNoField.requestFocus();
                            officeNoField.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("state"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && stateLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(stateView.getText().toString().trim())) {
                            // The state is required only while its row is visible, which
                            // onActivityResult arranges when the chosen country code is "IN".
                            stateRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("taxRegNo"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && TextUtils.isEmpty(taxRegNoField.getText().toString().trim())) {
                            taxRegNoField.requestFocus();
                            taxRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("promotionPref"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && !promotionCheckBox.isChecked()) {
                            // A mandatory preference box must be ticked; these failures are
                            // reported by toast rather than by underline.
                            activity.showToast(getString(R.string.please_check_promotional_pref));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("emailPref"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && !emailPrefCheckBox.isChecked()) {
                            activity.showToast(getString(R.string.please_check_email_pref));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("smsPref"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory() && !smsPrefCheckBox.isChecked()) {
                            activity.showToast(getString(R.string.please_check_sms_pref));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("languagePref"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory()
                                && !languagePrefCheckBox.isChecked()) {
                            activity.showToast(getString(R.string.please_check_language_pref));
                            return false;
                        }
                        else if ((signUpConfiguration.getFieldName().equalsIgnoreCase("securityQuestion"))
                                && signUpConfiguration.isUserRegVisibilty() && signUpConfiguration.isMandatory() && TextUtils.isEmpty(
                                securityAnswerField.getText().toString().trim())) {
                            // The security answer gets an inline error on the field instead of a
                            // red underline.
                            securityAnswerField.requestFocus();
                            securityAnswerField.setError(activity.getResources().getString(R.string.enter_ans));
                            securityAnswerField.setFocusable(true);
                            return false;
                        }
                    }
                }
            }
        }
        // Reached when every configured entry passed, including when the list is empty.
        return true;
    }

    /**
     * select Mr Title
     */
    private void selectMrTitle() {
        // Same selection as tapping the MR view in onClick: MR highlighted, the other two reset to
        // the unselected colours.
        title = "MR";
        mrTextView.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
        mrTextView.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
        mrsTextView.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
        mrsTextView.setTextColor(getResources().getColor(R.color.TextViewColor));
        msTextView.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
        msTextView.setTextColor(getResources().getColor(R.color.TextViewColor));
    }

    /**
     * Loads the sign up field configuration
     */
    private void initUserRegistration() {
        // Shows progress and requests the field configuration; the callback reveals rows at once
        // in mode "1" and, in mode "2", fetches the profile first.
        activity.showProgressBar();
        SignUpUserRegRequest.SignUpData signUpRegDataModel = new SignUpUserRegRequest.SignUpData("G9");
        signUpRegDataModel.setApp(Utility.getAppInfo());
        final SignUpUserRegRequest signUpUserRegRequest = new SignUpUserRegRequest(signUpRegDataModel);
        request.userReg(signUpUserRegRequest).enqueue(new Callback<SignUpUserResponse>() {
            @Override public void onResponse(Call<SignUpUserResponse> call, Response<SignUpUserResponse> response) {
                // The progress bar is hidden before any branch, so every response path leaves it
                // off.
                activity.hideProgressBar();
                // For a non-200 status the error body is parsed first and the NetworkError fields
                // are read afterwards for the error log, so these calls stay in that order; the
                // form stays hidden and the user sees the parsed message.
                if (response.code() != 200) {
                    if (response.errorBody() != null) {
                        try {
                            String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration".toLowerCase(),
                                    "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
                            activity.showToast(errorMsg);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                }
                else {
                    SignUpUserResponse signUpUserResponse = response.body();
                    if (signUpUserResponse != null) {
                        SignUpUserData signUpUserData = signUpUserResponse.getData();
                        // A 200 status alone is not enough: the body's message code must also be
                        // "200", otherwise nothing is shown and the form stays hidden.
                        if (signUpUserData != null && signUpUserResponse.getMessage().getCode().equalsIgnoreCase("200")) {
                            // Stored for the register button, which passes it to
                            // validateConfiguredFields.
                            userConfigList = signUpUserData.getConfigList();
                            // In edit mode the rows are revealed only in the profile callback;
                            // without a network at this point the profile is never fetched and the
                            // button stays hidden.
                            if (mode.equalsIgnoreCase(TYPE_TWO)) {
                                registerButton.setText(getResources().getString(R.string.update_profile));
                                if (Utility.isNetworkAvailable(true)) {
                                    fetchUserProfile();
                                }
                            }
                            else {
                                // Registration shows the section headings, reveals the configured
                                // rows and only then the button.
                                contactInfoView.setVisibility(View.VISIBLE);
                                loginInfoView.setVisibility(View.VISIBLE);
                                applyFieldVisibility(userConfigList);
                                registerButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            // A transport failure only hides the progress bar and logs; no toast is shown and the
            // form stays hidden.
            @Override public void onFailure(Call<SignUpUserResponse> call, Throwable t) {
                activity.hideProgressBar();
                AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(),
                        AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration".toLowerCase(), "",
                        buildAnalyticsParams(null));
            }
        });
    }

    /*
     * Fetch user profile in case of type =2
     * */
    private void fetchUserProfile() {
        // Uses the session id and carrier code stored under "SESSIONID" and "user_carrier_code" by
        // the login steps.
        activity.showProgressBar();
        final FetchUserProfileRequest.FetchUserDataModel fetchUserDataModel =
                new FetchUserProfileRequest.FetchUserDataModel(AppPrefence.INSTANCE.getString("SESSIONID"),
                        AppPrefence.INSTANCE.getString("user_carrier_code"));
        fetchUserDataModel.setApp(Utility.getAppInfo());
        final FetchUserProfileRequest fetchUserProfileRequest = new FetchUserProfileRequest(fetchUserDataModel);
        request.fetchProfileDataRequest(fetchUserProfileRequest).enqueue(new Callback<FetchProfileDataResponse>() {
            @Override
            public void onResponse(final Call<FetchProfileDataResponse> call, Response<FetchProfileDataResponse> response) {
                // Progress is hidden before the body is examined, so all outcomes leave it off.
                activity.hideProgressBar();
                final FetchProfileDataResponse fetchProfileDataResponse = response.body();
                if (fetchProfileDataResponse != null) {
                    final FetchProfileData fetchProfileData = fetchProfileDataResponse.getData();
                    // On success the button appears and applyFieldVisibility runs before
                    // populateProfile, which then overrides some loyalty rows and fills the
                    // fields.
                    if (fetchProfileData.getSuccess()) {
                        CustomerData customerData = fetchProfileData.getCustomer();
                        registerButton.setVisibility(View.VISIBLE);
                        applyFieldVisibility(userConfigList);
                        populateProfile(customerData, fetchProfileData.getLmsDetails());
                    }
                    else {
                        // On an unsuccessful body the first message is shown if there is one,
                        // otherwise the first error; the form stays hidden either way.
                        if (!fetchProfileData.getMessages().isEmpty()) {
                            activity.showToast(fetchProfileData.getMessages().get(0));
                            AnalyticsUtility.logError(getActivity(), fetchProfileData.getMessages().get(0),
                                    fetchProfileDataResponse.getMessage().getTitle(), fetchProfileDataResponse.getMessage().getDescription(),
                                    "", call.request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration".toLowerCase(),
                                    "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
                        }
                        else if (!fetchProfileData.getErrors().isEmpty()) {
                            activity.showToast(fetchProfileData.getErrors().get(0));
                            AnalyticsUtility.logError(getActivity(), "", fetchProfileDataResponse.getMessage().getTitle(),
                                    fetchProfileDataResponse.getMessage().getDescription(),
                                    call.request().url().toString(),
                                    fetchProfileData.getErrors().get(0), AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration".toLowerCase(),
                                    "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                }
                else {
                    // A null body falls back to the error body; any exception while reading it is
                    // only printed.
                    try {
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                call.request().url().toString(), AnalyticsUtility.Screens.SIGNUP_SCREEN,
                                "registration", "", buildAnalyticsParams(null));
                        activity.showToast(errorMsg);
                    } catch (final Exception e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(final Call<FetchProfileDataResponse> call, final Throwable t) {
                // Transport failure: the throwable's message is shown as a toast and logged.
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "",
                        "", call.request().url().toString(), AnalyticsUtility.Screens.SIGNUP_SCREEN,
                        "registration".toLowerCase(), "", buildAnalyticsParams(null),
                        AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     *  Activate Disable fields on the basis of api response
     *
     * @param userConfigList field configuration
     */
    private void applyFieldVisibility(ArrayList<SignUpUserConfigList> userConfigList) {
        // Only reveals rows and never hides one, so a field missing from the list keeps the hidden
        // state set in initViews. Each entry of group "1" is matched by field name, a visible
        // entry shows its row, and for several fields a mandatory entry swaps the hint or label
        // for its starred text.
        for (int i = 0; i < userConfigList.size(); i++) {
            SignUpUserConfigList signUpConfiguration = userConfigList.get(i);
            if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE)
                    && signUpConfiguration.getFieldName().equalsIgnoreCase("email")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    emailLayout.setVisibility(View.VISIBLE);
                    loginIdView.setVisibility(View.VISIBLE);
                    // Mandatory email gets starred hints on both the field and the login-id note.
                    if (signUpConfiguration.isMandatory()) {
                        emailInputLayout.setHint(getResource().getString(R.string.email_with_star));
                        loginIdView.setText(getResource().getString(R.string.this_will_be_login_id_with_star));
                    }
                    else {
                        emailInputLayout.setHint(getResource().getString(R.string.email));
                        loginIdView.setText(getResource().getString(R.string.this_will_be_login_id));
                    }
                    // Focus moves to the email field whenever its entry is visible.
                    emailField.requestFocus();
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "password")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    // The password row is shown only in registration; in edit mode its hints are
                    // still set but the row stays hidden.
                    if (mode.equalsIgnoreCase(TYPE_ONE)) {
                        passwordLayout.setVisibility(View.VISIBLE);
                    }

                    // Mandatory passwords get the starred field hints; the same flag decides
                    // whether validateConfiguredFields checks them.
                    if (signUpConfiguration.isMandatory()) {
                        passwordInputLayout.setHint(getResource().getString(R.string.password_field));
                        confirmPasswordInputLayout.setHint(getResource().getString(R.string.confirm_password_field));
                    }
                    else {
                        passwordInputLayout.setHint(getResource().getString(R.string.password));
                        confirmPasswordInputLayout.setHint(getResource().getString(R.string.confirm_password));
                    }
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "title")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    titleLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "firstName")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    firstNameLayout.setVisibility(View.VISIBLE);
                    if (signUpConfiguration.isMandatory()) {
                        firstNameInputLayout.setHint(getResource().getString(R.string.first_name_hint_with_star));
                    }
                    else {
                        firstNameInputLayout.setHint(getResource().getString(R.string.first_name));
                    }
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "lastName")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    lastNameLayout.setVisibility(View.VISIBLE);
                    if (signUpConfiguration.isMandatory()) {
                        lastNameInputLayout.setHint(getResource().getString(R.string.last_name_hint_with_star));
                    }
                    else {
                        lastNameInputLayout.setHint(getResource().getString(R.string.last_name));
                    }
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "nationality")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    nationalityLayout.setVisibility(View.VISIBLE);
                    if (signUpConfiguration.isMandatory()) {
                        nationalityLabel.setText(getResource().getString(R.string.nationality_hint_with_star));
                        nationalityView.setHint(getResource().getString(R.string.nationality_hint_with_star));
                    }
                    else {
                        nationalityLabel.setText(getResource().getString(R.string.nationality));
                        nationalityView.setHint(getResource().getString(R.string.nationality));
                    }
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "address")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    addressLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "city")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    cityLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "country")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    countryLayout.setVisibility(View.VISIBLE);
                    if (signUpConfiguration.isMandatory()) {
                        countryLabel.setText(getResource().getString(R.string.country_of_residence_hint_with_star));
                        countryView.setHint(getResource().getString(R.string.country_of_residence_hint_with_star));
                    }
                    else {
                        countryLabel.setText(getResource().getString(R.string.country_of_residence));
                        countryView.setHint(getResource().getString(R.string.country_of_residence));
                    }
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "zipCode")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    zipCodeLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "mobileNo")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    mobileLayout.setVisibility(View.VISIBLE);
                    if (signUpConfiguration.isMandatory()) {
                        mobileInputLayout.setHint(getResource().getString(R.string.mobile_with_star));
                    }
                    else {
                        mobileInputLayout.setHint(getResource().getString(R.string.mobile));
                    }
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "phoneNo")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    phoneLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "fax")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    faxLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "alternateEmail")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    alternateEmailLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "gender")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    genderLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "dob")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    dobLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "homeOfficeNo")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    officeLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "taxRegNo")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    taxRegLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "state")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    stateLayout.setVisibility(View.GONE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "preferredLang")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    languagePrefLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "loyaltyPref")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    loyaltyLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "languagePref")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    languagePrefCheckLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "smsPref")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    smsPrefLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "emailPref")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    emailPrefLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "promotionPref")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    promotionLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (signUpConfiguration.getGroupId().equalsIgnoreCase(TYPE_ONE) && signUpConfiguration.getFieldName().equalsIgnoreCase(
                    "sendPromoEmail")) {
                if (signUpConfiguration.isUserRegVisibilty()) {
                    sendPromoEmailLayout.setVisibility(View.VISIBLE);
                }
            }

        }
        // In registration the loyalty section is shown and the join toggle row hidden, leaving
        // airRewardsCheckBox in the ticked state set in initViews unless something else changes
        // it.
        if (mode.equalsIgnoreCase(TYPE_ONE)) {
            airRewardsAvailLayout.setVisibility(View.VISIBLE);
            joinAirRewardsLayout.setVisibility(View.GONE);
        }
    }

    /***
     * Fills the form from the profile API response
     *
     * @param customerData profile data
     */
    private void populateProfile(CustomerData customerData, SIgnUpLmsDetails lmsDetails) {
        // The loyalty section is always shown in edit mode; what appears inside depends on whether
        // the profile has loyalty details.
        airRewardsAvailLayout.setVisibility(View.VISIBLE);
        airRewardsFieldsLayout.setVisibility(View.VISIBLE);

        // An existing member sees read-only loyalty data: ID and referral email locked, birth-date
        // picker disabled, language and passport filled in.
        if (lmsDetails != null) {
            hasLmsDetails = true;
            commLangHeaderView.setVisibility(View.VISIBLE);
            airRewardIdLayout.setVisibility(View.VISIBLE);
            airRewardInfoView.setVisibility(View.VISIBLE);
            // The loyalty ID row becoming visible is also what onClick reads to decide that an
            // update carries loyalty details.
            airRewardIdField.setText(lmsDetails.getFfid());
            refEmailField.setText(lmsDetails.getRefferedEmail());
            refEmailField.setEnabled(false);
            familyEmailField.setText(lmsDetails.getHeadOFEmailId());
            // The family email row is shown only when the profile names a head of family.
            if (lmsDetails.getHeadOFEmailId() == null) {
                familyEmailLayout.setVisibility(View.GONE);
            }
            else {
                familyEmailLayout.setVisibility(View.VISIBLE);
            }
            airRewardIdField.setEnabled(false);
            dobLabelView.setVisibility(View.VISIBLE);
            // Converts the server date from pattern "yyyy-MM-dd'T'HH:mm:ss" to "dd/MM/yyyy",
            // reordering day, month and year and dropping the time.
            airRewardDobView.setText(
                    DateTimeUtility.convertDateToAppLanguage("yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy", lmsDetails.getDateOfBirth(), false));
            // Removing the click listener stops members from changing the loyalty birth date.
            airRewardDobLayout.setOnClickListener(null);
            // The stored language code is turned into a display name; onClick later derives
            // languageCode back from this text.
            commLangValueView.setText(Utility.getLanguageName(lmsDetails.getLanguage()));
            passportField.setText(lmsDetails.getPassportNum());
        }
        else {
            // A non-member in edit mode gets no join toggle; whether loyalty details are then sent
            // depends on airRewardsCheckBox, ticked since initViews.
            hasLmsDetails = false;
            joinAirRewardsLayout.setVisibility(View.GONE);
        }
        // Only the matching title view is highlighted; the other two keep their initial look,
        // because selectMrTitle is not called in edit mode.
        title = customerData.getTitle();
        if (title.equalsIgnoreCase("MR")) {
            mrTextView.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
            mrTextView.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
        }
        else if (title.equalsIgnoreCase("MRS")) {
            mrsTextView.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
            mrsTextView.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
        }
        else if (title.equalsIgnoreCase("MS")) {
            msTextView.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
            msTextView.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
        }

        // Enabled false
        firstNameField.setText(customerData.getFirstName());
        // Names and email are shown but locked, so the update request resends the stored values;
        // the email is also the login id.
        firstNameField.setEnabled(false);
        lastNameField.setText(customerData.getLastName());
        lastNameField.setEnabled(false);
        emailField.setText(customerData.getCustomerContact().getEmailAddress());
        emailField.setEnabled(false);
        // These codes are what updateProfile sends unless a picker replaces them.
        nationalityCode = customerData.getNationalityCode();
        countryCode = customerData.getCountryCode();
        // The field holds "code number": with code "20" and number "123456789" it reads "20
        // 123456789", and phoneCode is set so later stripping returns "123456789".
        if (customerData.getCustomerContact().getMobileNumber() != null) {
            mobileCodeField.setText(customerData.getCustomerContact().getMobileNumber().getCountryCode());
            phoneCode = customerData.getCustomerContact().getMobileNumber().getCountryCode();
            mobileNumberField.setText(String.format("%s %s", phoneCode, customerData.getCustomerContact().getMobileNumber().getNumber()));
        }
        else {
            // Without a stored mobile the prefix is derived from the country code and the field
            // reads the code followed by a space, with no number.
            if (countryCode != null) {
                String code = Utility.getPhoneCode(countryCode);
                mobileCodeField.setText(code);
                phoneCode = code;
                mobileNumberField.setText(String.format("%s %s", code, ""));
            }
        }
        // Checking a radio also fires the group's onCheckedChanged, which writes the same string
        // back into gender.
        gender = customerData.getGender();
        if (gender.equalsIgnoreCase("Male")) {
            maleRadio.setChecked(true);
        }
        else if (gender.equalsIgnoreCase("Female")) {
            femaleRadio.setChecked(true);
        }

        // The profile birth date goes through the same pattern conversion as the loyalty date, and
        // its floating label is shown.
        dobView.setText(
                DateTimeUtility.convertDateToAppLanguage("yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy", customerData.getDateOfBirth(), false));
        dobLabel.setVisibility(View.VISIBLE);
        // The two street lines are joined with a space into the single address field.
        addressField.setText(
                String.format("%s %s", customerData.getCustomerContact().getAddress().getStreetAddress1(),
                        customerData.getCustomerContact().getAddress().getStreetAddress2()));

        cityField.setText(customerData.getCustomerContact().getAddress().getCity());
        zipCodeField.setText(customerData.getCustomerContact().getAddress().getZipCode());
        // The fax number is filled only when the profile has a fax entry.
        if (customerData.getCustomerContact().getFax() != null) {
            faxField.setText(customerData.getCustomerContact().getFax().getNumber());
        }

        alternateEmailField.setText(customerData.getCustomerContact().getAlternativeEmailId());
        // Picks the spinner position whose text matches the stored question ignoring case; with no
        // match the spinner keeps its first position.
        if (!securityQuestions.isEmpty()) {

            for (int i = 0; i < securityQuestions.size(); i++) {
                if (securityQuestions.get(i).equalsIgnoreCase(customerData.getSecretQuestion())) {
                    securityQuestionSpinner.setSelection(i);
                }
            }
        }
        // The stored security answer is shown as plain text in the answer field.
        securityAnswerField.setText(customerData.getSecretAnswer());
        // Nationality and country names are looked up by code in the app data and shown by their
        // first name; each floating label appears only when a match is found.
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        for (int i = 0; i < appData.getData().getNationalities().size(); i++) {
            if (appData.getData().getNationalities().get(i).getCode().equalsIgnoreCase(nationalityCode)) {
                nationalityView.setText(appData.getData().getNationalities().get(i).getNames().get(0).getName());
                nationalityLabel.setVisibility(View.VISIBLE);
            }
        }

        for (int i = 0; i < appData.getData().getCountries().size(); i++) {
            if (appData.getData().getCountries().get(i).getCode().equalsIgnoreCase(countryCode)) {
                // Setting selectedCountry here lets the state picker open without choosing the
                // country again.
                selectedCountry = appData.getData().getCountries().get(i);
                countryView.setText(appData.getData().getCountries().get(i).getNames().get(0).getName());
                countryLabel.setVisibility(View.VISIBLE);
            }
        }
        // Kept for updateProfile and updateLmsProfile.
        customerId = customerData.getCustomerID();
        customerStatus = customerData.getStatus();
        customerPassword = customerData.getPassword();
    }

    /**
     * Stores the updated profile in the saved login data and closes the screen
     */
    private void updateLoginData(UpdateProfileCustomer updateProfileCustomer) {
        // Called after a successful update, or after the loyalty update when one was needed; it
        // writes the new values into the stored "LOGIN_DATA" so other screens read them, then
        // leaves the screen.
        activity.showToast(activity.getResources().getString(R.string.profile_update_successull));
        // The stored login data is read, changed and written back under the same key.
        LoggedInCustomerDetails loginData = AppPrefence.INSTANCE.getLoginData("LOGIN_DATA");
        loginData.setTitle(updateProfileCustomer.getTitle());
        loginData.setFirstName(updateProfileCustomer.getFirstName());
        loginData.setLastName(updateProfileCustomer.getLastName());
        loginData.setEmailId(updateProfileCustomer.getCustomerContact().getEmail());
        loginData.setNationality(updateProfileCustomer.getNationalityCode());
        loginData.setCountry(updateProfileCustomer.getCountryCode());
        // Updates the stored mobile in place when one exists, otherwise attaches a new Mobile
        // built from the same three parts.
        if (AppUtils.hasValue(loginData.getMobile())) {
            loginData.getMobile().setCountryCode(updateProfileCustomer.getCustomerContact().getMobileNumber().getCountryCode());
            loginData.getMobile().setAreaCode(updateProfileCustomer.getCustomerContact().getMobileNumber().getAreaCode());
            loginData.getMobile().setNumber(updateProfileCustomer.getCustomerContact().getMobileNumber().getNumber());
        }
        else {
            Mobile mobile = new Mobile();
            mobile.setCountryCode(updateProfileCustomer.getCustomerContact().getMobileNumber().getCountryCode());
            mobile.setAreaCode(updateProfileCustomer.getCustomerContact().getMobileNumber().getAreaCode());
            mobile.setNumber(updateProfileCustomer.getCustomerContact().getMobileNumber().getNumber());
            loginData.setMobile(mobile);
        }
        // Saving happens before onBackPressed, so the screen being returned to already sees the
        // updated values.
        AppPrefence.INSTANCE.setLoginData("LOGIN_DATA", loginData);
        activity.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // lmsDetails and isLmsCheckboxChecked are only used by the register-button case.
        SIgnUpLmsDetails lmsDetails = null;
        boolean isLmsCheckboxChecked = false;
        switch (v.getId()) {
            case R.id.btn_register_now:
                // validatePasswords runs before validateConfiguredFields, so email and password
                // problems are reported before any configured field; the button is shown only
                // after the configuration loads, which keeps userConfigList set here.
                if (!userConfigList.isEmpty() && validatePasswords() && validateConfiguredFields(userConfigList)) {
                    // Registration with a network: loyalty details are sent only when the loyalty
                    // box is ticked.
                    if (mode.equalsIgnoreCase(TYPE_ONE) && Utility.isNetworkAvailable(true)) {

                        // Null when the box is unticked.
                        lmsDetails = buildLmsDetailsIfChecked();

                        // With loyalty details the request goes out only after the local checks
                        // and the server validation, whose callback calls registerNewUser because
                        // the flow passed is "1"; a local failure stops here with the field
                        // marked.
                        if (lmsDetails != null) {
                            if (validateLmsDetails(lmsDetails)) {
                                validateLmsProfile(lmsDetails, true, TYPE_ONE);
                            }
                        }
                        else {
                            // Without loyalty details registration starts at once, with null
                            // details and the flag false.
                            registerNewUser(lmsDetails, false);
                        }
                    }
                    else {

                        // Loyalty details are built when the loyalty ID row is showing, which
                        // means an existing member, or when the box is ticked; languageCode is
                        // re-derived from the displayed language name first.
                        if (airRewardIdLayout.getVisibility() == View.VISIBLE || airRewardsCheckBox.isChecked()) {
                            languageCode = Utility.getLanguageCode(commLangValueView.getText().toString());
                            lmsDetails = buildLmsDetails();
                            isLmsCheckboxChecked = true;
                        }

                        // Only a new joiner goes through local and server loyalty validation
                        // first; an existing member, or a user with no details, goes straight to
                        // updateProfile, which then also skips the separate loyalty update.
                        if (lmsDetails != null && !hasLmsDetails) {
                            if (validateLmsDetails(lmsDetails)) {
                                validateLmsProfile(lmsDetails, isLmsCheckboxChecked, "2");
                            }
                        }
                        else {
                            // The network is checked again here because this branch makes the
                            // update call directly.
                            if (Utility.isNetworkAvailable(true)) {
                                updateProfile(lmsDetails, isLmsCheckboxChecked);
                            }
                        }
                    }
                }
                break;
            // Tapping the row toggles the box: unticking empties both phone fields, ticking copies
            // the mobile values, and the text watchers keep them in step while it stays ticked.
            case R.id.ll_cb_same_no:
                if (sameNoCheckBox.isChecked()) {

                    sameNoCheckBox.setChecked(false);
                    phoneNumberField.setText("");
                    phoneCodeField.setText("");
                }
                else {
                    phoneNumberField.setText(mobileNumberField.getText().toString());
                    phoneCodeField.setText(mobileCodeField.getText().toString());
                    sameNoCheckBox.setChecked(true);
                }
                break;
            case R.id.tv_dob:
                // Today's date in the default time zone is used as both the opening date and the
                // latest selectable date.
                Calendar now = Calendar.getInstance();
                now.setTimeZone(TimeZone.getDefault());
                // The birth-date picker opens on today, accepts dates from 1900 up to today,
                // writes "dd/MM/yyyy" into dobView and reveals dobLabel.
                DatePickerUtility.showDatePicker(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 1900, 1, 1,
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), dobView, activity, "dd/MM/yyyy",
                        getString(R.string.select_dob), dobLabel);
                dobLabel.setVisibility(View.VISIBLE);
                break;

            case R.id.airRewardDOB:
                // The loyalty picker's latest date is two years before today, same month and day;
                // Calendar.DATE and DAY_OF_MONTH are the same field, so afterDays equals
                // currentDay.
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                int afterDays = calendar.get(Calendar.DATE);
                calendar.setTimeZone(TimeZone.getDefault());
                // The chosen date is written as "dd/MM/yyyy" into airRewardDobView, which
                // buildLmsDetails later converts for the server.
                DatePickerUtility.showDatePicker(currentYear, currentMonth, currentDay, 1900, 0, 1, currentYear - 2, currentMonth, afterDays,
                        airRewardDobView, activity, "dd/MM/yyyy", activity.getResources().getString(R.string.select_dob), dobLabelView);
                // Registering this fragment lets DatePickerVisibilityChange re-evaluate the family
                // email row whenever the picker's visibility changes.
                DatePickerUtility.setDatePickerVisibilityListener(this);
                break;

            case R.id.tv_mr:
                // Each title view sets title and highlights itself while resetting the other two.
                title = "MR";
                mrTextView.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
                mrTextView.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                mrsTextView.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                mrsTextView.setTextColor(getResources().getColor(R.color.TextViewColor));
                msTextView.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                msTextView.setTextColor(getResources().getColor(R.color.TextViewColor));
                break;
            case R.id.tv_mrs:
                title = "MRS";
                mrsTextView.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
                mrsTextView.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                mrTextView.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                mrTextView.setTextColor(getResources().getColor(R.color.TextViewColor));

                msTextView.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                msTextView.setTextColor(getResources().getColor(R.color.TextViewColor));
                break;
            case R.id.tv_ms:
                title = "MS";
                msTextView.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
                msTextView.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                mrsTextView.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                mrsTextView.setTextColor(getResources().getColor(R.color.TextViewColor));

                mrTextView.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                mrTextView.setTextColor(getResources().getColor(R.color.TextViewColor));
                break;

            case R.id.tv_select_nationality:
                Intent nationalityIntent = new Intent(getActivity(), SelectNationalityActivity.class);
                nationalityIntent.putExtra("headername", activity.getResources().getString(R.string.select_nationality));
                // Request code 1 is paired with result code 1 in onActivityResult.
                startActivityForResult(nationalityIntent, 1);
                break;

            case R.id.tv_select_country:
                Intent countryIntent = new Intent(getActivity(), SelectCountryActivity.class);
                countryIntent.putExtra("headername", activity.getResources().getString(R.string.country));
                startActivityForResult(countryIntent, 2);
                break;

            case R.id.tv_select_state:
                // The state picker needs a country with a states list, passed to it under "DATA";
                // without one the user gets a toast and the error is logged.
                if (selectedCountry == null || selectedCountry.getStates() == null) {
                    activity.showToast(activity.getResources().getString(R.string.no_state_found));
                    AnalyticsUtility.logError(getActivity(), activity.getResources().getString(R.string.no_state_found), "", "",
                            "", "",
                            AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration".toLowerCase(), "", buildAnalyticsParams(null),
                            AnalyticsUtility.ErrorType.Toast);
                }
                else {
                    Intent regionIntent = new Intent(getActivity(), SelectStateActivity.class);
                    regionIntent.putExtra("headername", activity.getResources().getString(R.string.select_state));
                    regionIntent.putExtra("DATA", selectedCountry);
                    // Request code 4 is paired with result code 4 in onActivityResult.
                    startActivityForResult(regionIntent, 4);
                }

                break;

            case R.id.tv_comm_lang:
                Intent commLangIntent = new Intent(getActivity(), SelectLanguageActivity.class);
                commLangIntent.putExtra("headername", activity.getResources().getString(R.string.select_language));
                // Request code 3 is paired with result code 3 in onActivityResult and sets
                // commLangCode.
                startActivityForResult(commLangIntent, 3);
                break;

            case R.id.iv_back_toolbar:
                Utility.hideSoftKeypad(activity);
                activity.onBackPressed();
                break;

            case R.id.commLangLL:
                Intent languageIntent = new Intent(getActivity(), SelectLanguageActivity.class);
                languageIntent.putExtra("headername", getString(R.string.select_language));
                languageIntent.putExtra("navigation_from", "signup_screen");
                // The loyalty language uses request code 401 and the "navigation_from" extra; its
                // result sets languageCode rather than commLangCode.
                startActivityForResult(languageIntent, 401);
                break;

            case R.id.joinAirRewardsLL:
                // Animates the loyalty section; ticking the box also moves focus to the passport
                // field.
                TransitionManager.beginDelayedTransition(signUpTopLayout);

                if (airRewardsCheckBox.isChecked()) {
                    airRewardsCheckBox.setChecked(false);
                    airRewardsFieldsLayout.setVisibility(View.GONE);
                }
                else {
                    airRewardsCheckBox.setChecked(true);
                    airRewardsFieldsLayout.setVisibility(View.VISIBLE);
                    passportField.requestFocus();
                }
                break;

            case R.id.sendPromoEmailLL:
                // Flips the promo-email box on each tap of its row.
                if (promoEmailCheckBox.isChecked()) {
                    promoEmailCheckBox.setChecked(false);
                }
                else {
                    promoEmailCheckBox.setChecked(true);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picker is accepted only when its result code equals its request code; any other
        // pair, including a cancelled picker, changes nothing. A matching result must carry
        // extras, which are read without a null check.
        if (requestCode == 1 && resultCode == 1) {
            Bundle extras = data.getExtras();
            nationalityView.setText(extras.getString("NAME"));
            nationalityCode = extras.getString("CODE");
            nationalityLabel.setVisibility(View.VISIBLE);
            nationalityRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
        }
        else if (requestCode == 2 && resultCode == 2) {
            // Choosing a country clears the state first, so a state from the previous country is
            // never sent with the new one.
            Bundle extras = data.getExtras();
            stateView.setText("");
            stateCode = "";
            countryView.setText(extras.getString("NAME"));
            countryCode = extras.getString("CODE");
            // The state row appears only for country code "IN"; for any other country it is hidden
            // and the state check in validateConfiguredFields is skipped.
            if (countryCode.equalsIgnoreCase("IN")) {
                stateLayout.setVisibility(View.VISIBLE);
            }
            else {
                stateLayout.setVisibility(View.GONE);
            }
            // GONE rather than INVISIBLE, because the state has just been cleared.
            stateLabel.setVisibility(View.GONE);
            // Both number fields are rewritten as the new code plus a space, discarding any typed
            // number: with code "20" both read "20 ".
            phoneCode = extras.getString("PHONE_CODE");
            mobileCodeField.setText(phoneCode);
            phoneCodeField.setText(phoneCode);
            mobileNumberField.setText(String.format("%s ", phoneCode));
            phoneNumberField.setText(String.format("%s ", phoneCode));
            // The full country object is kept so the state picker can receive its states.
            selectedCountry = (Country) extras.getSerializable("DATA");
            countryLabel.setVisibility(View.VISIBLE);
            countryRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
        }
        else if (requestCode == 3 && resultCode == 3) {
            Bundle extras = data.getExtras();
            commLangView.setText(extras.getString("NAME"));
            // commLangCode comes only from this picker.
            commLangCode = extras.getString("CODE");
            commLangLabelText.setVisibility(View.VISIBLE);
            commLangRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
        }

        else if (requestCode == 4 && resultCode == 4) {
            // Stores the picked state and restores its label and underline.
            Bundle extras = data.getExtras();
            stateView.setText(extras.getString("NAME"));
            stateCode = extras.getString("CODE");
            stateLabel.setVisibility(View.VISIBLE);
            stateRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
        }

        else if (requestCode == 401 && resultCode == 401) {
            // Sets languageCode, which buildLmsDetails sends, and shows the language header.
            commLangHeaderView.setVisibility(View.VISIBLE);
            Bundle extras = data.getExtras();
            languageCode = extras.getString("CODE");
            commLangValueView.setText(extras.getString("NAME"));
            commLangBarView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
        }

        // Called for every request, matched or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The radio ids map to the gender strings that populateProfile compares and
        // registerNewUser sends.
        switch (checkedId) {
            case R.id.rd_btn_male:
                gender = "Male";
                break;
            case R.id.rd_btn_female:
                gender = "Female";
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Copies the mobile values into the phone fields when the same-number box becomes checked
        // and clears them when it is unchecked.
        switch (buttonView.getId()) {
            case R.id.cb_user_no_in_travel:
                if (isChecked) {
                    phoneNumberField.setText(mobileNumberField.getText().toString());
                    phoneCodeField.setText(mobileCodeField.getText().toString());
                }
                else {
                    phoneCodeField.setText("");
                    phoneNumberField.setText("");
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so both gaining and losing focus restore the normal underline
        // colour and clear a validation mark.
        switch (v.getId()) {
            case R.id.et_first_name:
                firstNameRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_last_name:
                lastNameRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_address:
                addressRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_mobile_no:
                mobileRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_phone_no:
                phoneRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_email:
                emailRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_password:
                passwordRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_confirm_password:
                confirmPasswordRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_loylaty_pref:
                loyaltyRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_fax:
                faxRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_alternate_email:
                alternateEmailRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_office_no:
                officeRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.tv_select_city:
                cityRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.tv_select_nationality:
                nationalityRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.tv_select_country:
                countryRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.tv_select_state:
                stateRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.tv_dob:
                dobRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.tv_comm_lang:
                commLangRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.airRewardDOBTV:
                airRewardDobRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
        }
    }

    private SIgnUpLmsDetails buildLmsDetails() {
        // The loyalty birth date is converted from the displayed "dd/MM/yyyy" text to the server
        // format, the email comes from the main email field, and languageCode stays null until a
        // language is picked or derived from the displayed name.
        SIgnUpLmsDetails lmsDetails = new SIgnUpLmsDetails(
                DateTimeUtility.convertDateInToServerDate(airRewardDobView.getText().toString()), emailField.getText().toString(),
                "APP_IBE",
                languageCode, passportField.getText().toString(), familyEmailField.getText().toString(), refEmailField.getText().toString());
        return lmsDetails;
    }

    private boolean validateLmsDetails(SIgnUpLmsDetails lmsDetails) {
        // Resets the three underlines first so only the current failure stays red.
        airRewardDobRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
        commLangBarView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
        familyEmailRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
        // The converted birth date must be non-empty.
        if (TextUtils.isEmpty(lmsDetails.getDateOfBirth().toString().trim())) {
            airRewardDobRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
            return false;
        }

        // A language must have been picked or derived from the displayed name.
        if (lmsDetails.getLanguage() == null || TextUtils.isEmpty(lmsDetails.getLanguage().toString().trim())) {
            commLangBarView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
            return false;
        }

        // For a child, as decided by isDobWithinLimit, the head-of-family email must be present
        // and pass AppUtils.validate.
        if (isDobWithinLimit(lmsDetails.getDateOfBirth().toString().trim())) {
            if (TextUtils.isEmpty(lmsDetails.getHeadOFEmailId().toString().trim())
                    || !AppUtils.validate(lmsDetails.getHeadOFEmailId().toString().trim())) {
                familyEmailRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                return false;
            }
        }
        else {
            // For everyone else the referral email may stay blank, but a filled one must pass
            // AppUtils.validate.
            if (!TextUtils.isEmpty(refEmailField.getText().toString().trim())) {
                if (!AppUtils.validate(refEmailField.getText().toString().trim())) {
                    refEmailRowView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
                    return false;
                }
            }
        }
        return true;
    }

    /***
     * Returns true when the date of birth is at most 12 years ago (or cannot be parsed)
     *
     * @param isoDate date of birth in server format
     */
    private boolean isDobWithinLimit(String isoDate) {
        // The age is the gap in milliseconds between now and the birth date, read back as a date
        // counted from the epoch: the year less 1970, the month and the day of month less one give
        // whole years, months and days.
        Calendar calendarNow = Calendar.getInstance();
        long diff = 0;
        Calendar dobDate = Calendar.getInstance();
        try {
            // A string that does not parse, such as an empty one, throws here and the method
            // returns true.
            dobDate.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(isoDate));
            long current = calendarNow.getTimeInMillis();
            long ms = dobDate.getTimeInMillis();
            diff = current - ms;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(diff);
            // Born exactly twelve years ago gives 12 years, 0 months and 0 days and returns true;
            // one day older gives 12, 0 and 1 and returns false; thirteen years returns false at
            // the first test.
            int years = c.get(Calendar.YEAR) - 1970;
            int months = c.get(Calendar.MONTH);
            int days = c.get(Calendar.DATE) - 1;
            if ((years > 12)) {
                return false;
            }
            else if (years == 12 && (months > 0 || days > 0)) {
                return false;
            }
        } catch (Exception e) {
        }
        // Reached for ages up to twelve years and for unparsable input.
        return true;
    }

    @Override
    public void DatePickerVisibilityChange(DatePickerUtility.DATE_PICKER_VISIBILITY datePickerVisibility) {
        // Called on any visibility change of the loyalty picker; the family email row shows only
        // for a converted birth date that counts as a child's, and is hidden when the conversion
        // returns null.
        String dobDate = DateTimeUtility.convertDateInToServerDate(airRewardDobView.getText().toString());
        if (dobDate != null && isDobWithinLimit(dobDate.trim())) {
            familyEmailLayout.setVisibility(View.VISIBLE);
        }
        else {
            familyEmailLayout.setVisibility(View.GONE);
        }
    }

    private void sendLandingEvent() {
        // Sends the landing event with the sign-up screen name as its only parameter.
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(),
                AnalyticsUtility.Screens.SIGNUP_SCREEN.toString().toLowerCase());
        AnalyticsUtility.sendQuantumEvents(getString(R.string.landing_on_register), bundle, getActivity());
    }

    /**
     * Show success dialog by given message
     *
     * @param message message of dialog
     */
    private void showSuccessDialog(String message) {

        // The dialog cannot be cancelled; it is shown only while the fragment is added.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(activity.getResources().getString(R.string.app_name));
        builder.setMessage(message);
        // OK closes the dialog and leaves the screen; when the screen was opened from the hub
        // selection it also calls showHome.
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.onBackPressed();
                if (arguments != null && arguments.containsKey("navigation_from") && arguments.getString("navigation_from")
                        .equals("hub_selection_screen")) {
                    showHome();
                }
            }
        });
        Dialog dialog = builder.create();
        if (isAdded()) {
            dialog.show();
        }
    }

    /**
     * Blocks further input once the number without its phone code reaches 13 characters
     */
    private CharSequence filterMobileInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rejects a change by returning "" and accepts it unchanged by returning null. The length
        // is measured on the number already present, minus "code " or a bare code: with code "20"
        // and text "20 1234567890123" the remainder is 13 characters, so further typing is
        // refused, while deletions still apply because their source text is already empty.
        String phone = "";
        // Without a phoneCode the remainder stays "", so no limit is applied.
        if (phoneCode != null && !TextUtils.isEmpty(phoneCode)) {
            phone = mobileNumberField.getText().toString().trim().replace(phoneCode + " ", "").replace(phoneCode, "");
        }
        if (!TextUtils.isEmpty(phone) && phone.length() >= 13) {
            return "";
        }
        return null;
    }

    private void showLoginErrorDialog(String url) {
        // Does nothing once the fragment is detached, since the dialog needs an activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog cannot be cancelled, so the user must press OK, which calls onErrorDialogOk
        // and leaves the screen.
        builder.setMessage(getResource().getString(R.string.loggin_success_unable_to_redeem_point)).setCancelable(false)
                .setPositiveButton(getResource().getString(R.string.ok),
                        (dialog, id) -> SignUpFragment.this.onErrorDialogOk(dialog, id));
        AlertDialog alert = builder.create();
        alert.show();
        // Logged under the login screen as an alert rather than a toast.
        AnalyticsUtility.logError(getActivity(), getResource().getString(R.string.loggin_success_unable_to_redeem_point), "", "", "", url,
                AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", buildAnalyticsParams(null),
                AnalyticsUtility.ErrorType.Alert);

    }

    private Bundle buildLoginAnalyticsParams(LoginDataResponse loginData) {
        // Besides building the login event's parameters, it stores the response carrier code in
        // AppConstant.SELECTED_AFFILIATION, which buildAnalyticsParams reads whenever it is given
        // register data.
        Bundle b = new Bundle();
        try {
            b.putString(AnalyticsUtility.Events.Params.METHOD.toString().toLowerCase(),
                    AnalyticsUtility.Events.Params.values.EMAIL.toString().toLowerCase());
            b.putString(AnalyticsUtility.Events.Params.ACTION_FROM.toString().toLowerCase(),
                    AnalyticsUtility.Events.Params.values.EXTERNAL.toString().toLowerCase());
            b.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(),
                    "registration".toLowerCase());
            b.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());
            b.putString(AnalyticsUtility.Events.Params.LOCATION.toString().toLowerCase(), AppPrefence.INSTANCE.getCountryName());
            b.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(),
                    AnalyticsUtility.Screens.SIGNUP_SCREEN.toString().toLowerCase());
            if (loginData != null) {
                b.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), loginData.getCarrierCode());
                AppConstant.SELECTED_AFFILIATION = loginData.getCarrierCode();
                b.putString(AnalyticsUtility.Events.Params.SESSION_ID.toString().toLowerCase(), loginData.getSessionId());
                try {
                    // Available points default to "0.0" when the login has no loyalty details; a
                    // failure here is printed and the other parameters are kept.
                    b.putString(AnalyticsUtility.Events.Params.POINTS_AVAILABLE.toString().toLowerCase(),
                            loginData.getLoggedInLmsDetails() != null ?
                                    String.valueOf(loginData.getLoggedInLmsDetails().getAvailablePoints()) :
                                    String.valueOf(0.0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        return b;
    }

    private void sendLoginEvent(LoginDataResponse loginData) {
        // Sent once per successful login response, from both login2 and validateOtp.
        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.LOGIN,
                buildLoginAnalyticsParams(loginData));
    }

    private void sendSignUpEvent(RegisterData registerData) {
        // Sent only after a successful registration, with that response's session id.
        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.SIGN_UP, buildAnalyticsParams(registerData));
    }

    private Bundle buildAnalyticsParams(RegisterData registerData) {
        // With null register data, as every error log here passes, only the method, action source
        // and screen name are set; affiliation and session id are added only for the sign-up
        // event.
        Bundle b = new Bundle();
        try {
            b.putString(AnalyticsUtility.Events.Params.METHOD.toString().toLowerCase(),
                    AnalyticsUtility.Events.Params.values.EMAIL.toString().toLowerCase());
            b.putString(AnalyticsUtility.Events.Params.ACTION_FROM.toString().toLowerCase(),
                    b.getBoolean(AnalyticsUtility.Events.Params.values.BOOKING_FLOW.toString(), false) ?
                            AnalyticsUtility.Events.Params.values.BOOKING_FLOW.toString().toLowerCase() :
                            AnalyticsUtility.Events.Params.values.EXTERNAL.toString().toLowerCase());
            b.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(),
                    AnalyticsUtility.Screens.SIGNUP_SCREEN.toString().toLowerCase());
            if (registerData != null) {
                b.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), AppConstant.SELECTED_AFFILIATION);
                b.putString(AnalyticsUtility.Events.Params.SESSION_ID.toString().toLowerCase(), registerData.getSessionId());
            }
            return b;
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            return b;
        }
    }

    private SIgnUpLmsDetails buildLmsDetailsIfChecked() {
        // Returns null when the loyalty box is unticked, which onClick reads as registering
        // without loyalty.
        SIgnUpLmsDetails lmsDetails = null;
        if (airRewardsCheckBox.isChecked()) {
            lmsDetails = buildLmsDetails();
        }
        return lmsDetails;
    }

    private void onLoginSuccess(String sessionId, LoggedInCustomerDetails loggedInCustomerDetails) {
        // Requires "tologin" in the arguments. Flows "2" and "4" also replace the global session
        // id; every flow stores the login data, the typed credentials and the logged-in flag.
        String loginFrom = arguments.getString("tologin");
        if (loginFrom.equalsIgnoreCase("2") || loginFrom.equalsIgnoreCase("4")) {
            AppConstant.SESSIONID = sessionId;
        }
        AppPrefence.INSTANCE.setLoginData("LOGIN_DATA", loggedInCustomerDetails);
        AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
        AppPrefence.INSTANCE.setUserPassword("user_password", passwordField.getText().toString().trim());
        AppPrefence.INSTANCE.setUserEmail("user_email", emailField.getText().toString().trim());
        // Flags the credit data for reloading once the user is logged in.
        AppConstant.CREDIT_CHANGE = true;
        // The broadcast carries LOGIN_FROM as "2", "4" or "1" for any other flow, plus the
        // "loginDone" marker.
        final Intent intent = new Intent("myBroadcast");
        if (loginFrom.equalsIgnoreCase("2")) {
            intent.putExtra("LOGIN_FROM", "2");
        }
        else if (loginFrom.equalsIgnoreCase("4")) {
            intent.putExtra("LOGIN_FROM", "4");
        }
        else {
            intent.putExtra("LOGIN_FROM", "1");
        }
        intent.putExtra("loginDone", "loginDone");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // Leaves the screen before the booking refresh, which is posted to run 50 ms later and
        // assumes the host activity is a MainActivity.
        activity.onBackPressed();
        // Marks that this login came from the sign-up page; checkLoggedIn does not set this flag.
        AppConstant.isLoginFromSignupPage = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) activity).refreshBookingData();
            }
        }, 50);
    }

    private void showOtpDialog(String otpMessage, final String email) {
        // Not cancelable, so the only ways out are OK with an accepted code or Cancel, which
        // leaves the account registered but not logged in.
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_otp);
        TextView msgTextView = dialog.findViewById(R.id.text_msg);
        msgTextView.setText(otpMessage);
        TextView cancelButtonTextView = dialog.findViewById(R.id.btn_cancel);
        TextView okButtonTextView = dialog.findViewById(R.id.btn_ok);
        CustomEditText otpEditText = dialog.findViewById(R.id.et_otp);
        CustomTextView errorTextView = dialog.findViewById(R.id.error_text_msg);
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the code clears both the inline error and the error text.
                otpEditText.setError(null);
                errorTextView.setVisibility(View.GONE);
            }
        });
        okButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code shows the error text without a request; otherwise the code, the
                // email passed in and the current password field go to validateOtp together with
                // this dialog so it can be closed or marked.
                if (!otpEditText.getText().toString().isEmpty()) {
                    validateOtp(otpEditText.getText().toString(), email, passwordField.getText().toString(), dialog);
                }
                else {
                    errorTextView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Cancel only dismisses the dialog; nothing is stored.
        cancelButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void validateOtp(String otpValue, String userEmail, String password, final Dialog otpDialog) {
        activity.showProgressBar();
        OtpValidateRequest.OtpValidateData dataModel;
        // The session id is sent only when login2 received one from the server.
        if (!usingDefaultSession) {
            dataModel =
                    new OtpValidateRequest.OtpValidateData(otpValue, userEmail, password, AppConstant.CARRIER_CODE_FOR_API, AppConstant.SESSIONID);
        }
        else {
            dataModel = new OtpValidateRequest.OtpValidateData(otpValue, userEmail, password, AppConstant.CARRIER_CODE_FOR_API);
        }

        final OtpValidateRequest otpRequestModel = new OtpValidateRequest(dataModel);
        ApiClientNew.getRequest().otpValidateRequest(otpRequestModel).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(retrofit2.Call<LoginResponse> call, retrofit2.Response<LoginResponse> response) {
                activity.hideProgressBar();
                LoginResponse otpResponseModel = response.body();
                // A 200 response with a successful body stores the same login state as login2 and
                // finishes with onLoginSuccess rather than another login check.
                if (response.code() == 200) {
                    if (otpResponseModel != null) {
                        LoginDataResponse loginResponse = otpResponseModel.getData();
                        if (loginResponse.isSuccess()) {
                            // Done before any state is stored, on the successful path only.
                            Utility.getSecureIdKeyFromResponseHeaders(response);
                            sendLoginEvent(loginResponse);
                            String loginFrom = arguments.getString("tologin");
                            if (otpResponseModel.getData() != null && otpResponseModel.getData().getCarrierCode() != null) {
                                // In flow "4" a response carrier code different from
                                // AppConstant.CARRIER_CODE_FOR_API stops here with the error
                                // dialog, before anything is stored.
                                if (loginFrom.equalsIgnoreCase("4")) {
                                    if (!otpResponseModel.getData()
                                            .getCarrierCode()
                                            .equalsIgnoreCase(AppConstant.CARRIER_CODE_FOR_API)) {
                                        showLoginErrorDialog(response.raw().request().url().toString());
                                        return;
                                    }
                                }
                            }
                            String sessionId = otpResponseModel.getData().getSessionId();
                            // A missing session id falls back to AppConstant.SESSIONID without
                            // being saved; a returned one is saved under "SESSIONID".
                            if (sessionId == null) {
                                sessionId = AppConstant.SESSIONID;
                            }
                            else {
                                AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                            }
                            if (otpResponseModel.getData() != null) {
                                // When the response has no carrier code, the stored one is copied
                                // into it before the response is saved.
                                if (otpResponseModel.getData().getCarrierCode() == null) {
                                    if (AppPrefence.INSTANCE.getString("user_carrier_code") != null
                                            && !AppPrefence.INSTANCE.getString("user_carrier_code").equals("")) {
                                        otpResponseModel.getData()
                                                .setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
                                    }
                                }
                                AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", otpResponseModel.getData());
                            }
                            // The total credit is stored twice, as the customer's credit and as
                            // the selected credit.
                            if (otpResponseModel.getData().getTotalCustomerCredit() != null) {
                                String totalCredit = "" + otpResponseModel.getData().getTotalCustomerCredit();
                                AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", totalCredit);
                                AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", totalCredit);
                            }
                            if (otpResponseModel.getData().getLoggedInLmsDetails() == null) {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails",
                                        otpResponseModel.getData().getLoggedInLmsDetails());
                            }
                            else {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails",
                                        otpResponseModel.getData().getLoggedInLmsDetails());
                            }
                            // The stored carrier code becomes the response's code, or
                            // AppConstant.CARRIER_CODE_FOR_API when it is empty.
                            if (AppUtils.hasValue(otpResponseModel.getData().getCarrierCode())
                                    && !otpResponseModel.getData().getCarrierCode().equals("")) {
                                AppPrefence.INSTANCE.setString("user_carrier_code", otpResponseModel.getData().getCarrierCode());
                            }
                            else {
                                AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIER_CODE_FOR_API);
                            }
                            // The OTP dialog is dismissed before onLoginSuccess leaves the screen.
                            if (otpDialog != null) {
                                otpDialog.dismiss();
                            }
                            onLoginSuccess(sessionId, otpResponseModel.getData().getLoggedInCustomerDetails());
                        }
                        else {

                            // An unsuccessful body reports its first message, else its first
                            // error, else the parsed generic description; the dialog stays open
                            // for another attempt.
                            if (!loginResponse.getMessages().isEmpty()) {
                                activity.showToast(loginResponse.getMessages().get(0));
                                AnalyticsUtility.logError(getActivity(), loginResponse.getMessages().get(0),
                                        otpResponseModel.getMessage().getTitle(), otpResponseModel.getMessage().getDescription(),
                                        "", call.request().url().toString(),
                                        AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                        "", buildAnalyticsParams(null),
                                        AnalyticsUtility.ErrorType.Toast);
                            }
                            else if (loginResponse.getErrors() != null && loginResponse.getErrors().size() > 0) {
                                activity.showToast(loginResponse.getErrors().get(0));
                                AnalyticsUtility.logError(getActivity(), "", otpResponseModel.getMessage().getTitle(),
                                        otpResponseModel.getMessage().getDescription(),
                                        loginResponse.getErrors().get(0),
                                        call.request().url().toString(),
                                        AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                        "", buildAnalyticsParams(null),
                                        AnalyticsUtility.ErrorType.Toast);
                            }
                            else {
                                String errorMsg =
                                        NetworkError.getErrorMessageUserDescription(otpResponseModel.toStringNew());
                                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                        NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                        response.raw().request().url().toString(),
                                        AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                        "", buildAnalyticsParams(null),
                                        AnalyticsUtility.ErrorType.Toast);
                                activity.showToast(errorMsg);
                            }
                        }
                    }
                    else {
                        // A 200 with no body reports the error body, and only while the fragment
                        // is still added.
                        if (response.errorBody() != null) {
                            try {
                                if (isAdded()) {
                                    String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                    AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                            NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                            response.raw().request().url().toString(),
                                            AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                            "", buildAnalyticsParams(null),
                                            AnalyticsUtility.ErrorType.Toast);
                                    activity.showToast(errorMsg);
                                }
                            } catch (IOException e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                    }
                }
                else if (response.code() == 401 && response.errorBody() != null
                        || response.code() == 500 && response.errorBody() != null) {
                    // For 401 and 500 the dialog's error text is shown instead of a toast, so the
                    // user can type the code again; other error statuses do the same after
                    // logging.
                    try {
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        otpDialog.findViewById(R.id.error_text_msg).setVisibility(View.VISIBLE);

                        AnalyticsUtility.logError(getActivity(), errorMsg, "", "", "",
                                call.request().url().toString(),
                                AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                "", buildAnalyticsParams(null),
                                AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (response.errorBody() != null) {
                    try {
                        NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                "", buildAnalyticsParams(null),
                                AnalyticsUtility.ErrorType.Toast);
                        otpDialog.findViewById(R.id.error_text_msg).setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<LoginResponse> call, Throwable t) {
                // Transport failure: the throwable's message is shown as a toast and logged, and
                // the dialog stays open.
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "",
                        "",
                        call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN,
                        "registration".toLowerCase(), "", buildAnalyticsParams(null),
                        AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * @param email login id
     * @param details logged in customer details
     * @param sessionId session id
     */
    private void checkLoggedIn(String email, LoggedInCustomerDetails details, String sessionId) {
        // Confirms with the server that the login with this session id is active before storing
        // anything.
        activity.showProgressBar();
        // The login email is also attached to crash reports as a custom key.
        FirebaseCrashlytics.getInstance().setCustomKey("USER_EMAIL", email);
        final LogedInCheckRequest logedInCheckRequest = new LogedInCheckRequest();
        final LogedInCheckRequest.LogedInDataModel logedInDataModel = new LogedInCheckRequest.LogedInDataModel();
        logedInDataModel.setApp(Utility.getAppInfo());
        logedInDataModel.setLoginId(email);
        logedInDataModel.setSessionId(sessionId);
        logedInDataModel.setTransactionId(null);
        // The request uses the carrier code stored by the login step that called this method.
        String carrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        logedInDataModel.setCarrierCode(carrierCode);
        logedInCheckRequest.setDataModel(logedInDataModel);
        ApiClientNew.getRequest().checkCustomerLogIn(logedInCheckRequest).enqueue(new Callback<LogedInCheckResponse>() {
            @Override
            public void onResponse(final Call<LogedInCheckResponse> call, Response<LogedInCheckResponse> response) {
                activity.hideProgressBar();
                LogedInCheckResponse checkResponse = response.body();
                if (checkResponse != null) {
                    LogedInCheckData checkData = checkResponse.getData();
                    // Only a successful response that reports the customer as logged in is
                    // accepted.
                    if (checkData.isSuccess() && checkData.isCustomerLoggedIn()) {
                        // The accepted path stores the session, login data, credentials and
                        // transaction id and broadcasts the same way as onLoginSuccess, then
                        // leaves the screen.
                        String loginFrom = arguments.getString("tologin");
                        if (loginFrom.equalsIgnoreCase("2") || loginFrom.equalsIgnoreCase("4")) {
                            AppConstant.SESSIONID = sessionId;
                        }
                        AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                        AppPrefence.INSTANCE.setLoginData("LOGIN_DATA", details);
                        AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
                        AppPrefence.INSTANCE.setUserPassword("user_password", passwordField.getText().toString().trim());
                        AppPrefence.INSTANCE.setUserEmail("user_email", emailField.getText().toString().trim());
                        // The transaction id is replaced only when the response carries one.
                        if (AppUtils.hasValue(checkData.getTransactionId())) {
                            AppConstant.TRANSACTIONID = checkData.getTransactionId();
                        }
                        AppConstant.CREDIT_CHANGE = true;
                        final Intent intent = new Intent("myBroadcast");
                        if (loginFrom.equalsIgnoreCase("2")) {
                            intent.putExtra("LOGIN_FROM", "2");
                        }
                        else if (loginFrom.equalsIgnoreCase("4")) {
                            intent.putExtra("LOGIN_FROM", "4");
                        }
                        else {
                            intent.putExtra("LOGIN_FROM", "1");
                        }
                        intent.putExtra("loginDone", "loginDone");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        activity.onBackPressed();
                        // The booking refresh is posted 50 ms after the back navigation and
                        // assumes the host activity is a MainActivity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) activity).refreshBookingData();
                            }
                        }, 50);
                    }
                    else {
                        // Otherwise the user is told to log in again and stays on this screen.
                        activity.showToast(activity.getResources().getString(R.string.seems_not_login_please_login_again));
                        AnalyticsUtility.logError(getActivity(), getString(R.string.seems_not_login_please_login_again),
                                "", "",
                                "", call.request().url().toString(),
                                AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
                    }
                }
            }

            @Override
            public void onFailure(final Call<LogedInCheckResponse> call, Throwable t) {
                // A non-JSON response is treated as a captcha challenge: the pending email,
                // session id and customer details go into arguments and the captcha dialog is
                // shown; its result reaches onCaptchaResult, which repeats this check once. The
                // progress bar is not hidden on this path.
                if (t instanceof NonJsonResponseException) {
                    arguments.putString("check_logged_in_session", sessionId);
                    arguments.putString("check_logged_in_email", email);
                    arguments.putSerializable("logged_in_customer_details", details);
                    Utility.showCaptchaDialog(getChildFragmentManager(), t, arguments);
                }
                else {
                    // Any other failure hides progress and logs without a toast.
                    activity.hideProgressBar();
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "",
                            call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                            "", buildAnalyticsParams(null));
                }
            }
        });
    }

    private void updateLmsProfile(final SIgnUpLmsDetails lmsDetails, final boolean isLmsCheckboxChecked,
            final UpdateProfileCustomer updateProfileCustomer) {
        // Sent after a successful profile update for a user joining the loyalty programme; it
        // carries customerId, the stored session and carrier code and the built details, and on
        // success finishes through updateLoginData.
        activity.showProgressBar();
        final UpdateLmsProfileDataModel updateProfileDataModel =
                new UpdateLmsProfileDataModel(customerId, null, AppPrefence.INSTANCE.getString("SESSIONID"),
                        AppPrefence.INSTANCE.getString("user_carrier_code"), lmsDetails);
        updateProfileDataModel.setApp(Utility.getAppInfo());
        LmsProfileUpdateRequest lmsProfileUpdateRequest = new LmsProfileUpdateRequest(updateProfileDataModel);
        request.updateLmsUserProfile(lmsProfileUpdateRequest).enqueue(new Callback<UpdateLmsUserResponse>() {
            @Override
            public void onResponse(Call<UpdateLmsUserResponse> call, Response<UpdateLmsUserResponse> response) {
                activity.hideProgressBar();
                UpdateLmsUserResponse updateLmsUserResponse = response.body();
                if (updateLmsUserResponse != null) {
                    LmsUpdateData lmsUpdateData = updateLmsUserResponse.getData();
                    // Only a successful result saves the new values and leaves the screen.
                    if (lmsUpdateData.isSuccess()) {
                        updateLoginData(updateProfileCustomer);
                    }
                    else {
                        activity.hideProgressBar();
                        // Reports the first error, else the first message, else the parsed generic
                        // description; the profile update has already succeeded when this runs.
                        if (!lmsUpdateData.getErrors().isEmpty()) {
                            Toast.makeText(activity, lmsUpdateData.getErrors().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(),
                                    lmsUpdateData.getMessages().isEmpty() ? "" : lmsUpdateData.getMessages().get(0),
                                    updateLmsUserResponse.getMessage().getTitle(), updateLmsUserResponse.getMessage().getDescription(),
                                    lmsUpdateData.getErrors().get(0), response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                    "", buildAnalyticsParams(null),
                                    AnalyticsUtility.ErrorType.Toast);
                        }
                        else if (!lmsUpdateData.getMessages().isEmpty()) {
                            Toast.makeText(activity, lmsUpdateData.getMessages().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(), lmsUpdateData.getMessages().get(0),
                                    updateLmsUserResponse.getMessage().getTitle(), updateLmsUserResponse.getMessage().getDescription(),
                                    "", response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                    "", buildAnalyticsParams(null),
                                    AnalyticsUtility.ErrorType.Toast);
                        }
                        else {
                            String errorMsg = NetworkError.getErrorMessageUserDescription(updateLmsUserResponse.toStringNew());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                    "", buildAnalyticsParams(null),
                                    AnalyticsUtility.ErrorType.Toast);
                            activity.showToast(errorMsg);
                        }
                    }
                }
                else {
                    // A null body falls back to the error body for the toast.
                    activity.hideProgressBar();
                    try {
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.SIGNUP_SCREEN, "",
                                "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(errorMsg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateLmsUserResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                        AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration".toLowerCase(),
                        "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    private void validateLmsProfile(final SIgnUpLmsDetails lmsDetails, final boolean isLmsCheckboxChecked, final String typeOfFlow) {
        activity.showProgressBar();
        // Uses the stored carrier code, falling back to AppConstant.CARRIRCODE when none is
        // stored.
        final String carrierCode;
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getString("user_carrier_code"))) {
            carrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        }
        else {
            carrierCode = AppConstant.CARRIRCODE;
        }
        // Sends the typed email and names together with the head-of-family and referral emails
        // taken from the built details.
        final LmsValidationDataModel lmsDataModel =
                new LmsValidationDataModel(carrierCode, emailField.getText().toString(), firstNameField.getText().toString(),
                        lastNameField.getText().toString(), true, null, AppPrefence.INSTANCE.getString("SESSIONID"),
                        lmsDetails.getHeadOFEmailId(), lmsDetails.getRefferedEmail());
        lmsDataModel.setApp(Utility.getAppInfo());
        final LmsValidationRequest lmsValidationRequest = new LmsValidationRequest(lmsDataModel);
        request.updateLmsProfileValidation(lmsValidationRequest).enqueue(new Callback<LmsValidationResponse>() {
            @Override
            public void onResponse(Call<LmsValidationResponse> call, Response<LmsValidationResponse> response) {
                activity.hideProgressBar();
                final LmsValidationResponse lmsValidationResponse = response.body();
                if (lmsValidationResponse != null) {
                    LmsValidationData lmsValidationData = lmsValidationResponse.getData();
                    if (lmsValidationData.isSuccess()) {
                        // Success continues the flow that called it: "1" registers, any other
                        // value updates the profile, both with the same details and flag.
                        if (typeOfFlow.equalsIgnoreCase("1")) {
                            registerNewUser(lmsDetails, isLmsCheckboxChecked);
                        }
                        else {
                            updateProfile(lmsDetails, isLmsCheckboxChecked);
                        }
                    }
                    else {
                        activity.hideProgressBar();
                        // On rejection nothing is registered or updated and the form stays as
                        // typed.
                        if (!lmsValidationData.getErrors().isEmpty()) {
                            Toast.makeText(activity, lmsValidationData.getErrors().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(),
                                    lmsValidationData.getMessages().isEmpty() ? "" : lmsValidationData.getMessages().get(0),
                                    lmsValidationResponse.getMessage().getTitle(), lmsValidationResponse.getMessage().getDescription(),
                                    lmsValidationData.getErrors().get(0), response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                    "", buildAnalyticsParams(null),
                                    AnalyticsUtility.ErrorType.Toast);
                        }
                        else if (!lmsValidationData.getMessages().isEmpty()) {
                            Toast.makeText(activity, lmsValidationData.getMessages().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(), lmsValidationData.getMessages().get(0),
                                    lmsValidationResponse.getMessage().getTitle(), lmsValidationResponse.getMessage().getDescription(),
                                    "", response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                    "", buildAnalyticsParams(null),
                                    AnalyticsUtility.ErrorType.Toast);
                        }
                        else {
                            String errorMsg = NetworkError.getErrorMessageUserDescription(lmsValidationResponse.toStringNew());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                    "", buildAnalyticsParams(null),
                                    AnalyticsUtility.ErrorType.Toast);
                            activity.showToast(errorMsg);
                        }
                    }
                }
                else {
                    // A null body falls back to the error body for the toast.
                    activity.hideProgressBar();
                    try {
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.SIGNUP_SCREEN, "",
                                "", null, AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(errorMsg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<LmsValidationResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                        AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration".toLowerCase(),
                        "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * The mobile number as typed, less the country's phone code; as typed while no country is chosen.
     */
    private String mobileNumberWithoutPhoneCode() {
        // With code "20" and text "20 123456789" this returns "123456789"; a field holding only
        // "20 " returns "".
        if (phoneCode != null) {
            return mobileNumberField.getText().toString().replace(phoneCode + " ", "").replace(phoneCode, "").trim();
        }
        return mobileNumberField.getText().toString();
    }

    /**
     * Profile update api
     *
     * @param isLmsCheckboxChecked whether the loyalty details are sent
     */
    private void updateProfile(SIgnUpLmsDetails lmsDetails, final boolean isLmsCheckboxChecked) {
        activity.showProgressBar();

        // An empty birth date is sent as "", otherwise it is converted from the displayed format
        // to the server format.
        String dob;
        if (!AppUtils.hasValue(dobView.getText().toString().trim())) {
            dob = "";
        }
        else {
            dob = DateTimeUtility.convertDateInToServerDate(dobView.getText().toString().trim());
        }
        // The stripped number's first two digits become the area code and the rest the number:
        // "123456789" gives area "12" and number "3456789".
        String mobileNumber = mobileNumberWithoutPhoneCode();
        String areaCode = "";
        String number = "";
        // Two characters or fewer leave both the area code and the number empty.
        if (AppUtils.hasValue(mobileNumber)) {
            if (mobileNumber.length() > 2) {
                areaCode = mobileNumber.substring(0, 2);
                number = mobileNumber.substring(2);
            }
        }
        // The country code is taken from the hidden code box, which the country picker and
        // populateProfile keep equal to phoneCode.
        UpdateMobileNumber contactMobileNumber = new UpdateMobileNumber(number, areaCode, mobileCodeField.getText().toString());
        // A blank zip code is sent as null; the address and city go as typed.
        UpdateProfileAddress updateProfileAddress = new UpdateProfileAddress(
                AppUtils.hasValue(zipCodeField.getText().toString().trim()) ? zipCodeField.getText().toString().trim() : null,
                addressField.getText().toString(), "", cityField.getText().toString());
        // The email fills two slots of the contact, both from the locked email field.
        UpdateProfileCustomerContact updateProfileCustomerContact =
                new UpdateProfileCustomerContact(null, updateProfileAddress, null, emailField.getText().toString(), contactMobileNumber, null,
                        null, null, emailField.getText().toString());
        // The stored password is resent only when the profile carried one; the promo box gives the
        // marketing flag.
        final UpdateProfileCustomer updateProfileCustomer =
                new UpdateProfileCustomer(dob, lastNameField.getText().toString(), title, customerId, nationalityCode,
                        updateProfileCustomerContact, countryCode, firstNameField.getText().toString(),
                        !TextUtils.isEmpty(customerPassword) ? customerPassword : null, promoEmailCheckBox.isChecked());
        // The loyalty details and flag travel with the profile update, using the stored carrier
        // code and session id.
        UpdateProfileDataModel updateProfileDataModel = new UpdateProfileDataModel(updateProfileCustomer,
                AppPrefence.INSTANCE.getString("user_carrier_code"), AppPrefence.INSTANCE.getString("SESSIONID"),
                lmsDetails, isLmsCheckboxChecked);
        updateProfileDataModel.setApp(Utility.getAppInfo());
        final UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest(updateProfileDataModel);
        request.updateUser(updateProfileRequest).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                activity.hideProgressBar();
                RegisterResponse registerResponse = response.body();
                if (registerResponse != null) {
                    RegisterData registerData = registerResponse.getData();
                    // On success the user's details go to the email-unification call, where
                    // Integer.parseInt("0") is simply 0.
                    if (registerData.getSuccess()) {
                        String insiderName = String.format("%s %s", firstNameField.getText().toString(), lastNameField.getText().toString());
                        setUserInsiderEmailUnification(emailField.getText().toString(), promoEmailCheckBox.isChecked(),
                                Integer.parseInt("0"), mobileNumberField.getText().toString(), insiderName);

                        // update lms profile api
                        if (lmsDetails != null && !hasLmsDetails) {
                            // A new loyalty joiner gets the separate loyalty update, which calls
                            // updateLoginData on success.
                            updateLmsProfile(lmsDetails, isLmsCheckboxChecked, updateProfileCustomer);
                        }
                        else {
                            // Everyone else, including existing members, saves and leaves at once.
                            updateLoginData(updateProfileCustomer);
                        }
                    }

                    else {
                        // Reports the first error, else the first message, else the parsed generic
                        // description.
                        if (!registerData.getErrors().isEmpty()) {
                            Toast.makeText(activity, registerData.getErrors().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(),
                                    registerData.getMessages().isEmpty() ? "" : registerData.getMessages().get(0),
                                    registerResponse.getMessage().getTitle(), registerResponse.getMessage().getDescription(),
                                    registerData.getErrors().get(0), response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                    "", buildAnalyticsParams(null),
                                    AnalyticsUtility.ErrorType.Toast);
                        }
                        else if (!registerData.getMessages().isEmpty()) {
                            Toast.makeText(activity, registerData.getMessages().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(), registerData.getMessages().get(0),
                                    registerResponse.getMessage().getTitle(), registerResponse.getMessage().getDescription(),
                                    "", response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                    "", buildAnalyticsParams(null),
                                    AnalyticsUtility.ErrorType.Toast);
                        }
                        else {
                            String errorMsg = NetworkError.getErrorMessageUserDescription(registerResponse.toStringNew());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                    "", buildAnalyticsParams(null),
                                    AnalyticsUtility.ErrorType.Toast);
                            activity.showToast(errorMsg);
                        }
                    }
                }
                else {
                    // A null body falls back to the error body for the toast.
                    try {
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                "", buildAnalyticsParams(null),
                                AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(errorMsg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "",
                        call.request().url().toString(), AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration".toLowerCase(),
                        "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * Register new user
     *
     * @param isLmsCheckboxChecked whether the loyalty details are sent
     */
    private void registerNewUser(SIgnUpLmsDetails lmsDetails, final boolean isLmsCheckboxChecked) {
        // The security question is read from the spinner only when its row is visible; otherwise
        // an empty string is sent.
        String securityQuest = "";
        if (securityQuestionLayout.getVisibility() == View.VISIBLE) {
            securityQuest = securityQuestionSpinner.getSelectedItem().toString();
        }
        final String CustomerStatus = "FSDFS";
        activity.showProgressBar();

        // The fax number is sent with phoneCode as its code.
        final Fax fax = new Fax(phoneCode, faxField.getText().toString());
        // Same split as updateProfile: "123456789" gives area "12" and number "3456789".
        String mobileNumber = mobileNumberWithoutPhoneCode();
        String areaCode = "";
        String number = "";
        if (AppUtils.hasValue(mobileNumber)) {
            if (mobileNumber.length() > 2) {
                areaCode = mobileNumber.substring(0, 2);
                number = mobileNumber.substring(2);
            }
        }
        MobileNumber contactMobileNumber;
        // When the number part comes out empty all three parts are sent empty, so a field reading
        // "20 12" sends an empty mobile.
        if (!number.isEmpty()) {
            contactMobileNumber = new MobileNumber(number, areaCode, phoneCode);
        }
        else {
            contactMobileNumber = new MobileNumber("", "", "");
        }
        // The address is sent as one street line plus the city.
        SignUpAddress address = new SignUpAddress(addressField.getText().toString(), "", cityField.getText().toString());
        SignUpCustomerContact signUpCustomerContact =
                new SignUpCustomerContact(fax, address, emailField.getText().toString(), contactMobileNumber, null,
                        alternateEmailField.getText().toString());
        // The customer carries customerQuestionnaires as built in initViews, the gender string and
        // the promo flag.
        SignUpRequestCustomer signUpRequestCustomer = new SignUpRequestCustomer(lastNameField.getText().toString(), title,
                emailField.getText().toString(), nationalityCode, signUpCustomerContact, countryCode, firstNameField.getText().toString(),
                passwordField.getText().toString(), securityQuest, securityAnswerField.getText().toString(), customerStatus,
                customerQuestionnaires, gender, promoEmailCheckBox.isChecked());

        // Loyalty details and the isLmsCheckboxChecked flag travel together; registration without
        // loyalty sends null and false.
        SignUpRequestDataModel signUpRequestDataModel =
                new SignUpRequestDataModel(signUpRequestCustomer, AppConstant.CARRIER_CODE_FOR_API, isLmsCheckboxChecked, CustomerStatus, null,
                        lmsDetails);
        signUpRequestDataModel.setApp(Utility.getAppInfo());
        SignUpRequest signUpRequest = new SignUpRequest(signUpRequestDataModel);
        request.newUserRegistration(signUpRequest).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                activity.hideProgressBar();
                RegisterResponse registerResponse = response.body();
                if (registerResponse != null) {
                    // Besides a body, the message code must be "200"; otherwise the error body, or
                    // the body itself when there is none, supplies the message.
                    if (registerResponse.getMessage().getCode().equalsIgnoreCase("200")) {

                        RegisterData registerData = registerResponse.getData();
                        if (registerData.getSuccess()) {
                            // The sign-up event is sent before deciding how the session continues.
                            sendSignUpEvent(registerData);
                            String insiderName = String.format("%s %s", firstNameField.getText().toString(), lastNameField.getText().toString());
                            setUserInsiderEmailUnification(emailField.getText().toString(), promoEmailCheckBox.isChecked(),
                                    Integer.parseInt("0"), mobileNumberField.getText().toString(), insiderName);
                            // When app data is present and the carrier's OTP setting is a value
                            // other than "ANDROID", the user only sees a success dialog and is not
                            // logged in; when the setting is "ANDROID" or missing, login2 logs the
                            // new user in with the typed credentials.
                            if (AirArebiaApplication.getAppContext().getAppData() != null
                                    && AirArebiaApplication.getAppContext().getAppData().getData() != null && Utility.getEnableDisableOtp(
                                    AppConstant.CARRIER_CODE_FOR_API) != null && !Utility.getEnableDisableOtp(AppConstant.CARRIER_CODE_FOR_API)
                                    .equalsIgnoreCase("ANDROID")) {
                                // The dialog text depends on whether the loyalty box is ticked.
                                if (airRewardsCheckBox.isChecked()) {
                                    showSuccessDialog(activity.getResources().getString(R.string.success_signup));
                                }
                                else {
                                    showSuccessDialog(activity.getResources().getString(R.string.success_signup_lms));
                                }
                            }
                            else {
                                login2(emailField.getText().toString().trim(), passwordField.getText().toString().trim());
                            }
                            // The registration event is tracked after either branch.
                            InsiderUtility.trackEvent("registration_success");

                        }
                        else {
                            // Reports the first error, else the first message, else the parsed
                            // generic description.
                            if (!registerData.getErrors().isEmpty()) {
                                Toast.makeText(activity, registerData.getErrors().get(0), Toast.LENGTH_SHORT).show();
                                AnalyticsUtility.logError(getActivity(),
                                        registerData.getMessages().isEmpty() ? "" : registerData.getMessages().get(0),
                                        registerResponse.getMessage().getTitle(), registerResponse.getMessage().getDescription(),
                                        registerData.getErrors().get(0), response.raw().request().url().toString(),
                                        AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                        "", buildAnalyticsParams(null),
                                        AnalyticsUtility.ErrorType.Toast);
                            }
                            else if (!registerData.getMessages().isEmpty()) {
                                Toast.makeText(activity, registerData.getMessages().get(0), Toast.LENGTH_SHORT).show();
                                AnalyticsUtility.logError(getActivity(), registerData.getMessages().get(0),
                                        registerResponse.getMessage().getTitle(), registerResponse.getMessage().getDescription(),
                                        "", response.raw().request().url().toString(),
                                        AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                        "", buildAnalyticsParams(null),
                                        AnalyticsUtility.ErrorType.Toast);
                            }
                            else {
                                String errorMsg = NetworkError.getErrorMessageUserDescription(registerResponse.toStringNew());
                                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                        NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                        response.raw().request().url().toString(),
                                        AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                        "", buildAnalyticsParams(null),
                                        AnalyticsUtility.ErrorType.Toast);
                                activity.showToast(errorMsg);
                            }
                        }
                    }
                    else {
                        try {
                            String errorMsg = NetworkError.getErrorMessageUserDescription(
                                    response.errorBody() == null ? registerResponse.toStringNew() : response.errorBody().string());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration",
                                    "", buildAnalyticsParams(null),
                                    AnalyticsUtility.ErrorType.Toast);
                            activity.showToast(errorMsg);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                }
                else {
                    // A null body falls back to the error body for the toast.
                    try {
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.SIGNUP_SCREEN, "",
                                "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(errorMsg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                        AnalyticsUtility.Screens.SIGNUP_SCREEN, "registration".toLowerCase(),
                        "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * When user sign up , the same user login api calls
     *
     * @param email login id
     * @param password password
     */
    private void login2(String email, String password) {
        // Flows "2" and "4" send the current AppConstant.SESSIONID with the credentials; other
        // flows log in without one.
        activity.showProgressBar();
        LoginRequest.LoginData loginData;
        if (arguments.getString("tologin").equalsIgnoreCase("2") || arguments.getString("tologin").equalsIgnoreCase("4")) {
            loginData = new LoginRequest.LoginData(email, password, AppConstant.CARRIER_CODE_FOR_API, AppConstant.SESSIONID,
                    Utility.getAppInfo(), null);
        }
        else {
            loginData = new LoginRequest.LoginData(email, password, AppConstant.CARRIER_CODE_FOR_API, Utility.getAppInfo(), null);
        }
        final LoginRequest loginRequest = new LoginRequest(loginData);
        ApiClientNew.getRequest().loginRequest(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {
                activity.hideProgressBar();
                LoginResponse loginResponse = response.body();
                if (response.code() == 200) {
                    if (loginResponse != null) {
                        LoginDataResponse loginData = loginResponse.getData();
                        // Only a successful body stores anything.
                        if (loginData.isSuccess()) {
                            Utility.getSecureIdKeyFromResponseHeaders(response);
                            sendLoginEvent(loginData);
                            String loginFrom = arguments.getString("tologin");
                            // In flow "4" a response carrier code different from
                            // AppConstant.CARRIER_CODE_FOR_API shows the error dialog and stops
                            // before anything is stored.
                            if (loginFrom.equalsIgnoreCase("4")) {
                                if (!loginResponse.getData().getCarrierCode().equalsIgnoreCase(AppConstant.CARRIER_CODE_FOR_API)) {
                                    showLoginErrorDialog(response.raw().request().url().toString());
                                    return;
                                }
                            }
                            String sessionId = loginResponse.getData().getSessionId();
                            // Falls back to AppConstant.SESSIONID, saves it, and records the
                            // fallback in usingDefaultSession, which validateOtp reads.
                            if (sessionId == null) {
                                sessionId = AppConstant.SESSIONID;
                                AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                                usingDefaultSession = true;
                            }
                            else {
                                sessionId = loginResponse.getData().getSessionId();
                                AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                                usingDefaultSession = false;
                            }
                            if (loginResponse.getData() != null) {
                                AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", loginResponse.getData());
                            }
                            // The total credit is stored twice, as the customer's credit and as
                            // the selected credit.
                            if (loginResponse.getData().getTotalCustomerCredit() != null) {
                                String totalCredit = "" + loginResponse.getData().getTotalCustomerCredit();
                                AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", totalCredit);
                                AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", totalCredit);
                            }
                            if (loginResponse.getData().getLoggedInLmsDetails() == null) {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails",
                                        loginResponse.getData().getLoggedInLmsDetails());
                            }
                            else {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails",
                                        loginResponse.getData().getLoggedInLmsDetails());
                            }
                            // The stored carrier code becomes the response's, or
                            // AppConstant.CARRIRCODE when it is empty.
                            if (loginResponse.getData().getCarrierCode() != null && !loginResponse.getData().getCarrierCode().equals("")) {
                                AppPrefence.INSTANCE.setString("user_carrier_code", loginResponse.getData().getCarrierCode());
                            }
                            else {
                                AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);
                            }
                            // Without an OTP requirement the session is confirmed through
                            // checkLoggedIn; otherwise the OTP dialog takes over and validateOtp
                            // finishes the login.
                            if (!loginResponse.getData().getOtpRequired()) {
                                checkLoggedIn(email, loginResponse.getData().getLoggedInCustomerDetails(), sessionId);
                            }
                            else {
                                showOtpDialog(getResource().getString(R.string.otp_heading_message), email);
                            }
                        }

                        else {
                            // Reports the first message, else the first error, else the parsed
                            // generic description.
                            if (!loginData.getMessages().isEmpty()) {
                                activity.showToast(loginData.getMessages().get(0));
                                AnalyticsUtility.logError(getActivity(), loginData.getMessages().get(0), loginResponse.getMessage().getTitle(),
                                        loginResponse.getMessage().getDescription(), "",
                                        call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN,
                                        "registration".toLowerCase(),
                                        "", buildAnalyticsParams(null),
                                        AnalyticsUtility.ErrorType.Toast);
                            }
                            else if (loginData.getErrors() != null && loginData.getErrors().size() > 0) {
                                activity.showToast(loginData.getErrors().get(0));
                                AnalyticsUtility.logError(getActivity(), "", loginResponse.getMessage().getTitle(),
                                        loginResponse.getMessage().getDescription(), loginData.getErrors().get(0),
                                        call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN,
                                        "registration".toLowerCase(),
                                        "", buildAnalyticsParams(null),
                                        AnalyticsUtility.ErrorType.Toast);
                            }
                            else {
                                String errorMsg = NetworkError.getErrorMessageUserDescription(loginResponse.toStringNew());
                                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                        NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                        response.raw().request().url().toString(),
                                        AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                        "", buildAnalyticsParams(null),
                                        AnalyticsUtility.ErrorType.Toast);
                                activity.showToast(errorMsg);
                            }
                        }
                    }
                    else {
                        // A 200 with no body reports the error body, and only while the fragment
                        // is still added.
                        if (response.errorBody() != null) {
                            try {
                                if (isAdded()) {
                                    String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                    AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                            NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                            response.raw().request().url().toString(),
                                            AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                            "", buildAnalyticsParams(null),
                                            AnalyticsUtility.ErrorType.Toast);
                                    activity.showToast(errorMsg);
                                }
                            } catch (IOException e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                    }
                }
                else if (response.code() == 401 && response.errorBody() != null
                        || response.code() == 500 && response.errorBody() != null) {
                    // 401 and 500 show the parsed message as a toast.
                    try {
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(errorMsg);
                        AnalyticsUtility.logError(getActivity(), errorMsg, "", "",
                                "", call.request().url().toString(),
                                AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (response.errorBody() != null) {
                    // Any other error status with an error body is parsed, logged and shown.
                    try {
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(),
                                "", buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(errorMsg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Transport failure: the throwable's message is shown as a toast and logged.
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "",
                        call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN,
                        "registration".toLowerCase(), "",
                        buildAnalyticsParams(null), AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    @Override public void onDetach() {
        super.onDetach();
        // Restores the host's page state on leaving: flow "2" and a hub-selection launch keep the
        // sub pages, any other launch returns to the home pages and calls showHome. "tologin" must
        // be present whenever arguments exist.
        if (arguments != null && arguments.getString("tologin").equalsIgnoreCase("2")) {
            ((MainActivity) activity).setSubPagesVisible();
        }
        else if (arguments != null && arguments.containsKey("navigation_from") && arguments.getString("navigation_from")
                .equals("hub_selection_screen")) {
            ((MainActivity) activity).setSubPagesVisible();
        }
        else {
            ((MainActivity) activity).setHomePagesVisible();
            showHome();
        }
    }

    @Override public void onStart() {
        // Whenever this screen starts, the host switches to its sub-page state.
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
    }

}
