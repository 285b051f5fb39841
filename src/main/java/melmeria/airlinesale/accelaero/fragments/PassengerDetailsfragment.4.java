package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;
import melmeria.airlinesale.accelaero.models.SpinnerModel;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailsConfig;
import melmeria.airlinesale.accelaero.models.response.Titles;
import melmeria.airlinesale.accelaero.models.response.serachflight.PaxWise;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class PassengerDetailsfragment extends BaseFragment implements View.OnClickListener, TravelDialogBackToParent, AirRewardPaxDialog.OnOkButtonListener {
    private ScrollView scrollView;
    private ImageView backButton;
    /**
     * Static, so every instance shares the container set by the most recent initViews.
     * addPassengerViews adds rows to it.
     */
    private static LinearLayout passengerContainer;
    private ArrayList<Passenger> passengers;
    private Button continueButton;
    private ArrayList<SpinnerModel> spinnerModelList = new ArrayList<SpinnerModel>();
    private ArrayList<String> docTypeItems = new ArrayList<String>();

    /**
     * Lays out one form row per passenger from paxWises. With one entry, only that type is shown.
     * With two, the second entry is children or infants. With three or more, entries 0, 1 and 2
     * are taken as adults, children and infants, and any further entries are ignored. An empty
     * list adds nothing.
     */
    private void addPassengerViews(PaxDetailsConfig paxFieldConfigs, List<PaxWise> paxWises) {
        if (paxWises.size() > 0) {
            if (paxWises.size() == 1) {
                for (int i = 0; i < paxWises.get(0).getNoOfPax(); i++) {
                    // getLayoutInflater needs the fragment to be attached, so rows are skipped
                    // once it is detached.
                    if (isAdded()) {
                        View viewAdult = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                        addAdultView(viewAdult, i);
                        applyFieldVisibility(paxWises.get(0).getPaxType(), paxFieldConfigs, viewAdult);
                        setupPassengerView(viewAdult, true, i);
                        AppPrefence appPrefence = AppPrefence.INSTANCE;
                        // Only the first adult is offered the logged-in user's saved details. That
                        // row gets highlightMrTitle(false), and every other row gets true.
                        if (appPrefence.getBoolean("IS_USER_LOGIN") && i == 0) {
                            showSavedDetailsPrompt(viewAdult, paxWises, appPrefence.getLoginData("LOGIN_DATA"));
                            highlightMrTitle(viewAdult, false);
                        } else {
                            highlightMrTitle(viewAdult, true);
                        }
                    }
                }
            } else if (paxWises.size() == 2) {
                // Adults plus either children or infants
                String paxType = "CH";
                String paxLable;
                // Any second type other than "CH" is treated as an infant with type "IN".
                if (paxWises.get(1).getPaxType().equalsIgnoreCase("CH")) {
                    paxLable = "Child";
                } else {
                    paxType = "IN";
                    paxLable = "Infant";
                }

                for (int i = 0; i < paxWises.get(0).getNoOfPax(); i++) {
                    // A failure while building one adult row is logged, and the loop moves on to
                    // the next adult.
                    try {
                        View viewAdult = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                        addAdultView(viewAdult, i);
                        setupPassengerView(viewAdult, true, i);
                        applyFieldVisibility(paxWises.get(0).getPaxType(), paxFieldConfigs, viewAdult);
                        AppPrefence appPrefence = AppPrefence.INSTANCE;
                        if (appPrefence.getBoolean("IS_USER_LOGIN") && i == 0) {
                            showSavedDetailsPrompt(viewAdult, paxWises, appPrefence.getLoginData("LOGIN_DATA"));
                            highlightMrTitle(viewAdult, false);
                        } else {
                            highlightMrTitle(viewAdult, true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                for (int i = 0; i < paxWises.get(1).getNoOfPax(); i++) {
                    View viewInfant = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                    TextView tvname = viewInfant.findViewById(R.id.tv_name);
                    // The tag holds the plain label ("Child" or "Infant"), while the shown name
                    // adds the position with no space: i = 0 gives "Child1".
                    viewInfant.setTag(paxLable);
                    tvname.setText(paxLable + (i + 1));

                    setupPassengerView(viewInfant, false, i);

                    passengerContainer.addView(viewInfant);

                    // In this branch the row is already in the container when field visibility is
                    // applied.
                    applyFieldVisibility(paxType, paxFieldConfigs, viewInfant);
                    highlightMrTitle(viewInfant, true);
                }

            } else {

                for (int i = 0; i < paxWises.get(0).getNoOfPax(); i++) {
                    View viewAdult = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                    addAdultView(viewAdult, i);
                    setupPassengerView(viewAdult, true, i);
                    applyFieldVisibility(paxWises.get(0).getPaxType(), paxFieldConfigs, viewAdult);
                    AppPrefence appPrefence = AppPrefence.INSTANCE;
                    if (appPrefence.getBoolean("IS_USER_LOGIN") && i == 0) {
                        showSavedDetailsPrompt(viewAdult, paxWises, appPrefence.getLoginData("LOGIN_DATA"));
                        highlightMrTitle(viewAdult, false);
                    } else {
                        highlightMrTitle(viewAdult, true);
                    }
                }

                for (int i = 0; i < paxWises.get(1).getNoOfPax(); i++) {
                    View viewChild = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                    addChildView(viewChild, i);
                    setupPassengerView(viewChild, false, i);
                    applyFieldVisibility(paxWises.get(1).getPaxType(), paxFieldConfigs, viewChild);
                    highlightMrTitle(viewChild, true);
                }

                for (int i = 0; i < paxWises.get(2).getNoOfPax(); i++) {
                    View viewInfant = getLayoutInflater().inflate(R.layout.user_details_inflator_new, null);
                    addInfantView(viewInfant, i);
                    setupPassengerView(viewInfant, false, i);
                    applyFieldVisibility(paxWises.get(2).getPaxType(), paxFieldConfigs, viewInfant);

                }
            }


        }

    }

    private void initViews(View view) {
        // The passenger list starts empty on every initViews call.
        passengers = new ArrayList<Passenger>();
        backButton = view.findViewById(R.id.iv_back_toolbar);
        TextView toolBarText = view.findViewById(R.id.tv_tittle_toolbar);
        toolBarText.setText(getResources().getString(R.string.enter_passenger_detail));
        backButton.setOnClickListener(this);
        scrollView = view.findViewById(R.id.scrollView);
        backButton.setEnabled(false);

        continueButton = view.findViewById(R.id.btn_continue_passenger_details);
        continueButton.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("passenger_detail_continue_btn", getString(R.string._continue)));
        continueButton.setOnClickListener(this);
        continueButton.setVisibility(View.GONE);
        view.findViewById(R.id.btn_continue_passenger_details).setOnClickListener(this);

        passengerContainer = view.findViewById(R.id.ll_add_passenger);


        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        // Without app data the activity is refreshed, and neither the titles nor the document
        // types are loaded.
        if (appData == null) {
            activity.refreshActivity();
            return;
        }
        if (AppUtils.isNullObjectCheck(appData.getData())) {
            // Title codes become spinner entries in the order the app data lists them.
            for (int i = 0; i < appData.getData().getTitles().size(); i++) {

                SpinnerModel spinnerModel = new SpinnerModel(((Titles) appData.getData().getTitles().get(i)).getCode());
                spinnerModelList.add(spinnerModel);
            }
        }

        // Document types are ordered as passport at index 0 and national identity card at index 1.
        // Both this list and spinnerModelList are appended to, not cleared, so a repeat call adds
        // the entries again.
        ArrayList<String> items = new ArrayList<>();
        items.add(getResource().getString(R.string.passport));
        items.add(getResource().getString(R.string.national_identity_card));
        docTypeItems.addAll(items);

        showAppSpecificUI(view);

    }

}
