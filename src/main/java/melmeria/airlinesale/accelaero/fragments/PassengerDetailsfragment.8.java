package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;
import melmeria.airlinesale.accelaero.models.response.LoggedInCustomerDetails;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailsConfig;
import melmeria.airlinesale.accelaero.models.response.serachflight.PaxWise;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.view.CustomTextView;
import melmeria.airlinesale.accelaero.view.LangCompatOptionDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import java.util.ArrayList;
import java.util.List;

// Fragment in which the details of every passenger of a booking are entered.
public class PassengerDetailsfragment extends BaseFragment implements
        View.OnClickListener, TravelDialogBackToParent, AirRewardPaxDialog.OnOkButtonListener {

    private static LinearLayout passengerContainer;
    private String firstNameValue;
    private String lastNameValue;
    private String country;
    private PaxDetailsConfig paxDetailsConfig;
    private String destinationCode;
    private ScrollView scrollView;
    private AirRewardPaxDialog airRewardDialog;
    private int currentIndex = -1;
    private ArrayList<String> adultNames = new ArrayList<String>();

    /**
     * The "Infant" tag is what the loops in this class use to tell infant views apart. The label
     * number is 1-based, e.g. i = 0 shows "1".
     */
    private void addInfantView(View paxView, int i) {
        TextView tv = (TextView) paxView.findViewById(R.id.tv_name);
        paxView.setTag("Infant");
        tv.setText(getResource().getString(R.string.infant_) + " " + (i + 1));
        passengerContainer.addView(paxView);
    }
    /**
     * For destination code "3" the saved customer details are applied without asking. Otherwise
     * the user chooses: yes calls fillCustomerDetails with true, no calls it with false.
     */
    private void showSavedDetailsPrompt(View savedView, List<PaxWise> paxList, LoggedInCustomerDetails loggedInCustomerDetails) {
        // Nothing happens when the fragment has no activity.
        if (activity != null) {
            if (AppUtils.isMatchString(destinationCode, "3")) {
                populateMainPassengerViews(savedView, loggedInCustomerDetails, true);
            } else {
                LangCompatOptionDialog alert = new LangCompatOptionDialog(getActivity());
                alert.setTitle(activity.getResources().getString(R.string.app_name));
                alert.setCancelable(true);
                alert.setMessage(activity.getResources().getString(R.string.do_you_want_to_use_your_saved));
                alert.setPositiveButton(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        fillCustomerDetails(PassengerDetailsfragment.this, savedView, loggedInCustomerDetails, true);
                    }
                });
                alert.setNegativeButton(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        fillCustomerDetails(PassengerDetailsfragment.this, savedView, loggedInCustomerDetails, false);
                    }
                });

                alert.showMe(activity);
            }
        }
    }

    /**
     * Lists the passengers whose container index is in "idListReward", skipping any view tagged
     * "Infant". The indices are container child positions, not positions within a passenger type.
     */
    private void showAirRewardDialog(List<Integer> idListReward) {
        List<String> nameList = new ArrayList<String>();
        TextView textView;
        int count = passengerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = passengerContainer.getChildAt(i);
            textView = (TextView) view.findViewById(R.id.tv_name);
            if (!view.getTag().toString().equals("Infant"))
                if (idListReward.contains(i)) {
                    // "currentIndex" stays -1 until set, so it ends up holding the first matching
                    // index. A later call leaves an earlier value in place.
                    if (currentIndex == -1)
                        currentIndex = i;
                    nameList.add(textView.getText().toString());
                }
        }
        // The dialog is shown before its views are looked up and filled.
        airRewardDialog = new AirRewardPaxDialog(getActivity(), this);
        airRewardDialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        airRewardDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog panel is given 90% of the screen width, e.g. 1080 px wide gives 972 px.
        int width = (int) (metrics.widthPixels * 0.9F);
        LinearLayout linearLayout = (LinearLayout) airRewardDialog.findViewById(R.id.paxAirRewardTopLL);

        LinearLayout airRewardPaxNameLL = (LinearLayout) airRewardDialog.findViewById(R.id.airRewardPaxNameLL);

        for (int i = 0; i < nameList.size(); i++) {
            TextView childTV = new TextView(getActivity());
            childTV.setText("\u25cf");
            childTV.append(" " + nameList.get(i));
            childTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.TextViewColor));
            childTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.label_text_size_12sp));
            childTV.append("\n");
            airRewardPaxNameLL.addView(childTV);

        }
        // The panel's parent must be a FrameLayout, otherwise this cast throws.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) linearLayout
                .getLayoutParams();
        lp.width = width;
        lp.gravity = Gravity.CENTER;

        linearLayout.setLayoutParams(lp);

        airRewardDialog.getWindow().setBackgroundDrawableResource(R.drawable.rect_grey_border_with_white_bg);
    }

    /**
     * Collapses every passenger first, so only this section stays expanded, then scrolls it into
     * view.
     */
    private void showPaxSection(ImageView ivPlus, ImageView ivMinus, LinearLayout linearLayout, View view) {
        collapseAllPassengers();
        linearLayout.setVisibility(View.VISIBLE);
        ivPlus.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        ivMinus.setVisibility(View.VISIBLE);
        // Uses the section's y position relative to its parent as the scroll offset.
        scrollView.scrollTo(0, (int) (linearLayout.getY()));
    }

    /**
     * Shows a message whose only button clears the back stack when it holds more than two entries.
     */
    private void showErrorDialog(String errorMessage) {
        try {
            if (getActivity() != null) {
                // Both checks guard the resource lookups and the dialog, which need the fragment
                // attached to an activity.
                if (isAdded()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(errorMessage)
                            .setCancelable(false)
                            .setPositiveButton(getResource().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    try {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        // popBackStack is asynchronous, so the entry count does
                                        // not shrink inside the loop. With 4 entries, 4 pops are
                                        // queued.
                                        if (fm.getBackStackEntryCount() > 2) {
                                            for (int j = 0; j < fm.getBackStackEntryCount(); j++) {
                                                fm.popBackStack();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The views are set up here because getView() is available by this point in the lifecycle.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());

    }

    // 11: nationality, 21: country of residence, 22: passport issuing country,
    // 23: visa applicable country, 24: visa place of issue
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nationality picker result (resultCode 1). Only views whose tag matches "selectedTag" are
        // touched. For adults, "specificChildValue" is compared with the absolute container index.
        // For children and infants it is compared with a running count of the matching views seen
        // so far, so it is the index within that passenger type. Example: with Adult, Adult,
        // Child, Child in the container, a Child result with value 1 lands on container index 3.
        if (requestCode == 11 && resultCode == 1) {
            Bundle extras = data.getExtras();
            TextView nationalty_hint = null, nationalty = null;
            ImageView iv_dot_pass_head_green = null, iv_dot_pass_head = null;
            EditText et_first_name, et_last_name;
            TextView tv_travel_with, tv_select_nationality, tv_nationality;
            View view_nationality;
            int childCount = passengerContainer.getChildCount();
            int specificChildValue = extras.getInt("specificChildValue");
            String tag = extras.getString("selectedTag");

            String time = "SpecificChildValue==" + specificChildValue;

            int position = 0, position3 = 0;
            for (int i = 0; i < childCount; i++) {


                View view = passengerContainer.getChildAt(i);
                String travelWithTag = view.getTag().toString();

                tv_select_nationality = view.findViewById(R.id.tv_select_nationality);
                tv_nationality = view.findViewById(R.id.tv_nationality);
                iv_dot_pass_head = view.findViewById(R.id.iv_dot_pass_head);
                iv_dot_pass_head_green = view.findViewById(R.id.iv_dot_pass_head_green);
                et_first_name = view.findViewById(R.id.et_first_name);
                et_last_name = view.findViewById(R.id.et_last_name);
                tv_travel_with = view.findViewById(R.id.tv_select_nationality);
                nationalty_hint = view.findViewById(R.id.tv_travel_with);
                nationalty = view.findViewById(R.id.tv_nationality);
                view_nationality = view.findViewById(R.id.view_nationality);

                String s = "TAG==" + view.getTag();

                if (tag.equalsIgnoreCase(travelWithTag)) {

                    view_nationality.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                    if (tag.equals("Adult")) {
                        if (paxDetailsConfig.getNationality().getMandatory().getAdult()) {
                            nationalty.setText(getResource().getString(R.string.nationality_hint_with_star));
                        } else {
                            nationalty.setText(getResource().getString(R.string.nationality));
                        }
                        tv_nationality.setText(getResource().getString(R.string.nationality_hint_with_star));
                        if (i == specificChildValue) {
                            tv_select_nationality.setText(extras.getString("NAME"));
                            if (specificChildValue == 0) {
                                // Only the adult with value 0 has its nationality stored in
                                // preferences as the main adult's nationality.
                                AppPrefence.INSTANCE.setMainAdultnationality("mainAdultNationality", extras.getString("NAME"));
                            }
                            nationalty.setVisibility(View.VISIBLE);
                        }
                        checkOnlineFields();

                    } else if (tag.equals("Child")) {
                        if (paxDetailsConfig.getNationality().getMandatory().getAdult()) {
                            nationalty.setText(getResource().getString(R.string.nationality_hint_with_star));
                        } else {
                            nationalty.setText(getResource().getString(R.string.nationality));
                        }
                        // "position" counts the Child views passed so far. It is separate from
                        // "position3", which counts infants, so each type is numbered from 0.
                        if (position <= i) {
                            if (specificChildValue == position) {
                                tv_select_nationality.setText(extras.getString("NAME"));
                                nationalty.setVisibility(View.VISIBLE);
                            }
                            position = position + 1;

                        }
                        checkOnlineFields();
                    } else if (tag.equalsIgnoreCase("Infant")) {
                        if (paxDetailsConfig.getNationality().getMandatory().getAdult()) {
                            nationalty.setText(getResource().getString(R.string.nationality_hint_with_star));
                        } else {
                            nationalty.setText(getResource().getString(R.string.nationality));
                        }
                        if (position3 <= i) {

                            if (specificChildValue == position3) {
                                tv_select_nationality.setText(extras.getString("NAME"));
                                nationalty.setVisibility(View.VISIBLE);
                            }
                            position3 = position3 + 1;

                        }
                        checkOnlineFields();
                    }
                }
            }
            // The picked nationality code is kept in "firstNameValue" after the loop, whichever
            // passenger it was applied to.
            firstNameValue = extras.getString("CODE");
        } else if (requestCode == 21 && resultCode == 2) {
            Bundle extras = data.getExtras();
            int specificChildValue = extras.getInt("specificChildValue");
            country = extras.getString("CODE");
            lastNameValue = extras.getString("PHONE_CODE");
            int childCount = passengerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = passengerContainer.getChildAt(i);
                TextView tv_select_country = view.findViewById(R.id.tv_select_country);
                View view_country_of_residence = view.findViewById(R.id.view_country_of_residence);
                EditText et_mobile_code = view.findViewById(R.id.et_mobile_code);
                EditText et_phone_code = view.findViewById(R.id.et_phone_code);
                if (i == specificChildValue) {
                    tv_select_country.setText(extras.getString("NAME"));
                }
                et_mobile_code.setText(lastNameValue);
                et_phone_code.setText(lastNameValue);

                view_country_of_residence.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }
        } else if (requestCode == 22 && resultCode == 2) {
            Bundle extras = data.getExtras();
            int specificChildValue = extras.getInt("specificChildValue");
            int childCount = passengerContainer.getChildCount();
            boolean adultVisibility = false, childVisibility = false, infantVisibility = false;
            int position = 0, position3 = 0;
            String tag = extras.getString("selectedTag");
            String time = "SpecificChildValue==" + specificChildValue;

            if (paxDetailsConfig != null && paxDetailsConfig.getPassportIssuedCntry() != null && paxDetailsConfig.getPassportIssuedCntry().getVisibility() != null) {

                // A null Boolean in the config counts as hidden.
                adultVisibility = (paxDetailsConfig.getPassportIssuedCntry().getVisibility().getAdult() != null) ? paxDetailsConfig.getPassportIssuedCntry().getVisibility().getAdult() : false;
                childVisibility = (paxDetailsConfig.getPassportIssuedCntry().getVisibility().getChild() != null) ? paxDetailsConfig.getPassportIssuedCntry().getVisibility().getChild() : false;
                infantVisibility = (paxDetailsConfig.getPassportIssuedCntry().getVisibility().getInfant() != null) ? paxDetailsConfig.getPassportIssuedCntry().getVisibility().getInfant() : false;
            }
            for (int i = 0; i < childCount; i++) {
                View view = passengerContainer.getChildAt(i);
                TextView tv_country_of_issue = view.findViewById(R.id.tv_country_of_issue);
                View view_passport_country = view.findViewById(R.id.view_passport_country);
                TextView et_expiry_date = view.findViewById(R.id.tv_country);
                et_expiry_date.setVisibility(View.VISIBLE);
                String travelWithTag = view.getTag().toString();

                // If the field is hidden for every passenger type, the tag is not checked and
                // "specificChildValue" is taken as an absolute container index.
                if (adultVisibility || childVisibility || infantVisibility) {

                    if (tag.equalsIgnoreCase(travelWithTag)) {
                        if (tag.equals("Adult")) {
                            {
                                if (i == specificChildValue) {
                                    tv_country_of_issue.setText(extras.getString("NAME"));
                                }

                            }
                        } else if (tag.equals("Child")) {
                            if (position <= i) {
                                if (specificChildValue == position) {
                                    tv_country_of_issue.setText(extras.getString("NAME"));
                                }
                                position = position + 1;

                            }
                        } else if (tag.equalsIgnoreCase("Infant")) {
                            if (position3 <= i) {
                                if (specificChildValue == position3) {
                                    tv_country_of_issue.setText(extras.getString("NAME"));
                                }
                                position3 = position3 + 1;

                            }
                        }
                    }
                    view_passport_country.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                } else {
                    if (i == specificChildValue) {
                        tv_country_of_issue.setText(extras.getString("NAME"));
                    }
                }
            }
        }  else if (requestCode == 23 && resultCode == 2) {
            Bundle extras = data.getExtras();
            int specificChildValue = extras.getInt("specificChildValue");
            int childCount = passengerContainer.getChildCount();
            boolean adultVisibility = false, childVisibility = false, infantVisibility = false;
            int position = 0, position3 = 0;
            String tag = extras.getString("selectedTag");
            String time = "SpecificChildValue==" + specificChildValue;

            if (paxDetailsConfig != null && paxDetailsConfig.getVisaApplicableCountry() != null && paxDetailsConfig.getVisaApplicableCountry().getVisibility() != null) {
                adultVisibility = (paxDetailsConfig.getVisaApplicableCountry().getVisibility().getAdult() != null) ? paxDetailsConfig.getVisaApplicableCountry().getVisibility().getAdult() : false;
                childVisibility = (paxDetailsConfig.getVisaApplicableCountry().getVisibility().getChild() != null) ? paxDetailsConfig.getVisaApplicableCountry().getVisibility().getChild() : false;
                infantVisibility = (paxDetailsConfig.getVisaApplicableCountry().getVisibility().getInfant() != null) ? paxDetailsConfig.getVisaApplicableCountry().getVisibility().getInfant() : false;
            }
            for (int i = 0; i < childCount; i++) {
                View view = passengerContainer.getChildAt(i);
                TextView tv_visa_country_of_issue = view.findViewById(R.id.tv_visa_country_of_issue);
                View view_visa_applicable_contry = view.findViewById(R.id.view_visa_applicable_contry);
                TextView textInputLayout_visa_applicable_country = view.findViewById(R.id.textInputLayout_visa_applicable_country);
                textInputLayout_visa_applicable_country.setVisibility(View.VISIBLE);
                String travelWithTag = view.getTag().toString();

                if (adultVisibility || childVisibility || infantVisibility) {

                    if (tag.equalsIgnoreCase(travelWithTag)) {
                        if (tag.equals("Adult")) {
                            {
                                if (i == specificChildValue) {
                                    tv_visa_country_of_issue.setText(extras.getString("NAME"));
                                }

                            }
                        } else if (tag.equals("Child")) {
                            if (position <= i) {
                                if (specificChildValue == position) {
                                    tv_visa_country_of_issue.setText(extras.getString("NAME"));
                                }
                                position = position + 1;

                            }
                        } else if (tag.equalsIgnoreCase("Infant")) {
                            if (position3 <= i) {
                                if (specificChildValue == position3) {
                                    tv_visa_country_of_issue.setText(extras.getString("NAME"));
                                }
                                position3 = position3 + 1;

                            }
                        }
                    }
                    view_visa_applicable_contry.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                } else {
                    if (i == specificChildValue) {
                        tv_visa_country_of_issue.setText(extras.getString("NAME"));
                    }
                }
            }
        } else if(requestCode == 24 && resultCode == 2){
            Bundle extras = data.getExtras();
            int specificChildValue = extras.getInt("specificChildValue");
            int childCount = passengerContainer.getChildCount();
            boolean adultVisibility = false, childVisibility = false, infantVisibility = false;
            int position = 0, position3 = 0;
            String tag = extras.getString("selectedTag");
            String time = "SpecificChildValue==" + specificChildValue;

            if (paxDetailsConfig != null && paxDetailsConfig.getVisaDocPlaceOfIssue() != null && paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility() != null) {
                adultVisibility = (paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getAdult() != null) ? paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getAdult() : false;
                childVisibility = (paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getChild() != null) ? paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getChild() : false;
                infantVisibility = (paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getInfant() != null) ? paxDetailsConfig.getVisaDocPlaceOfIssue().getVisibility().getInfant() : false;
            }
            for (int i = 0; i < childCount; i++) {
                View view = passengerContainer.getChildAt(i);
                TextView tv_visa_place_of_issue = view.findViewById(R.id.tv_visa_place_of_issue);
                View view_visa_place_issue = view.findViewById(R.id.view_visa_place_issue);
                TextView et_expiry_date = view.findViewById(R.id.tv_country);
                et_expiry_date.setVisibility(View.VISIBLE);
                String travelWithTag = view.getTag().toString();
                CustomTextView textInputLayout_visa_place_issue = view.findViewById(R.id.textInputLayout_visa_place_issue);

                if (adultVisibility || childVisibility || infantVisibility) {
                    if (tag.equalsIgnoreCase(travelWithTag)) {
                        if (tag.equals("Adult")) {
                            {
                                if (i == specificChildValue) {
                                    tv_visa_place_of_issue.setText(extras.getString("NAME"));
                                    textInputLayout_visa_place_issue.setHint(activity.getResources().getString(R.string.visa_place_issue_star));
                                }

                            }
                        } else if (tag.equals("Child")) {
                            if (position <= i) {
                                if (specificChildValue == position) {
                                    tv_visa_place_of_issue.setText(extras.getString("NAME"));
                                    textInputLayout_visa_place_issue.setHint(activity.getResources().getString(R.string.visa_place_issue_star));
                                }
                                position = position + 1;

                            }
                        } else if (tag.equalsIgnoreCase("Infant")) {
                            if (position3 <= i) {
                                if (specificChildValue == position3) {

                                    tv_visa_place_of_issue.setText(extras.getString("NAME"));
                                    textInputLayout_visa_place_issue.setHint(activity.getResources().getString(R.string.visa_place_issue_star));
                                }
                                position3 = position3 + 1;

                            }
                        }
                    }
                    view_visa_place_issue.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                } else {
                    if (i == specificChildValue) {
                        tv_visa_place_of_issue.setText(extras.getString("NAME"));
                        textInputLayout_visa_place_issue.setHint(activity.getResources().getString(R.string.visa_place_issue));
                    }
                }
            }
        }
        // Reached for every request code, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
