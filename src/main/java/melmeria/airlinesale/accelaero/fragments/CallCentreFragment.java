/*
 * Shows the call-centre directory fetched from the server. onCreateView sets up the toolbar and
 * starts loadCallCentres. The Retrofit callback then either fills callCentreList through
 * showCallCentres or reports a toast plus an analytics error. Each row's click opens the dialer
 * with that row's own number.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.CallCenterRequest;
import melmeria.airlinesale.accelaero.models.response.CallCenter.CallCenterResponse;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The airline's call centres (CMS/mobileCallCenter): one row per country with its number; tapping
 * a row opens the phone dialer with that number. Argument "TYPE" tells where it was opened from
 * (2: from a booking flow).
 */
public class CallCentreFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout callCentreList;
    private int type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_centre, container, false);
        // Defaults to 0 when the fragment was created without arguments.
        type = getArguments() != null ? getArguments().getInt("TYPE") : 0;
        TextView title = view.findViewById(R.id.tv_tittle_toolbar);
        title.setText(getString(R.string.call_centre));
        ImageView back = view.findViewById(R.id.iv_back_toolbar);
        back.setOnClickListener(this);
        callCentreList = view.findViewById(R.id.callCentreListLL);
        loadCallCentres();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                break;
        }
    }

    private void loadCallCentres() {
        // Without a network nothing is requested and the list stays empty; the progress bar is
        // never shown in that case.
        if (!Utility.isNetworkAvailable(true)) {
            return;
        }
        activity.showProgressBar();
        CallCenterRequest request = new CallCenterRequest();
        request.setApp(Utility.getAppInfo());
        ApiClientNew.getRequest().getCallCenter(request).enqueue(new Callback<CallCenterResponse>() {
            @Override
            public void onResponse(Call<CallCenterResponse> call, Response<CallCenterResponse> response) {
                // The progress bar belongs to the activity, so it is hidden before the isAdded
                // check; getString below needs the fragment to be attached.
                activity.hideProgressBar();
                if (!isAdded()) {
                    return;
                }
                CallCenterResponse body = response.body();
                // A missing body, as Retrofit gives for a non-2xx answer, or null data is treated
                // as no call centres available.
                if (body != null && body.getData() != null) {
                    showCallCentres(body);
                } else {
                    activity.showToast(getString(R.string.call_centre_not_available));
                    AnalyticsUtility.logError(getActivity(), "", "", "", getString(R.string.call_centre_not_available),
                            call.request().url().toString(), AnalyticsUtility.Events.HOME_PAGE, "call_centre", "", null,
                            AnalyticsUtility.ErrorType.Toast);
                }
            }

            // Network or conversion errors land here; the same analytics event is logged, with the
            // exception message in place of the fixed toast text.
            @Override
            public void onFailure(Call<CallCenterResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                        AnalyticsUtility.Events.HOME_PAGE, "call_centre", "", null, AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    private void showCallCentres(CallCenterResponse response) {
        // Cleared first so a second load does not append duplicate rows.
        callCentreList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (CallCenterResponse.CallCenter callCenter : response.getData()) {
            // Inflated with the list as parent to get its layout params, but not attached; addView
            // below attaches it.
            View row = inflater.inflate(R.layout.item_call_centre, callCentreList, false);
            ((TextView) row.findViewById(R.id.tv_call_centre_country)).setText(callCenter.getCountry());
            ((TextView) row.findViewById(R.id.tv_call_centre_number)).setText(callCenter.getPhoneNumber());
            // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed;
            // the lambda captures this iteration's call centre.
            row.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callCenter.getPhoneNumber()))));
            callCentreList.addView(row);
        }
    }
}
