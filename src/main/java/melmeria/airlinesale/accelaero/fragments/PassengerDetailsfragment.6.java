package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Country;
import melmeria.airlinesale.accelaero.models.response.LoggedInCustomerDetails;
import melmeria.airlinesale.accelaero.models.response.LoggedInLmsDetails;
import melmeria.airlinesale.accelaero.models.response.Names;
import melmeria.airlinesale.accelaero.models.response.Nationalities;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailsConfig;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PassengerDetailsfragment extends BaseFragment implements View.OnClickListener, TravelDialogBackToParent, AirRewardPaxDialog.OnOkButtonListener {
    /**
     * Static, so every instance of this fragment shares one container, and rows added by one
     * instance are seen by all.
     */
    private static LinearLayout passengerContainer;
    private String firstNameValue;
    private String country;
    private PaxDetailsConfig paxDetailsConfig;
    private int contactFlag = 0;

    private void populateMainPassengerViews(View passengerMainView, LoggedInCustomerDetails customerDetails, boolean isLogin) {

        TextView textViewMR = passengerMainView.findViewById(R.id.tv_mr);
        TextView textViewMRS = passengerMainView.findViewById(R.id.tv_mrs);
        TextView textViewMS = passengerMainView.findViewById(R.id.tv_ms);
        TextView textView = passengerMainView.findViewById(R.id.tv_select_title);
        final TextView textViewNationality = passengerMainView.findViewById(R.id.tv_select_nationality);
        TextView textViewDob = passengerMainView.findViewById(R.id.tv_dob);
        TextView etFirstname = passengerMainView.findViewById(R.id.et_first_name);
        TextView etLastName = passengerMainView.findViewById(R.id.et_last_name);
        final TextView tvCountry = passengerMainView.findViewById(R.id.tv_select_country);
        final TextView tvNationality = passengerMainView.findViewById(R.id.tv_nationality);
        final View viewNationality = passengerMainView.findViewById(R.id.view_nationality);
        final TextView tvDob = passengerMainView.findViewById(R.id.textView_dob);
        final TextView tvCountryGreen = passengerMainView.findViewById(R.id.tv_country);

        ImageView ivMainDot = passengerMainView.findViewById(R.id.iv_dot_pass_head);
        ImageView ivMainDotGreen = passengerMainView.findViewById(R.id.iv_dot_pass_head_green);

        CheckBox cbEarnPoint = passengerMainView.findViewById(R.id.cb_earn_point);
        EditText etAirRewardId = passengerMainView.findViewById(R.id.et_airewards_id);
        LinearLayout llEarnPoint = passengerMainView.findViewById(R.id.ll_earn_point);



        if (isLogin) {
            // Logged In

            tvNationality.setVisibility(View.INVISIBLE);
            tvCountry.setVisibility(View.INVISIBLE);
            tvDob.setVisibility(View.INVISIBLE);
            String title = customerDetails.getTitle();
            textView.setText(customerDetails.getTitle());

            // An empty title falls into the MR branch, and a title that matches none of MR, MRS or
            // MS leaves all three buttons styled as they were. The match ignores case.
            if (title.equalsIgnoreCase("MR") || TextUtils.isEmpty(title)) {

                textViewMR.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
                textViewMR.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                textViewMRS.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMRS.setTextColor(getResources().getColor(R.color.TextViewColor));
                textViewMS.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMS.setTextColor(getResources().getColor(R.color.TextViewColor));

            } else if (title.equalsIgnoreCase("MRS")) {

                textViewMRS.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
                textViewMRS.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                textViewMR.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMR.setTextColor(getResources().getColor(R.color.TextViewColor));
                textViewMS.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMS.setTextColor(getResources().getColor(R.color.TextViewColor));


            } else if (title.equalsIgnoreCase("MS")) {

                textViewMS.setBackgroundColor(getResources().getColor(R.color.SelectorColor));
                textViewMS.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                textViewMRS.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMRS.setTextColor(getResources().getColor(R.color.TextViewColor));
                textViewMR.setBackgroundColor(getResources().getColor(R.color.HeadingBgWhiteColor));
                textViewMR.setTextColor(getResources().getColor(R.color.TextViewColor));
            }


            etFirstname.setText(customerDetails.getFirstName());
            etLastName.setText(customerDetails.getLastName());
            new StringBuilder().append("DOB==").append(customerDetails.getDateOfBirth());
            if (customerDetails.getDateOfBirth() != null) {
                tvDob.setVisibility(View.VISIBLE);
                textViewDob.setText((DateTimeUtility.convertServerDateInToDate(customerDetails.getDateOfBirth())));
            }
            firstNameValue = customerDetails.getNationality();
            AppData appData = AirArebiaApplication.getAppContext().getAppData();
            // The loop has no break, so every entry whose code matches (ignoring case) is applied
            // and the last one wins. Only the first entry of its names list is used, so that list
            // must not be empty.
            for (int i = 0; i < appData.getData().getNationalities().size(); i++) {

                if (((Nationalities) appData.getData().getNationalities().get(i)).getCode().equalsIgnoreCase(firstNameValue)) {
                    textViewNationality.setText(((Names) ((Nationalities) appData.getData().getNationalities().get(i)).getNames().get(0)).getName());
                    // Stores the same display name shown in textViewNationality, under the key
                    // "mainAdultNationality".
                    AppPrefence.INSTANCE.setMainAdultnationality("mainAdultNationality", ((Names) ((Nationalities) appData.getData().getNationalities().get(i)).getNames().get(0)).getName());
                    tvNationality.setVisibility(View.VISIBLE);
                    viewNationality.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                    // The label gets the starred hint only when nationality is mandatory for
                    // adults, so paxDetailsConfig must be set before a logged-in customer is
                    // populated.
                    if (paxDetailsConfig.getNationality().getMandatory().getAdult()) {
                        tvNationality.setText(getResource().getString(R.string.nationality_hint_with_star));
                    } else {
                        tvNationality.setText(getResource().getString(R.string.nationality));
                    }
                }
            }

            country = customerDetails.getCountry();

            for (int i = 0; i < appData.getData().getCountries().size(); i++) {
                // Country codes are matched ignoring case. tvCountryGreen is made visible only
                // when a code matches.
                if (((Country) appData.getData().getCountries().get(i)).getCode().equalsIgnoreCase(country)) {
                    tvCountry.setText(((Names) ((Country) appData.getData().getCountries().get(i)).getNames().get(0)).getName());
                    tvCountryGreen.setVisibility(View.VISIBLE);
                }
            }

            LoggedInLmsDetails loggedInLmsDetails = AppPrefence.INSTANCE.getLoggedInLmsDetails("loggedInLmsDetails");
            // The rewards fields are pre-filled and shown only when stored LMS details exist and
            // their email is confirmed. Otherwise the checkbox and the ID field keep their current
            // state.
            if (loggedInLmsDetails != null &&  loggedInLmsDetails.getEmailConfirmed()) {
                cbEarnPoint.setChecked(true);
                etAirRewardId.setText(loggedInLmsDetails.getFfid());

                llEarnPoint.setVisibility(View.VISIBLE);
            }
            // Called after every logged-in field has been filled in.
            checkOnlineFields();

        } else if (getActivity() != null) {

            textViewMR.setBackgroundColor(getActivity().getResources().getColor(R.color.SelectorColor));
            textViewMR.setTextColor(getActivity().getResources().getColor(R.color.TextViewWhiteColor));
            textViewMRS.setBackgroundColor(getActivity().getResources().getColor(R.color.HeadingBgWhiteColor));
            textViewMRS.setTextColor(getActivity().getResources().getColor(R.color.TextViewColor));
            textViewMS.setBackgroundColor(getActivity().getResources().getColor(R.color.HeadingBgWhiteColor));
            textViewMS.setTextColor(getActivity().getResources().getColor(R.color.TextViewColor));
            textView.setText("MR");
        }
    }


    /**
     * LOGGED_IN and FROM_GUEST always carry opposite values. For example, loggedIn = true gives
     * "Y" and "N".
     */
    private void sendPassengerInfoEvent(boolean loggedIn) {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.PASSENGER_INFO.toString().toLowerCase());
        bundle.putString(AnalyticsUtility.Events.Params.LOGGED_IN.toString().toLowerCase(), loggedIn ? "Y" : "N");
        bundle.putString(AnalyticsUtility.Events.Params.FROM_GUEST.toString().toLowerCase(), loggedIn ? "N" : "Y");

        AnalyticsUtility.sendQuantumEvents(AnalyticsUtility.Screens.PASSENGER_INFO.toString(), bundle, getActivity());
    }

    /**
     * position is zero-based and the label adds one, so position 0 is shown as "Adult 1". The row
     * is tagged "Adult" and its contact-person block is tagged with position.
     */
    private void addAdultView(View adultView, int position) {

        TextView textView = adultView.findViewById(R.id.tv_name);
        LinearLayout linearLayoutContactPerson = adultView.findViewById(R.id.ll_contact_person);
        adultView.setTag("Adult");
        textView.setText(getResource().getString(R.string.adult) + " " + (position + 1));
        // Only the adult whose position equals contactFlag gets the semi-bold name. contactFlag
        // starts at 0, so by default that is the first adult.
        if (position == contactFlag) {
            textView.setTypeface(Utility.getSemiBoldTypeface());
        }
        linearLayoutContactPerson.setTag(position);

        linearLayoutContactPerson.setVisibility(View.VISIBLE);
        passengerContainer.addView(adultView);
    }

    /**
     * Child rows are numbered on their own, so position 0 is shown as "Child 1". These rows carry
     * no contact-person block.
     */
    private void addChildView(View childView, int position) {

        TextView textView = childView.findViewById(R.id.tv_name);
        childView.setTag("Child");
        textView.setText(getResource().getString(R.string.child) + " " + (position + 1));

        passengerContainer.addView(childView);
    }

    /**
     * Collapses every row in the container, adult and child alike. Each child view must contain
     * all four ids or the lookup returns null.
     */
    private void collapseAllPassengers() {
        for (int i = 0; i < passengerContainer.getChildCount(); i++) {
            View childView = passengerContainer.getChildAt(i);
            LinearLayout linearLayout = childView.findViewById(R.id.ll_body_user_detail);
            ImageView ivExpend = childView.findViewById(R.id.iv_expend);
            ImageView ivCollapse = childView.findViewById(R.id.iv_collapse);
            View whiteView = childView.findViewById(R.id.userDetailWhiteView);

            ivExpend.setVisibility(View.VISIBLE);
            whiteView.setVisibility(View.VISIBLE);
            ivCollapse.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
    }


}
