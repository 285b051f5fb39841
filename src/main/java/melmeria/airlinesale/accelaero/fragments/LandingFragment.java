/*
 * Serves as a blank home entry in the fragment stack; each time it resumes, it asks MainActivity
 * to show its home pages.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.activities.MainActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Where a finished booking flow lands: the app's home, the tab pages of MainActivity, shown again
 * whenever this entry is the current one.
 */
public class LandingFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An empty FrameLayout: what the user sees is the activity's own pages, not this
        // fragment's view.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast runs only when the host is a MainActivity; any other host simply resumes.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setHomePagesVisible();
        }
    }
}
