/*
 * Lists the user's saved flights with their boarding passes and opens saved .pkpass files in a
 * wallet app. onCreateView reads the saved flights from preferences and starts one check-in lookup
 * per flight through callIdentityApi. Each lookup reports back through an ApiCallback, and the
 * list is rebuilt only after every lookup has answered. Lookups that succeed add their filtered
 * check-in data to checkInPnrDataList, the second list the adapter receives. Separately,
 * setupViews runs from onActivityCreated and fills the static fileList with .pkpass files found
 * under the app's external media directory. selectItem then uses fileList to open the chosen file
 * through FileProvider, and offers a store install dialog when no app can handle it.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.PDFAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.IdentifyPass;
import melmeria.airlinesale.accelaero.models.request.IndentifyPassRequest;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.SaveFlightInformation;
import melmeria.airlinesale.accelaero.models.response.PrintBoardingPass.PrintBoardingPass;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.utilities.AppExetensionsKt;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as PDFAdapter's SelectBoardingInterface, so the adapter reaches selectItem and
 * passDataToCheckInSuccessFragment through this instance.
 */
public class ViewBoardingPassListFragment extends BaseFragment implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, PDFAdapter.SelectBoardingInterface {
    public static final String TAG = ViewBoardingPassListFragment.class.getSimpleName();
    /**
     * Request code compared in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    public static int REQUEST_PERMISSIONS = 1;
    private RecyclerView recyclerView;
    private PDFAdapter adapter;
    boolean permissionGranted;
    private TextView emptyTextView;
    private TextView toolbarTitle;
    private String walletPackageName;
    private Intent viewIntent;
    private java.io.File storageDir;
    /**
     * Static, so it is shared by every instance of this fragment; setupViews replaces it with a
     * fresh list, and selectItem indexes it by position.
     */
    public static ArrayList<File> fileList;
    PrintBoardingPass boardingPass;
    /**
     * Gets one entry per successful lookup, in the order responses arrive, and the same list
     * object is handed to both adapters this fragment builds.
     */
    ArrayList<CheckInPnrData> checkInPnrDataList = new ArrayList<>();
    /**
     * Starts as an empty list and is replaced by setupAdapter once every lookup has reported.
     */
    ArrayList<SaveFlightInformation> savedFlightList = new ArrayList<>();

