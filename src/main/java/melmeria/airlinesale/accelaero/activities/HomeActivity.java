/*
 * Drives the home dashboard: a grid of paired cards that flip in 3-D, a campaign image slider
 * filled by a dashboard request, analytics events, and navigation to in-app screens or a shared
 * web-view activity. onCreate finds the views, loads one animator pair per card pair and sets
 * camera distance, then requests campaigns when the network is up. The flipped flag is shared by
 * the Book card listener and flipCard, so the Book faces and all other pairs stay in step. A
 * single campaignTimer advances the pager; each card and menu tap cancels it, and onResume
 * recreates it if one had been started.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.ImageSlidingAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.CampaignModel;
import melmeria.airlinesale.accelaero.models.request.CampaignModelRequest;
import melmeria.airlinesale.accelaero.models.response.DashBoard.Campagin;
import melmeria.airlinesale.accelaero.models.response.DashBoard.CampaingsResponse;
import melmeria.airlinesale.accelaero.models.response.DashBoard.CampaingsResponseData;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NotificationPermissionHandler;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's image-click callback so taps on a slider image come back to
 * onImageClick.
 */
public class HomeActivity extends BaseActivity implements ImageSlidingAdapter.ImageClickListener {

    /**
     * True while the Book card shows its selected face and the other pairs show their second card;
     * both the Book card listener and flipCard read and write it.
     */
    private boolean flipped = false;
    /**
     * Card views found once in initCardViews; each pair shares one parent layout, and only the
     * face currently in front is clickable.
     */
    private RelativeLayout bookCard, bookSelCard, bookUnselCard, manageCard, flightCard,
            checkinCard, hotelFlightCard, boardingCard, holidayCard, airRewardCard,
            hotelCard, flightStatusCard, carRentalCard;
    /**
     * Each card pair gets its own out and in AnimatorSet, because setTarget binds a set to one
     * view at a time and sharing a set across pairs would leave only the last target animating.
     */
    private AnimatorSet bookFlipOutAnim, manageFlipOutAnim, checkinFlipOutAnim,
            boardingFlipOutAnim, awardFlipOutAnim, statusFlipOutAnim;
    /**
     * These in sets pair with the out sets above; statusFlipInAnim also carries the listener that
     * re-enables the Book card.
     */
    private AnimatorSet bookFlipInAnim, manageFlipInAnim, checkinFlipInAnim,
            boardingFlipInAnim, awardFlipInAnim, statusFlipInAnim;
    private ViewPager campaignPager;
    /**
     * Drives auto-sliding; a cancelled Timer cannot be rescheduled, so every restart creates a new
     * one.
     */
    private Timer campaignTimer;
    /**
     * Slider models built by bindCampaigns; the same list object is handed to the running
     * CampaignSlideTask, which reads its size.
     */
    private ArrayList<CampaignModel> campaigns;
    /**
     * Country code used for the last campaign load; onResume compares it with the stored value to
     * decide whether to reload.
     */
    private String countryCode = "";
    private String logTag = HomeActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Views must be found before applyCardCameraDistance runs, since it dereferences every
        // card field; animators are loaded before any tap can reach flipCard.
        initCardViews();
        initAnimators();
        applyCardCameraDistance();

        // Mark first launch
        if (!AppPrefence.INSTANCE.getFirstTimeLaunch(AppPrefence.SharedPreferncesKeys.IS_FIRST_TIME_LAUNCH.toString())) {
            // Records that the app has been launched; the flag is written only while it is still
            // false.
            AppPrefence.INSTANCE.setFirstTimeLaunch(AppPrefence.SharedPreferncesKeys.IS_FIRST_TIME_LAUNCH.toString(), true);
        }

        // Remembered so onResume can detect a changed stored country code.
        countryCode = AppPrefence.INSTANCE.getCountryCode();

        // Campaigns load only when a network is reported; otherwise no request is sent and the
        // pager keeps its layout state.
        if (Utility.isNetworkAvailable(true)) {
            loadDashboard();
        }

        // If building the analytics parameters throws, this empty bundle is still sent, so the
        // home-page event is logged either way.
        Bundle bundle = new Bundle();
        try {
            bundle = buildAnalyticsBundle();
        } catch (Exception ignored) {}

