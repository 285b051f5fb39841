/*
 * Builds the four tab fragments once, gives the launch extras to the requested tab, and pairs the
 * tabs with titles in a pager linked to a tab bar. Sub-screens go into fl_main, and only one of
 * the two layouts is visible at a time. openFromIntent handles both the launch and later
 * navigation: it selects the tab, shows the tabs and opens the tagged sub-screen, whose
 * replaceFragment call switches to the sub-pages. The back-stack listener switches back when the
 * stack empties. New intents without a tab go to the Adyen listener.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.fragments.BookingFragment;
import melmeria.airlinesale.accelaero.fragments.CheckInPnrFragment;
import melmeria.airlinesale.accelaero.fragments.FlightStatusFragment;
import melmeria.airlinesale.accelaero.fragments.MenuFragment;
import melmeria.airlinesale.accelaero.fragments.Mybooking.fragments.MyBookingFragment;
import melmeria.airlinesale.accelaero.fragments.SignInFragment;
import melmeria.airlinesale.accelaero.fragments.SignUpFragment;
import melmeria.airlinesale.accelaero.fragments.ViewBoardingPassListFragment;
import melmeria.airlinesale.accelaero.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the app's fragments: a pager of tabs (1 book, 2 check-in, 3 my bookings, 4 menu) and the
 * R.id.fl_main container for sub-pages. Reached through BaseActivity.navigateToNext.
 */
public class MainActivity extends BaseActivity {

    /**
     * Keys of the navigation intent; the tab is 1-based and the tag picks a sub-screen.
     */
    public static final String EXTRA_TAB = "tab_index";
    public static final String EXTRA_SCREEN_TAG = "screen_tag";
    public static final String EXTRA_FROM_NOTIFICATION = "navigated_from_notification";

    /**
     * Receives the intent an Adyen redirect returns with.
     */
    public interface AdyenRedirectionListener {
        void handleIntent(Intent intent);
    }

    public ViewPager viewPager;
    public ViewPageAdapter viewPageAdapter;
    /**
     * Read from the navigation intent on every open and again after recreation.
     */
    public boolean isNavigatedFromNotification;
    /**
     * first: the carrier code or result, second: the SignInFragment.LOGIN_FLOWS name of the flow.
     */
    public MutableLiveData<Pair<String, String>> carrierCodeSelection = new MutableLiveData<>();

