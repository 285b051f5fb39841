/*
 * Inflates the itinerary layout, sets the toolbar title and back button, and loads a local file
 * into the web view by turning the path argument into a file URI. Back pops the activity's
 * fragment back stack, so this fragment must have been added with addToBackStack for back to
 * remove it.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Shows a downloaded itinerary (an HTML file, argument "extra_itinerary_file_path") in a web view
 * laid over the booking details; back closes it.
 */
public class ViewItineraryWebviewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The class's simple name, available as a tag when adding or finding this fragment.
     */
    public static final String TAG = ViewItineraryWebviewFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_itinerary, container, false);
        TextView title = view.findViewById(R.id.tv_tittle_toolbar);
        title.setText(getString(R.string.view_itinerary));
        ImageView back = view.findViewById(R.id.iv_back_toolbar);
        back.setOnClickListener(this);
        WebView webView = view.findViewById(R.id.itineraryWebView);
        // Enabled because the page is loaded from a file URI, which the web view may refuse when
        // file access is off.
        webView.getSettings().setAllowFileAccess(true);
        // Missing arguments or a missing path leave the web view blank rather than failing.
        String filePath = getArguments() != null ? getArguments().getString("extra_itinerary_file_path") : null;
        if (filePath != null) {
            webView.loadUrl(Uri.fromFile(new File(filePath)).toString());
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the back button has this listener, so no other id reaches the switch.
        switch (view.getId()) {
            case R.id.iv_back_toolbar:
                requireActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