    /**
     * Needs getView(), so it runs from onActivityCreated after onCreateView has inflated the
     * layout and queued the lookups; at this point savedFlightList is normally still the empty
     * initial list, so the empty text starts out visible.
     */
    private void setupViews() {

        fileList = new ArrayList<>();
        toolbarTitle = getView().findViewById(R.id.tv_tittle_toolbar);
        emptyTextView = getView().findViewById(R.id.empty_text);
        toolbarTitle.setText(getResources().getString(R.string.boarding_pass));
        getView().findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        //Getting the directory from which we need to retrieve files from
        java.io.File[] dirs = getContext().getExternalMediaDirs();
        if (dirs.length > 0)
                 storageDir = new java.io.File(dirs[0], "/MelmeRia/");
        else
                 storageDir = null;
        // Fills the static fileList from that folder and its subfolders before the screen's own UI
        // is set up.
        getfile(storageDir);
        showAppSpecificUI(getView());
        if ((savedFlightList != null) && (savedFlightList.size() == 0)) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else if ((savedFlightList != null) && (savedFlightList.size() > 0)) {
            emptyTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Offers to open the store page for the package in walletPackageName, which onLunchAnotherApp
     * sets before this dialog can appear; the "No" button only dismisses.
     */
    private void showInstallWalletDialog() {

        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setMessage("Install the required app first to view the pkpass file. ");
        builder2.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            viewIntent = new Intent(
                                    "android.intent.action.VIEW");
                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            viewIntent.setData(Uri.parse("market://details?id="
                                    + walletPackageName));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException anfe) {
                            viewIntent = new Intent(
                                    "android.intent.action.VIEW");
                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            viewIntent
                                    .setData(Uri
                                            .parse("http://play.google.com/store/apps/details?id="
                                                    + walletPackageName));
                            startActivity(viewIntent);
                        }
                    }
                });
        builder2.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder2.create().show();

    }

    private void setupAdapter(ArrayList<SaveFlightInformation> savedFlightInfoList) {
        // Shows the flights whose lookup succeeded; the null entries were dropped before the
        // lookups started.
        savedFlightList = savedFlightInfoList;
        // This is the adapter attached to the RecyclerView; the adapter built in onCreateView is
        // never attached.
        adapter = new PDFAdapter(activity, this, savedFlightList, this.checkInPnrDataList);
        recyclerView.setAdapter(adapter);
        // Visibility changes only for a non-empty result, so when every lookup fails the empty
        // text keeps the state setupViews gave it.
        if (savedFlightList.size() > 0) {
            updateEmptyView();
        }
    }
    private void updateEmptyView() {
        if (savedFlightList.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * onCreateView counts a call to either method as the end of one flight's lookup.
     */
    public interface ApiCallback {
        void onSuccess(SaveFlightInformation flightInfo);
        void onFailure();
    }

    /**
     * A null flightInfo sends no request and calls neither callback method. The airport code and
     * date are filled only when both are present, otherwise both are sent as empty strings; a
     * missing PNR is sent as an empty string too.
     */
    public void callIdentityApi(SaveFlightInformation flightInfo, ApiCallback callback) {

        if (flightInfo != null) {
            String deptAptCode = "";
            String date = "";
            String pnr = "";

            if (flightInfo.getDepartureAirPortCode()!=null && flightInfo.getDepartureDate()!=null) {
              date= flightInfo.getDepartureDate();
              deptAptCode = flightInfo.getDepartureAirPortCode();
            }

            if (flightInfo.getPnr() != null) {
                pnr = flightInfo.getPnr();
            }
            // Every lookup shows the progress bar; a response hides it five seconds later, while a
            // failed request hides it at once.
            activity.showProgressBar();

            ApiClientNew.baseURL = "https://androidapi.airline.example/mobile-engine/api/";
            ApiClientNew.init(IApiClientnew.class);
            IApiClientnew request = ApiClientNew.getRequest();
            IndentifyPassRequest identifyPassengerRequest = new IndentifyPassRequest();

            IdentifyPass identifyPass = new IdentifyPass();
            identifyPass.setApp(Utility.getAppInfo());
            identifyPass.setAction("FNDBOK");
            identifyPass.setTenentCode("SITA");
            identifyPass.setAirportcode(deptAptCode);
            identifyPass.setDeparturedate(date);
            identifyPass.setPnr(pnr);

            identifyPassengerRequest.setDataModel(identifyPass);

            request.identifyPassenger(identifyPassengerRequest).enqueue(new Callback<CheckInPnrResponse>() {
                @Override
                public void onResponse(@NonNull Call<CheckInPnrResponse> call, @NotNull Response<CheckInPnrResponse> response) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.hideProgressBar();
                        }
                    }, 5000);
                    // Each response overwrites the stored check-in search request, so the request
                    // from the last response to arrive is the one kept.
                    AppPrefence.INSTANCE.setCheckInSearchParams(AppPrefence.SharedPreferncesKeys.ONLINE_CHECK_IN_SEARCH_MODEL.toString(),
                            identifyPassengerRequest);
                    CheckInPnrResponse responseModel = response.body();
                    if (responseModel != null) {
                        CheckInPnrData checkInPnrData = responseModel.getData();
                        // Success needs an empty error list and at least one flight detail;
                        // anything else takes the else branch below, which drops the flight from
                        // the saved preferences.
                        if (checkInPnrData.getErrors().getError().isEmpty() && !checkInPnrData.getFlightInfoDetails().isEmpty()) {
                            // Even with a clean response, the flight is kept only when
                            // checkFlightType matches the data against the PNR that was sent.
                            Boolean matchFound = AppExetensionsKt.checkFlightType(checkInPnrData, identifyPass.getPnr());
                            if (matchFound == true) {
                                if (adapter != null) {
                                    // The data is stored and appended before onSuccess, and
                                    // onSuccess appends the flight to updatedList, so both lists
                                    // gain one entry per success in the same order and index i in
                                    // one matches index i in the other.
                                    Utility.saveBoardingPassIfSegmentOpenForCheckIn(checkInPnrData);
                                    CheckInPnrData checkInPnrData2 = Utility.getTheFilteredPnrDataForCheckIn(checkInPnrData);
                                    checkInPnrDataList.add(checkInPnrData2);
                                    callback.onSuccess(flightInfo);
                                }
                            } else {
                                // On a mismatch the flight is deleted from the saved preferences
                                // before the failure is reported, so it disappears from later
                                // visits as well.
                                try {
                                    AppPrefence.INSTANCE.removeSavedFlightInfoDetail(flightInfo);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                callback.onFailure();
                                AnalyticsUtility.logError(getActivity(),activity.getString(R.string.checkin_departure_airport_error_msg),
                                        "","","", response.raw().request().url().toString(), AnalyticsUtility.Events.CHECK_IN_PAGE,
                                        "checkin".toLowerCase(),"",null,
                                        AnalyticsUtility.ErrorType.Toast);

                            }
                        } else {
                            try {
                                AppPrefence.INSTANCE.removeSavedFlightInfoDetail(flightInfo);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            callback.onFailure();
                            // Only the first error's text is logged, and an empty string when the
                            // service sent no error list.
                            String errorText = "";
                            if (checkInPnrData.getErrors() != null && checkInPnrData.getErrors().getError() != null && checkInPnrData.getErrors().getError().size() > 0) {
                                errorText = checkInPnrData.getErrors().getError().get(0).getText();
                            }
                            AnalyticsUtility.logError(getActivity(),"","","",
                                    errorText,
                                    response.raw().request().url().toString(), AnalyticsUtility.Events.CHECK_IN_PAGE,
                                    "checkin".toLowerCase(),"",null,
                                    AnalyticsUtility.ErrorType.Alert);
                        }
                    } else {
                        // With no parsed body, NetworkError reads the error body into the static
                        // message fields that the log call below uses; an IOException while
                        // reading it skips both the removal and the callback, so the count in
                        // onCreateView does not advance for this flight.
                        try {
                            NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            try {
                                AppPrefence.INSTANCE.removeSavedFlightInfoDetail(flightInfo);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            callback.onFailure();
                            AnalyticsUtility.logError(getActivity(),NetworkError.messageInMessagesArray, NetworkError.titleMessage,NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(), AnalyticsUtility.Events.CHECK_IN_PAGE,
                                    "checkin".toLowerCase(),"",null,
                                    AnalyticsUtility.ErrorType.Toast);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(@NonNull Call<CheckInPnrResponse> call, @NonNull Throwable t) {

                    activity.hideProgressBar();
                    Utility.showMessageL(t.getMessage());
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "","","",
                            call.request().url().toString(), AnalyticsUtility.Events.CHECK_IN_PAGE,
                            "checkin".toLowerCase(),"",null,
                            AnalyticsUtility.ErrorType.Toast);
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Walks dir recursively and adds each .pkpass file whose name is not already in fileList, so a
     * file with the same name in another subfolder is skipped. Every call, nested ones included,
     * reverses the whole shared list before returning. For example, files a and b listed in that
     * order with no subfolders give [b, a]; a second scan adds nothing and turns the list back
     * into [a, b].
     */
    public ArrayList<File> getfile(java.io.File dir) {
        java.io.File listFile[] = dir.listFiles();
        //if no file it will return null
        if (listFile!= null && listFile.length > 0) {
            //loop through all the file present inside directory
            for (int i = 0; i < listFile.length; i++) {

                //check if the fle inside loop is directory then call same function again
                if (listFile[i].isDirectory()) {
                    getfile(listFile[i]);
                } else {
                    //check file must have .pkpass extension
                    boolean booleanpdf = false;
                    if (listFile[i].getName().endsWith(".pkpass")) {
                        //loop for if there is already file exist with same name in in fileList
                        for (int j = 0; j < fileList.size(); j++) {
                            if (fileList.get(j).getName().equals(listFile[i].getName())) {
                                //if file already exist it will assign booleanpdf=true
                                booleanpdf = true;
                            }
                        }
                        //if there is no file with same name it will add file in fileList
                        if (!booleanpdf) {
                            fileList.add(listFile[i]);

                        }
                    }
                }
            }
        }
        // The reversal runs on every call, even when nothing was added.
        Collections.reverse(fileList);
        return fileList;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back icon is handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                break;
        }

    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View viewModel = inflater.inflate(R.layout.fragment_view_boarding_pass_list, container, false);
        // Arguments decide onDetach's behaviour: with them, leaving this screen finishes the host
        // activity.
        if (getArguments() != null)
            boardingPass = (PrintBoardingPass) getArguments().getParcelable("saveBoardingPassData");

        // With no saved flights, recyclerView and adapter stay null and no lookup starts.
        ArrayList<SaveFlightInformation> savedFlights = AppPrefence.INSTANCE.getSavedFlightInformationList();
        if (savedFlights != null && savedFlights.size() > 0) {
            try {
                // The duplicate filter works on the stored preferences after savedFlights has
                // already been read.
                AppPrefence.INSTANCE.filterAndRemoveFlightInfoDuplication();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recyclerView = viewModel.findViewById(R.id.rv_pdf);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setHasFixedSize(true);
            recyclerView.getRecycledViewPool().clear();
            // Not attached to the RecyclerView; it only has to be non-null for callIdentityApi to
            // report success, and setupAdapter later builds the adapter that is displayed.
            adapter = new PDFAdapter(activity, this, savedFlights, checkInPnrDataList);
            // Collects the flights whose check-in lookup succeeded
            ArrayList<SaveFlightInformation> updatedList = new ArrayList<>();
            AtomicInteger completedCount = new AtomicInteger(0); // Use AtomicInteger for thread safety
            savedFlights.removeAll(Collections.singleton(null)); // A null entry starts no lookup
            // The non-empty check above ran before nulls were removed, so this count can be zero;
            // no lookup then starts and setupAdapter is never called.
            int flightCount = savedFlights.size(); // Total number of flights to process

            for (SaveFlightInformation flightInformation : savedFlights) {
                if (flightInformation != null) {
                    // Each lookup reports through this callback. A success keeps the flight for
                    // the list, while a failure drops it from the list; a refused lookup has
                    // already removed it from the saved preferences inside callIdentityApi, a
                    // failed request has not.
                    callIdentityApi(flightInformation, new ApiCallback() {
                        @Override
                        public void onSuccess(SaveFlightInformation flightInfo) {
                            // Handle successful processing of each flight
                            updatedList.add(flightInfo);
                            checkDone();
                        }
                        @Override
                        public void onFailure() {
                            // Failed flights are only counted
                            checkDone();
                        }
                        private void checkDone() {
                            // The count covers every entry in savedFlights, whose null entries
                            // were dropped above, and advances once per onSuccess or onFailure.
                            // So savedFlights is rebuilt and the adapter reloaded only after the
                            // last lookup reports back, whatever order the responses arrive in.
                            if (completedCount.incrementAndGet() == flightCount) {
                                // Example: with flights A, B and C, if B fails and A and C
                                // succeed, the third report sees the count reach 3, and
                                // savedFlights becomes [A, C] in the order the successes arrived.
                                savedFlights.clear(); // Clear original list
                                savedFlights.addAll(updatedList); // Add updated items
                                // All lookups finished, reload the adapter
                                setupAdapter(savedFlights);
                            }
                        }
                    });
                }
            }
        }

        return viewModel;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSIONS) {

            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                permissionGranted = true;
                // Rescanning adds only names not yet listed and reverses the order of fileList
                // again.
                getfile(storageDir);
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
                updateEmptyView();
            } else {
                Utility.showMessageS(getResource().getString(R.string.please_allow_permission));
                updateEmptyView();
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getArguments() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            ((MainActivity) activity).setHomePagesVisible();
        }
    }

    @Override
    public void onStart() {
        // The host is cast to MainActivity so it can switch to its sub-page layout while this
        // screen is visible.
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
    }

    @Override
    public void selectItem(int pos) {
        if(pos >= 0 && fileList.size() > pos) {
            if (fileList.get(pos) != null && fileList.get(pos).getName() != null) {
                onLunchAnotherApp(pos);
            }
        }
    }

    @Override
    public void passDataToCheckInSuccessFragment(CheckInPnrData selectedData, int selectedCheckInPosition) {
        Utility.navigateUserToCheckInSuccessScreen(selectedData,selectedCheckInPosition,activity,true);
    }

    /**
     * Shows the install dialog, which reads the walletPackageName field rather than these
     * parameters.
     */
    public void onGoToAnotherInAppStore(Intent viewIntent2,
                                        String walletPackageName) {

        showInstallWalletDialog();

    }

    /**
     * Sends the file as an application/pkpass VIEW intent with a content URI from FileProvider,
     * plus a read grant so the receiving app can open it. If no activity handles the intent, the
     * install dialog appears. Any other exception is only printed, for example FileProvider's
     * IllegalArgumentException when the file is outside its configured paths.
     */
    public void onLunchAnotherApp(int pos) {

        String FILETYPE = "application/pkpass"; //$NON-NLS-1$
        walletPackageName = "io.walletpasses.android"; //$NON-NLS-1$

        viewIntent = getActivity().getPackageManager()
                .getLaunchIntentForPackage(walletPackageName);
        try {
            //passing your pkpass file path to further open in another app
            String pathPDf = fileList.get(pos).getPath();
            File file = new File(pathPDf);
            Uri uriPath = FileProvider.getUriForFile(getActivity(), "com.winit.melmeria.util.GenericFileProvider", file);
            viewIntent = new Intent(
                    "android.intent.action.VIEW");
            viewIntent.setDataAndType(uriPath, FILETYPE);
            //FLAG_GRANT_READ_URI_PERMISSION This flag is for  File URI permission
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException anfe) {
                onGoToAnotherInAppStore(viewIntent, walletPackageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