    private LinearLayout homePagesLayout;
    private FrameLayout subPagesLayout;
    /**
     * Receives new intents that carry no tab. Only one listener is kept, and each call replaces
     * the last.
     */
    private AdyenRedirectionListener adyenRedirectionListener;
    /**
     * Flags that booking screens set and read through this activity; they last only as long as
     * this activity.
     */
    private boolean groupPnrStatus;
    private boolean depSegmentCancelled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_host);

        homePagesLayout = findViewById(R.id.homePagesLayout);
        subPagesLayout = findViewById(R.id.fl_main);
        viewPager = findViewById(R.id.mainViewPager);
        TabLayout tabLayout = findViewById(R.id.mainTabLayout);

        List<Fragment> pages = buildTabPages();
        // Tabs are 1-based and a missing tab means 1. An out-of-range tab gives no page any
        // arguments.
        int tab = getIntent().getIntExtra(EXTRA_TAB, 1);
        // The navigation extras (ORIGIN, DESTINATION, insider data...) are the arguments of the
        // tab that is opened.
        if (getIntent().getExtras() != null && tab >= 1 && tab <= pages.size()) {
            // A copy is given, so later changes to the intent's extras do not reach the fragment's
            // arguments.
            pages.get(tab - 1).setArguments(new Bundle(getIntent().getExtras()));
        }

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.nav_title_booking));
        titles.add(getString(R.string.nav_title_checkin));
        titles.add(getString(R.string.nav_title_my_bookings));
        titles.add(getString(R.string.nav_title_menu));

        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), pages, titles);
        viewPager.setAdapter(viewPageAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Backing out of the last sub-page shows the tab pages again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // This runs on every back-stack change. Only an empty stack switches back, so popping
            // one of several sub-pages keeps fl_main shown.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setHomePagesVisible();
            }
        });
        // On recreation the fragment manager restores the fragments and the back stack itself, so
        // the intent is not replayed. Only the notification flag and the visible layout are set
        // again.
        if (savedInstanceState == null) {
            openFromIntent(getIntent());
        } else {
            isNavigatedFromNotification = getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                setSubPagesVisible();
            }
        }
    }

    /**
     * The tab pages in tab order: 1 book, 2 check-in, 3 my bookings, 4 menu.
     */
    private List<Fragment> buildTabPages() {
        List<Fragment> pages = new ArrayList<>();
        pages.add(new BookingFragment());          // 1 book
        pages.add(new CheckInPnrFragment());       // 2 check-in
        pages.add(new MyBookingFragment());        // 3 my bookings
        pages.add(new MenuFragment());             // 4 menu
        return pages;
    }

    private void openFromIntent(Intent intent) {
        int tab = intent.getIntExtra(EXTRA_TAB, 1);
        String tag = intent.getStringExtra(EXTRA_SCREEN_TAG);
        isNavigatedFromNotification = intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
        // The pager is 0-based, hence tab - 1, and the switch is not animated. Example: tab 3
        // selects page 2, my bookings. ViewPager clamps an out-of-range value to the nearest page.
        viewPager.setCurrentItem(tab - 1, false);
        // The tabs are shown first; a recognised tag then switches to the sub-pages through
        // replaceFragment.
        setHomePagesVisible();
        openSubScreen(tag != null ? tag : "", intent.getExtras());
    }

    /**
     * Opens the sub-screen the navigation tag names in fl_main ("flight_searched_result",
     * "login_screen", "signup_screen", "boarding_pass_screen", "flight_status_screen"). A tag
     * whose screen is not written yet just shows the tab.
     */
    private void openSubScreen(String tag, Bundle args) {
        // A copy, so the added flags change neither the caller's bundle nor the intent's extras.
        Bundle screenArgs = args != null ? new Bundle(args) : new Bundle();
        switch (tag) {
            case "login_screen":
                screenArgs.putString("tologin", "1");
                screenArgs.putString("home_screen", "1");
                replaceFragment(R.id.fl_main, new SignInFragment(), true, screenArgs);
                break;
            case "signup_screen":
                screenArgs.putString("flag", SignUpFragment.TYPE_ONE);
                screenArgs.putString("tologin", "1");
                replaceFragment(R.id.fl_main, new SignUpFragment(), true, screenArgs);
                break;
            case "boarding_pass_screen":
                replaceFragment(R.id.fl_main, new ViewBoardingPassListFragment(), true);
                break;
            case "flight_status_screen":
                replaceFragment(R.id.fl_main, new FlightStatusFragment(), true);
                break;
            // An empty or unknown tag opens nothing and leaves the tab shown.
            default:
                break;
        }
    }

    /**
     * A screen put in fl_main shows the sub-pages (the check-in screens don't switch them themselves).
     */
    @Override
    public void replaceFragment(int containerId, Fragment fragment, boolean addToBackStack, Bundle args) {
        // Visibility switches before the transaction is committed, so fl_main is already visible
        // when the fragment attaches.
        if (containerId == R.id.fl_main) {
            setSubPagesVisible();
        }
        super.replaceFragment(containerId, fragment, addToBackStack, args);
    }

    @Override
    public void navigateToNextFragment(int tab, String tag, boolean fromNotification, boolean withInsiderData, boolean clearBackStack) {
        if (clearBackStack) {
            // Popping inclusively with a null name empties the whole back stack at once, and the
            // listener then shows the tabs before the new screen opens.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The intent is built but not started, so this activity stays and only its content
        // changes; getIntent still returns the earlier intent.
        openFromIntent(buildMainIntent(tab, tag, fromNotification, withInsiderData));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents with a tab are navigation. They replace getIntent so a later recreation
        // reads them. Any other intent goes to the Adyen listener, or is dropped when none is set.
        if (intent.hasExtra(EXTRA_TAB)) {
            setIntent(intent);
            openFromIntent(intent);
        } else if (adyenRedirectionListener != null) {
            adyenRedirectionListener.handleIntent(intent);
        }
    }

    /**
     * Shows the tab pages and hides the fl_main sub-pages.
     */
    public void setHomePagesVisible() {
        homePagesLayout.setVisibility(View.VISIBLE);
        subPagesLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the fl_main sub-pages and hides the tab pages.
     */
    public void setSubPagesVisible() {
        homePagesLayout.setVisibility(View.GONE);
        subPagesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the my-bookings tab.
     */
    public void refreshBookingData() {
        ((MyBookingFragment) viewPageAdapter.instantiateItem(viewPager, 2)).refreshData();
    }

    public void setAdyenRedirectionListener(AdyenRedirectionListener listener) {
        adyenRedirectionListener = listener;
    }

    public boolean getGroupPnrStatus() {
        return groupPnrStatus;
    }

    public void setGroupPnrStatus(boolean groupPnrStatus) {
        this.groupPnrStatus = groupPnrStatus;
    }

    public boolean isDepSegmentCancelled() {
        return depSegmentCancelled;
    }

    public void setSegmentCancelled(boolean depSegmentCancelled) {
        this.depSegmentCancelled = depSegmentCancelled;
    }

    /**
     * Pager adapter over fixed page instances, so getItem returns the fragment that is shown.
     */
    public static class ViewPageAdapter extends FragmentPagerAdapter {
        private final List<Fragment> pages;
        private final List<String> titles;

        public ViewPageAdapter(FragmentManager fragmentManager, List<Fragment> pages, List<String> titles) {
            // With this behaviour only the current page reaches RESUMED; the others stop at
            // STARTED.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.pages = pages;
            this.titles = titles;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for the page
            // yet, so after recreation the restored fragment is shown instead of this instance.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