        // The parameter key is the lowercased constant, while the preference below is read with
        // the uppercase key.
        String quantumId = "USER_COOKIE_QM_ID".toLowerCase();

        bundle.putString(quantumId, AppPrefence.INSTANCE.getString("USER_COOKIE_QM_ID", ""));
        // Logs the home-page view with language, location, flow, screen name and the stored cookie
        // id, or with just the cookie id if the bundle build failed.
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_PAGE, bundle);
        AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false);

        NotificationPermissionHandler notificationPermissionHandler = new NotificationPermissionHandler(this);
        // The runtime notification permission exists only from API 33, so older devices skip the
        // request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Check if API level is 33 or higher
            if (!notificationPermissionHandler.isNotificationPermissionGranted()) {
                notificationPermissionHandler.requestNotificationPermission();
            }
        }
    }

    // -------------------------------------------------------------------------
    //  Init helpers
    // -------------------------------------------------------------------------

    private void initCardViews() {
        ImageView menuIV = findViewById(R.id.homeMenuIV);
        menuIV.setOnClickListener(menuClickListener);

        campaignPager = findViewById(R.id.campaignPager);
        TabLayout campPageIndicator = findViewById(R.id.homeCampPageIndicator);
        // With autoRefresh true the tab indicator follows adapter changes, so its dots appear once
        // bindCampaigns sets the adapter later.
        campPageIndicator.setupWithViewPager(campaignPager, true);

        // ---- Book (flip) cards ----
        bookCard      = findViewById(R.id.homeBookCrossView);
        // The Book card holds two faces, selected and unselected, which are swapped by visibility
        // rather than by the pair animators.
        bookSelCard   = bookCard.findViewById(R.id.homeBookSelView);
        bookUnselCard = bookCard.findViewById(R.id.homeBookUnSelView);

        bookSelCard.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_red_border_with_red_bg));
        bookUnselCard.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_white_border_with_white_bg));

        ImageView bookUnselIcon = bookUnselCard.findViewById(R.id.homeCradIV);
        ImageView bookSelIcon   = bookSelCard.findViewById(R.id.homeCradIV);

        bookUnselIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_unsel_book));
        bookSelIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_sel_book));

        TextView bookUnselText = bookUnselCard.findViewById(R.id.homeCardTV);
        TextView bookSelText   = bookSelCard.findViewById(R.id.homeCardTV);

        // Both faces share one label, looked up by key together with the string resource; only the
        // colors and icons differ between them.
        String bookLabel = InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                "book_btn", getString(R.string.nav_title_booking));
        bookUnselText.setText(bookLabel);
        bookSelText.setText(bookLabel);

        bookUnselText.setTextColor(ContextCompat.getColor(this, R.color.TextViewColor));
        bookSelText.setTextColor(ContextCompat.getColor(this, R.color.white));

        // The close icon shows only on the selected face; on the unselected face it is INVISIBLE,
        // so it still takes layout space.
        ImageView crossCard = bookSelCard.findViewById(R.id.homeCrossCard);
        crossCard.setVisibility(View.VISIBLE);

        ((ImageView) bookUnselCard.findViewById(R.id.homeCrossCard)).setVisibility(View.INVISIBLE);

        // The empty listener lets the icon take taps; the Book card listener toggles its
        // clickability with the flip state.
        crossCard.setOnClickListener(v -> { /* no-op */ });

        // Each tap swaps the visible face, flips every other pair and disables the Book card until
        // statusFlipInAnim ends, so a second tap cannot start a flip mid-animation.
        bookCard.setOnClickListener(view -> {
            bookCard.setClickable(false);
            if (!flipped) {
                bookSelCard.setVisibility(View.VISIBLE);
                bookUnselCard.setVisibility(View.GONE);
                // flipCard reads flipped before this branch changes it and toggles it itself, so
                // the assignment that follows sets the same value. Trace: flipped is false, a tap
                // shows the selected face, flipCard animates manage to flight and sets true, then
                // this branch sets true again.
                flipCard(null);
                flipped = true;
                crossCard.setClickable(true);
            } else {
                bookSelCard.setVisibility(View.GONE);
                bookUnselCard.setVisibility(View.VISIBLE);
                flipCard(null);
                flipped = false;
                crossCard.setClickable(false);
            }
        });

        // ---- Manage / Flight pair ----
        RelativeLayout manageFlightView = findViewById(R.id.manageFlightView);
        manageCard = manageFlightView.findViewById(R.id.manageView);
        flightCard = manageFlightView.findViewById(R.id.flightView);

        ((TextView) manageCard.findViewById(R.id.homeCardTV))
                .setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                        "manage_btn",
                        getString(R.string.nav_title_my_bookings)));
        ((TextView) flightCard.findViewById(R.id.homeCardTV))
                .setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                        "flight_btn",
                        getString(R.string.flight_)));

        // setOnClickListener also makes a view clickable, so the second card of each pair is
        // disabled afterwards; only the face in front takes taps until a flip swaps them.
        flightCard.setOnClickListener(flightClickListener);
        manageCard.setOnClickListener(manageClickListener);
        flightCard.setClickable(false);

        ImageView manageIcon = manageCard.findViewById(R.id.homeCradIV);
        ImageView flightIcon = flightCard.findViewById(R.id.homeCradIV);
        manageIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_manage));
        flightIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_flight));

        // ---- CheckIn / FlightHotel pair ----
        RelativeLayout checkinHotelView = findViewById(R.id.checkinHotelView);
        checkinCard     = checkinHotelView.findViewById(R.id.CheckinView);
        hotelFlightCard = checkinHotelView.findViewById(R.id.hotelFlightView);

        ((TextView) checkinCard.findViewById(R.id.homeCardTV))
                .setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                        "check_in_btn",
                        getString(R.string.nav_title_checkin)));
        ((TextView) hotelFlightCard.findViewById(R.id.homeCardTV))
                .setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                        "flight_plus_hotel_btn",
                        getString(R.string.flight_plus_hotel)));

        checkinCard.setOnClickListener(checkinClickListener);
        hotelFlightCard.setOnClickListener(flightHotelClickListener);
        hotelFlightCard.setClickable(false);

        ImageView checkinIcon = checkinCard.findViewById(R.id.homeCradIV);
        ImageView hotelFIcon  = hotelFlightCard.findViewById(R.id.homeCradIV);
        checkinIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_checkin));
        hotelFIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_flight_hotel));

        // ---- Boarding / Holiday pair ----
        RelativeLayout boardingHolidayView = findViewById(R.id.boardingHolidayView);
        boardingCard = boardingHolidayView.findViewById(R.id.boardingView);
        holidayCard  = boardingHolidayView.findViewById(R.id.holidayView);

        ((TextView) boardingCard.findViewById(R.id.homeCardTV))
                .setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                        "boarding_pass_btn",
                        getString(R.string.boarding_pass)));
        ((TextView) holidayCard.findViewById(R.id.homeCardTV))
                .setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                        "holiday_packages_btn",
                        getString(R.string.holiday_package)));

        boardingCard.setOnClickListener(boardingClickListener);
        holidayCard.setOnClickListener(holidayClickListener);
        holidayCard.setClickable(false);

        ImageView boardingIcon = boardingCard.findViewById(R.id.homeCradIV);
        ImageView holidayIcon  = holidayCard.findViewById(R.id.homeCradIV);
        boardingIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_boarding_pass));
        holidayIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_holiday_pac));

        // ---- AirReward / Hotel pair ----
        RelativeLayout airRewardHoteltView = findViewById(R.id.airRewardHoteltView);
        airRewardCard = airRewardHoteltView.findViewById(R.id.airRewardView);
        hotelCard     = airRewardHoteltView.findViewById(R.id.hotelView);

        ((TextView) airRewardCard.findViewById(R.id.homeCardTV))
                .setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                        "air_rewards_btn",
                        getString(R.string.air_rewards)));
        ((TextView) hotelCard.findViewById(R.id.homeCardTV))
                .setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                        "hotel_btn",
                        getString(R.string.hotel)));

        airRewardCard.setOnClickListener(airRewardClickListener);
        hotelCard.setOnClickListener(hotelClickListener);
        hotelCard.setClickable(false);

        ImageView airRewardIcon = airRewardCard.findViewById(R.id.homeCradIV);
        ImageView hotelIcon     = hotelCard.findViewById(R.id.homeCradIV);
        airRewardIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_airreward));
        hotelIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_hotel));

        // ---- FlightStatus / CarRental pair ----
        RelativeLayout flightStatusCarView = findViewById(R.id.flightStatusCarView);
        flightStatusCard = flightStatusCarView.findViewById(R.id.flightStatusView);
        carRentalCard    = flightStatusCarView.findViewById(R.id.carView);

        ((TextView) flightStatusCard.findViewById(R.id.homeCardTV))
                .setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                        "flight_status_btn",
                        getString(R.string.flight_status)));
        ((TextView) carRentalCard.findViewById(R.id.homeCardTV))
                .setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                        "car_rental_btn",
                        getString(R.string.car_rental)));

        flightStatusCard.setOnClickListener(flightStatusClickListener);
        carRentalCard.setOnClickListener(carRentalClickListener);
        carRentalCard.setClickable(false);

        ImageView flStatusIcon = flightStatusCard.findViewById(R.id.homeCradIV);
        ImageView carRenIcon   = carRentalCard.findViewById(R.id.homeCradIV);
        flStatusIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_flight_status));
        carRenIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.home_car_rental));
    }

    /**
     * Each loadAnimator call inflates a fresh AnimatorSet from the same out and in resources, so
     * every pair has independent instances.
     */
    private void initAnimators() {
        // Book pair
        bookFlipOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        bookFlipInAnim  = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);

        // Each remaining card pair
        manageFlipOutAnim  = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        manageFlipInAnim   = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);

        checkinFlipOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        checkinFlipInAnim  = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);

        boardingFlipOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        boardingFlipInAnim  = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);

        awardFlipOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        awardFlipInAnim  = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);

        statusFlipOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        statusFlipInAnim  = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);

        // Re-enable the Book card once the final flip-in completes
        statusFlipInAnim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {}
            // statusFlipInAnim is started last in both branches of flipCard, so its end is taken
            // as the end of the whole flip and the Book card becomes tappable again.
            @Override public void onAnimationEnd(Animator animator) {
                bookCard.setClickable(true);
            }
            @Override public void onAnimationCancel(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
        });
    }

    // -------------------------------------------------------------------------
    //  Card flipping
    // -------------------------------------------------------------------------

    /**
     * Flips both cards in a pair: [visibleNow] animates out and [visibleNext] animates in.
     * If [updateClickable] is true, [visibleNext] becomes clickable and [visibleNow] is disabled.
     */
    private void animateCardPair(RelativeLayout visibleNow, RelativeLayout visibleNext,
                                 AnimatorSet showAnimator, AnimatorSet hideAnimator,
                                 boolean updateClickable) {
        // Each set is bound to its view before it starts; both start together, so one face turns
        // away while the other turns in.
        hideAnimator.setTarget(visibleNow);
        showAnimator.setTarget(visibleNext);
        hideAnimator.start();
        showAnimator.start();
        // Swapping clickability keeps taps on the face now in front; every call in flipCard passes
        // true.
        if (updateClickable) {
            visibleNext.setClickable(true);
            visibleNow.setClickable(false);
        }
    }

    /** Toggles every card pair between its two faces. */
    public void flipCard(View view) {
        // flipped sets the direction: false brings each pair's second card forward, true brings
        // the first back. Each pair uses the same two sets in both directions, and only their
        // targets swap.
        if (!flipped) {
            animateCardPair(manageCard,    flightCard,    manageFlipInAnim,   manageFlipOutAnim,   true);
            animateCardPair(checkinCard,   hotelFlightCard, checkinFlipInAnim,  checkinFlipOutAnim, true);
            animateCardPair(boardingCard,  holidayCard,   boardingFlipInAnim, boardingFlipOutAnim,  true);
            animateCardPair(airRewardCard, hotelCard,     awardFlipInAnim,    awardFlipOutAnim,    true);
            animateCardPair(flightStatusCard, carRentalCard, statusFlipInAnim, statusFlipOutAnim,  true);
            flipped = true;
        } else {
            // Reverse: first card in each pair becomes visible again
            animateCardPair(flightCard,    manageCard,    manageFlipInAnim,   manageFlipOutAnim,   true);
            animateCardPair(hotelFlightCard, checkinCard, checkinFlipInAnim,  checkinFlipOutAnim,  true);
            animateCardPair(holidayCard,   boardingCard,  boardingFlipInAnim, boardingFlipOutAnim, true);
            animateCardPair(hotelCard,     airRewardCard, awardFlipInAnim,    awardFlipOutAnim,   true);
            animateCardPair(carRentalCard, flightStatusCard, statusFlipInAnim, statusFlipOutAnim, true);
            flipped = false;
        }
    }

    /** Sets camera distance on every card so 3-D flips look correct on all densities. */
    private void applyCardCameraDistance() {
        // Camera distance scales with screen density so the perspective matches across screens; at
        // density 2.0 it is 16000, at 3.0 it is 24000.
        float dist = getResources().getDisplayMetrics().density * 8000;
        bookSelCard.setCameraDistance(dist);
        bookUnselCard.setCameraDistance(dist);
        manageCard.setCameraDistance(dist);
        flightCard.setCameraDistance(dist);
        checkinCard.setCameraDistance(dist);
        hotelFlightCard.setCameraDistance(dist);
        boardingCard.setCameraDistance(dist);
        holidayCard.setCameraDistance(dist);
        airRewardCard.setCameraDistance(dist);
        hotelCard.setCameraDistance(dist);
        flightStatusCard.setCameraDistance(dist);
        carRentalCard.setCameraDistance(dist);
    }

    // -------------------------------------------------------------------------
    //  Analytics helper
    // -------------------------------------------------------------------------

    private Bundle buildAnalyticsBundle() {
        // Keys are the lowercased enum names; flow is always create and the screen is the
        // lowercased dashboard name. An exception part-way keeps the values already put and
        // returns that partial bundle.
        Bundle bundle = new Bundle();
        try {
            bundle.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(),
                    AppPrefence.INSTANCE.getAppLanguageName());
            bundle.putString(AnalyticsUtility.Events.Params.LOCATION.toString().toLowerCase(),
                    AppPrefence.INSTANCE.getCountryName());
            bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(),
                    "create".toLowerCase());
            bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(),
                    AnalyticsUtility.Screens.DASH_BOARD.toString().toLowerCase());
        } catch (Exception e) {
        }
        return bundle;
    }

    /**
     * A null click value yields an empty bundle; otherwise the value is lowercased under the
     * user-click key.
     */
    private Bundle buildUserClickBundle(String userClick) {
        Bundle bundle = new Bundle();
        if (userClick != null) {
            bundle.putString(AnalyticsUtility.Events.Params.USER_CLICK.toString().toLowerCase(),
                    userClick.toLowerCase());
        }
        return bundle;
    }

    // -------------------------------------------------------------------------
    //  API
    // -------------------------------------------------------------------------

    private void loadDashboard() {
        // The pager stays invisible until bindCampaigns has data; an empty, failed or non-200
        // response leaves it hidden.
        campaignPager.setVisibility(View.INVISIBLE);

        // Initializes the client with the dashboard interface before getRequest is used below.
        ApiClientNew.init(IApiClientnew.class);
        // The request carries a fixed app version string, the placeholder key, platform android,
        // the current language code and the stored country code.
        CampaignModelRequest.CampaignModelApp appModel =
                new CampaignModelRequest.CampaignModelApp(
                        "13.4.0",
                        "api_key",
                        "android",
                        AppPrefence.INSTANCE.getAppLanguageCode());
        CampaignModelRequest request = new CampaignModelRequest(
                appModel, AppPrefence.INSTANCE.getCountryCode());

        // enqueue runs the call asynchronously; Retrofit on Android delivers callbacks on the main
        // thread, so bindCampaigns can touch views directly.
        ApiClientNew.getRequest().getDashBoardData(request).enqueue(new Callback<CampaingsResponse>() {
            @Override
            public void onResponse(Call<CampaingsResponse> call, Response<CampaingsResponse> response) {
                CampaingsResponse campaingsResponse = response.body();
                if (campaingsResponse != null) {
                    // Success is judged by the body's message code equalling 200, ignoring case;
                    // the HTTP status itself is not checked, only that a body was parsed.
                    if (campaingsResponse.getMessage().getCode().equalsIgnoreCase("200")) {
                        CampaingsResponseData data = campaingsResponse.getData();
                        // Campaigns are bound only when at least one exists.
                        if (data != null && data.getCampagins().size() > 0) {
                            bindCampaigns(data.getCampagins());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CampaingsResponse> call, Throwable t) {
                // On a failed call the progress bar is hidden and the pager stays invisible.
                activity.hideProgressBar();
            }
        });
    }

    /**
     * Rebuilds the shared campaigns list in place, so a slide task holding the earlier reference
     * also sees the new items.
     */
    private void bindCampaigns(ArrayList<Campagin> campaignList) {
        if (campaigns != null) {
            campaigns.clear();
        } else {
            campaigns = new ArrayList<>();
        }

        for (int i = 0; i < campaignList.size(); i++) {
            // Each model takes its list position as id, plus the image and link from the response.
            CampaignModel model = new CampaignModel(i,
                    campaignList.get(i).getImage(),
                    campaignList.get(i).getLink());
            campaigns.add(model);
        }

        ImageSlidingAdapter adapter = new ImageSlidingAdapter(this, campaigns, this);

        // Cancels any earlier timer before creating a new one, so a reload after a country change
        // does not leave two timers advancing the pager.
        stopAutoSlide();
        campaignTimer = new Timer();
        // First slide after 5 s, then every 10 s at a fixed rate.
        campaignTimer.scheduleAtFixedRate(new CampaignSlideTask(campaigns), 5000, 10000);

        // The adapter is set right after scheduling; the first tick is 5 s away, so the pager has
        // its adapter before any slide.
        campaignPager.setAdapter(adapter);
        campaignPager.setVisibility(View.VISIBLE);
    }

    // -------------------------------------------------------------------------
    //  Navigation & click listeners
    // -------------------------------------------------------------------------

    private final View.OnClickListener menuClickListener = view -> {
        // Native destinations stop auto-slide first; onResume restarts it on return because
        // campaignTimer keeps the cancelled instance rather than null.
        stopAutoSlide();
        navigateToNext(4, "", false, false);
    };

    private final View.OnClickListener flightClickListener = view -> {
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_BUTTON,
                buildUserClickBundle(AnalyticsUtility.Events.Params.values.FLIGHT.toString()));
        stopAutoSlide();
        navigateToNext(1, "", false, false);
    };

    private final View.OnClickListener manageClickListener = view -> {
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_BUTTON,
                buildUserClickBundle(AnalyticsUtility.Events.Params.values.MANAGE.toString()));
        stopAutoSlide();
        navigateToNext(3, "", false, false);
    };

    private final View.OnClickListener checkinClickListener = view -> {
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_BUTTON,
                buildUserClickBundle(AnalyticsUtility.Events.Params.values.CHECK_IN.toString()));
        stopAutoSlide();
        navigateToNext(2, "", false, false);
    };

    private final View.OnClickListener flightHotelClickListener = view -> {
        // Web-view destinations cancel the timer directly, which has the same effect as
        // stopAutoSlide.
        if (campaignTimer != null) campaignTimer.cancel();
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_BUTTON,
                buildUserClickBundle(AnalyticsUtility.Events.Params.values.FLIGHT_HOTEL.toString()));

        // The ru language code selects the localized holidays path; every other language gets the
        // base page.
        String url = AppPrefence.INSTANCE.getAppLanguageCode().equals("ru")
                ? "https://holidays.airline.example/" + "/ru/"
                : "https://holidays.airline.example/";

        // External destinations open the shared web-view activity with the address and a key
        // naming the destination.
        startActivity(new Intent(HomeActivity.this, ComonWebviewActivity.class)
                .putExtra("url_external", url)
                .putExtra("url_external_key", "keyFlightPlusHotel"));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    };

    private final View.OnClickListener boardingClickListener = view -> {
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_BUTTON,
                buildUserClickBundle(AnalyticsUtility.Events.Params.values.BOARDING_PASS.toString()));
        stopAutoSlide();
        navigateToNext(4, "boarding_pass_screen", false, false);
    };

    private final View.OnClickListener holidayClickListener = view -> {
        if (campaignTimer != null) campaignTimer.cancel();
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_BUTTON,
                buildUserClickBundle(AnalyticsUtility.Events.Params.values.HOLIDAY_PACKAGE.toString()));
        startActivity(new Intent(HomeActivity.this, ComonWebviewActivity.class)
                .putExtra("url_external", "https://holidays.airline.example/")
                .putExtra("url_external_key", "keyHolidayPackages"));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    };

    private final View.OnClickListener airRewardClickListener = view -> {
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_BUTTON,
                buildUserClickBundle(AnalyticsUtility.Events.Params.values.AIR_REWARD.toString()));
        stopAutoSlide();
        // Logged-out users are sent with the login screen key; logged-in users get the same index
        // with an empty screen key.
        if (!AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false)) {
            navigateToNext(4, "login_screen", false, false);
        } else {
            navigateToNext(4, "", false, false);
        }
    };

    private final View.OnClickListener hotelClickListener = view -> {
        if (campaignTimer != null) campaignTimer.cancel();
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_BUTTON,
                buildUserClickBundle(AnalyticsUtility.Events.Params.values.HOTEL.toString()));
        startActivity(new Intent(HomeActivity.this, ComonWebviewActivity.class)
                .putExtra("url_external", "https://www.booking.com/?aid=YOUR_AFFILIATE_ID")
                .putExtra("url_external_key", "keyHotels"));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    };

    private final View.OnClickListener flightStatusClickListener = view -> {
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_BUTTON,
                buildUserClickBundle(AnalyticsUtility.Events.Params.values.FLIGHT_STATUS.toString()));
        stopAutoSlide();
        navigateToNext(4, "flight_status_screen", false, false);
    };

    private final View.OnClickListener carRentalClickListener = view -> {
        if (campaignTimer != null) campaignTimer.cancel();
        AnalyticsUtility.submitEventWithParams(this, AnalyticsUtility.Events.HOME_BUTTON,
                buildUserClickBundle(AnalyticsUtility.Events.Params.values.CAR_RENTAL.toString()));
        startActivity(new Intent(HomeActivity.this, ComonWebviewActivity.class)
                .putExtra("url_external", "https://cars.airline.example/?clientID=YOUR_CLIENT_ID")
                .putExtra("url_external_key", "keyCarRantal"));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    };

    // -------------------------------------------------------------------------
    //  Campaign slider
    // -------------------------------------------------------------------------

    private class CampaignSlideTask extends TimerTask {
        /**
         * Holds the list passed in by its creator; its size decides where the pager wraps.
         */
        ArrayList<CampaignModel> campaigns;

        CampaignSlideTask(ArrayList<CampaignModel> campaigns) {
            this.campaigns = campaigns;
        }

        @Override
        public void run() {
            // Timer runs tasks on its own background thread, and ViewPager may only be changed on
            // the UI thread, so the page change is posted there.
            runOnUiThread(() -> {
                // Advances one page and wraps after the last: with 3 campaigns the pages go 0, 1,
                // 2, 0. With one campaign the index stays 0.
                if (campaignPager.getCurrentItem() < (campaigns.size() - 1)) {
                    campaignPager.setCurrentItem(campaignPager.getCurrentItem() + 1);
                } else {
                    campaignPager.setCurrentItem(0);
                }
            });
        }
    }

    private void stopAutoSlide() {
        // Cancelling twice is harmless; the field keeps the cancelled timer so onResume knows a
        // slider had been started.
        if (campaignTimer != null) {
            campaignTimer.cancel();
        }
    }

    @Override
    public void onImageClick(String url) {
        // A blank link neither stops the slider nor opens anything, so campaigns without a link
        // stay inert.
        if (campaignTimer != null && !url.equals("")) {
            stopAutoSlide();
        }
        if (!url.equalsIgnoreCase("")) {
            startActivity(new Intent(HomeActivity.this, ComonWebviewActivity.class)
                    .putExtra("url_external", url)
                    .putExtra("url_external_key", "keyCampaign"));
        }
    }

    // -------------------------------------------------------------------------
    //  Lifecycle
    // -------------------------------------------------------------------------

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when a slider was started before; a cancelled Timer cannot take new tasks,
        // so a fresh one is built with the same 5 s and 10 s timing.
        if (campaignTimer != null) {
            campaignTimer.cancel();
            campaignTimer = new Timer();
            campaignTimer.scheduleAtFixedRate(new CampaignSlideTask(campaigns), 5000, 10000);
        }
        // Reloads campaigns if the stored country code differs from the one last used, and only
        // when the network is reported available.
        if (!countryCode.equals(AppPrefence.INSTANCE.getCountryCode())) {
            countryCode = AppPrefence.INSTANCE.getCountryCode();
            if (Utility.isNetworkAvailable(true)) {
                loadDashboard();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread from posting page changes to the destroyed activity.
        if (campaignTimer != null) campaignTimer.cancel();
    }
}
