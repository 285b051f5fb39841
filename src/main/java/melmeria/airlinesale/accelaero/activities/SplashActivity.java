/*
 * Runs the launch screen: it works out the user's country, downloads the app's configuration data,
 * checks the installed version and then routes to the screen a notification asked for, or to home.
 * Two flags gate progress: locationReady is set by the SIM, geocoder or locale path, and dataReady
 * is set once configuration data is stored. proceedIfReady runs the version check only when both
 * are true, and it is reached from several callbacks. The version task reports back through
 * onVersionTaskCompleted, which either opens the store listing or calls routeToStartScreen. A
 * captcha or HTML failure shows a dialog whose fragment result restarts this activity.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.callback.OnCheckVersionInterface;
import melmeria.airlinesale.accelaero.fragments.WebViewDialogFragment;
import melmeria.airlinesale.accelaero.models.request.AppDataRequest;
import melmeria.airlinesale.accelaero.models.request.CoreModel;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Currencies;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.GetAppVersion;
import melmeria.airlinesale.accelaero.util.LocationState;
import melmeria.airlinesale.accelaero.util.LocationUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.useinsider.insider.Insider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements OnCheckVersionInterface {
    ImageView picImage;
    private final String simpleName = SplashActivity.class.getSimpleName();
    /**
     * Static, so it outlives this instance; loadScreenIdFromIntent resets it to -1 on every launch
     * before reading the intent.
     */
    private static int screenId;
    public Bundle insiderDataBundle;
    /**
     * Readiness gates checked together by proceedIfReady; checkAppVersion clears dataReady again
     * so that later calls do not start a second version check.
     */
    boolean dataReady = false;
    boolean locationReady = false;
    private AppPrefence prefence;
    private String countryName;
    /**
     * Kept so onStop can cancel the version task if the screen goes away before it finishes.
     */
    private GetAppVersion versionTask;
    private ImageView logoImage;
    private Context context;
    /**
     * Filled in by checkAppVersion and later used by openPlayStoreListing to build the store page
     * address.
     */
    private String packageName = "";
    /**
     * Created only when detectCountry falls back to device location, and null otherwise.
     */
    private LocationUtility locationUtility = null;
    /**
     * Held so onDestroy can cancel an in-flight request; a cancelled call skips the toast and
     * retry in the generic failure branch.
     */
    private Call<AppData> appDataCall;
    private TranslateAnimation movingAnimation;

    /**
     * Merges any notification extras parked on the application object into this activity's intent,
     * then reads SCREEN_ID from it, defaulting to -1.
     */
    private void loadScreenIdFromIntent() {
        screenId = -1;
        AirArebiaApplication app = (AirArebiaApplication) getApplicationContext();
        Intent intent = app.notificationIntent;
        if (intent != null && intent.getExtras() != null) {
            getIntent().putExtras(intent.getExtras());
            // Clearing the application copy means the notification payload is used by one launch
            // only.
            app.notificationIntent = null;
        }

        if (getIntent().getExtras() != null) {
            screenId = getIntent().getIntExtra("SCREEN_ID", -1);
        }
    }

    /**
     * Starts the asynchronous version task; its outcome arrives later through
     * onVersionTaskCompleted, not as a return value.
     */
    private void checkAppVersion() {
        // Resetting here means animation-end or data callbacks that arrive after the check has
        // begun do not start it twice.
        dataReady = false;
        packageName = getPackageName();

        try {
            boolean isHuawei = "melmeria".toLowerCase(Locale.ROOT).equals("airarabiahuawei");
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTask = new GetAppVersion(this, context, packageName, currentVersion, isHuawei);

            // The task is only started when the context has been set in onCreate; otherwise
            // nothing further happens from this call.
            if (context != null) {
                versionTask.execute();
            }
        } catch (PackageManager.NameNotFoundException e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            routeToStartScreen();
        }
    }

    /**
     * Reverse-geocodes the coordinates to a country name in English and marks location as ready.
     * Any exception, including an empty address list, falls back to the locale-based country.
     */
    private void resolveCountryFromLocation(Double lat, Double lng) {

        try {
            Geocoder obj = new Geocoder(this, Locale.ENGLISH);
            List<Address> addresses = obj.getFromLocation(lat, lng, 1);
            countryName = addresses.get(0).getCountryName();
            locationReady = true;
            // Configuration data is requested only when the network is available; without it
            // dataReady stays false and proceedIfReady does nothing.
            if (Utility.isNetworkAvailable(true)) fetchAppData();
            proceedIfReady();
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            useLocaleCountry();
        }

    }

    /**
     * Does nothing unless configuration data is loaded, so the splash stays on screen. Otherwise
     * it picks a destination from screenId and finishes this activity.
     */
    private void routeToStartScreen() {

        if (AirArebiaApplication.getAppContext().getAppData() != null) {
            AirArebiaApplication.getAppContext().isRefreshApplication = true;

            // Under the same launch-flag condition that made onCreate run country detection, the
            // detected countryName picks the default country currency, and the stored currency
            // name is refreshed from the app data.
            if (!prefence.getFirstTimeLaunch(AppPrefence.SharedPreferncesKeys.IS_FIRST_TIME_LAUNCH.toString())) {
                Utility.setDefCountryCurrency(getApplicationContext(), countryName);
                prefence.setCurrencyName(Utility.getCurrencyName(AppPrefence.INSTANCE.getCurrencyCode(), AirArebiaApplication.getAppContext().getAppData()));
            }

            // Screen id 1 opens the shared web view with the URL, key, screen name and data URI
            // from the notification intent.
            if (screenId == 1) {
                Intent ii = new Intent(this, ComonWebviewActivity.class);
                ii.putExtra("url_external_key", getIntent().getStringExtra("url_external_key"));
                ii.putExtra("url_external", getIntent().getStringExtra("URL"));
                ii.putExtra("SCREEN_NAME", getIntent().getStringExtra("SCREEN_NAME"));
                ii.putExtra("navigation_from", simpleName);
                ii.setData(getIntent().getData());

                startActivity(ii);
            } else {
                // An abandoned-search notification with id 7 first copies its search fields into
                // insiderDataBundle, then navigates the same way as a plain id 7.
                if (getIntent().hasExtra("ABANDON_SEARCH_PREF") && screenId == 7) {
                    String fromStation = getIntent().getStringExtra("FLIGHT_FROM");
                    String toStation = getIntent().getStringExtra("FLIGHT_TO");
                    String depDate = getIntent().getStringExtra("DEPARTURE_DATE");
                    String retDate = getIntent().getStringExtra("RETURN_DATE");
                    String flightType = getIntent().getStringExtra("FLIGHT_TYPE");
                    String adultCount = getIntent().getStringExtra("ADULTS_COUNT");
                    String childCount = getIntent().getStringExtra("CHILDREN_COUNT");
                    String infantCount = getIntent().getStringExtra("INFANTS_COUNT");
                    String promoCode = getIntent().getStringExtra("PROMO_CODE");
                    String currency = getIntent().getStringExtra("SEARCH_CURRENCY");
                    String cabinClass = getIntent().getStringExtra("CABIN_CLASS");

                    insiderDataBundle = new Bundle();
                    insiderDataBundle.putString("flight_from", fromStation);
                    insiderDataBundle.putString("flight_to", toStation);
                    insiderDataBundle.putString("departure_date", depDate);
                    // A missing return date, as for a one-way search, is stored as an empty string
                    // instead of null.
                    insiderDataBundle.putString("return_date", retDate != null ? retDate : "");
                    insiderDataBundle.putString("flight_type", flightType);
                    insiderDataBundle.putString("adults_count", adultCount);
                    insiderDataBundle.putString("children_count", childCount);
                    insiderDataBundle.putString("infants_count", infantCount);
                    insiderDataBundle.putString("promo_code", promoCode);
                    insiderDataBundle.putString("currency", currency);
                    insiderDataBundle.putString("cabin_class", cabinClass);

                    navigateToNext(1, "flight_searched_result", false, true);
                } else if (screenId == 4) {
                    navigateToNext(2, "", true, false);
                } else if (screenId == 3) {
                    navigateToNext(3, "", true, false);
                } else if (screenId == 5) {
                    // For id 5, a user who is not logged in gets the login_screen target on the
                    // same first argument; a logged-in user gets none.
                    boolean isUserLogin = AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false);
                    if (!isUserLogin) {
                        navigateToNext(4, "login_screen", true, false);
                    } else {
                        navigateToNext(4, "", true, false);
                    }
                } else if (screenId == 2) {
                    navigateToNext(1, "", true, false);
                } else if (screenId == 6) {
                    // Id 6 is the only case that passes the whole launching intent on to
                    // navigateToNext.
                    navigateToNext(1, "", true, getIntent());
                } else if (screenId == 7) {
                    navigateToNext(1, "flight_searched_result", false, true);
                } else if (screenId == 8) {
                    navigateToNext(3, "", false, true);
                } else if (screenId == 9) {
                    navigateToNext(3, "", false, true);
                } else if (screenId == 10) {
                    navigateToNext(4, "signup_screen", false, true);
                } else if (screenId == 11) {
                    navigateToNext(1, "", false, true);
                } else if (screenId == 12) {
                    navigateToNext(2, "", false, true);
                } else {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    overridePendingTransition(R.anim.slide_up_home, R.anim.hold);
                }
            }

            // Reached on every branch once app data exists, so the splash is removed from the back
            // stack.
            finish();
        }
    }


    /**
     * Requests configuration data, sending the cached hash when there is one. Success stores the
     * data and leads to proceedIfReady, while failure clears the cache and usually retries.
     */
    private void fetchAppData() {

        AppDataRequest appDataRequest = new AppDataRequest();
        CoreModel coreModel = new CoreModel();
        coreModel.setApp(Utility.getAppInfo());

        if (AppUtils.hasValue(AirArebiaApplication.getAppContext().getAppData())) {
            if (AppUtils.hasValue(AirArebiaApplication.getAppContext().getAppData().getHash())) {
                appDataRequest.setHash(AirArebiaApplication.getAppContext().getAppData().getHash());
            }
        }
        appDataRequest.setCoreModel(coreModel);
        appDataCall = ApiClientNew.getRequest().appRequiredData(appDataRequest);

        appDataCall.enqueue(new Callback<AppData>() {
            @Override
            public void onFailure(Call<AppData> call, Throwable t) {
                // Cached app data is cleared on any failure, so routeToStartScreen will not
                // proceed until a later fetch succeeds.
                AirArebiaApplication.getAppContext().updateAppData(null);
                if (t instanceof NonJsonResponseException) {
                    NonJsonResponseException ex = (NonJsonResponseException) t;
                    // A non-JSON body that looks like a captcha or HTML page is shown in a web
                    // view dialog instead of being retried; completing it leads to restartActivity
                    // through the fragment result listener set up in onCreate.
                    if (ex.getRawBody().contains("captcha") || ex.getRawBody().contains("<html")) {
                        WebViewDialogFragment dialog = WebViewDialogFragment.newInstance(ex.getRawBody(), true, null);
                        dialog.show(getSupportFragmentManager(), "WebViewDialog");
                    } else {
                        // Other non-JSON bodies are retried at once while the activity is alive
                        // and the network is available.
                        if (!isDestroyed() && Utility.isNetworkAvailable(true)) {
                            fetchAppData();
                        }
                    }
                } else if (!call.isCanceled() && !isDestroyed()) {
                    activity.showToast(activity.getResources().getString(R.string.bad_gateway));
                    if (Utility.isNetworkAvailable(true)) fetchAppData();
                }
                StackTraceUtility.printMelmeRiaStackTrace(t);
            }

            @Override
            public void onResponse(Call<AppData> call, Response<AppData> response) {
                // Parsing and storing the response runs on a background thread; UI work is posted
                // back with runOnUiThread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        final AppData appData;
                        // A fresh body with data replaces the cache, records the sync time read
                        // later by onCreate's 24-hour check, and pulls the secure id key from the
                        // headers.
                        if (response.body() != null && response.body().getData() != null) {
                            appData = response.body();

                            AirArebiaApplication.getAppContext().updateAppData(appData);
                            saveCurrentDateTime();
                            Utility.getSecureIdKeyFromResponseHeaders(response);
                        } else {
                            // When the body lacks data, the previously cached app data is used
                            // instead; with no cache, appData stays null and the retry branch
                            // below runs.
                            if (AppUtils.hasValue(AirArebiaApplication.getAppContext().getAppData())) {
                                appData = AirArebiaApplication.getAppContext().getAppData();
                                AirArebiaApplication.getAppContext().updateAppData(appData);
                            } else {
                                appData = null;
                            }
                        }

                        if (appData != null) {

                            // Scans every common parameter for three keys and copies their values
                            // into static AppConstant fields; later duplicates of a key overwrite
                            // earlier ones.
                            for (int i = 0; i < appData.getData().getCommonParams().size(); i++) {
                                if (appData.getData().getCommonParams().get(i).getKey().equalsIgnoreCase("defaultCarrierCode")) {
                                    AppConstant.CARRIRCODE = appData.getData().getCommonParams().get(i).getValue();

                                }
                                if (appData.getData().getCommonParams().get(i).getKey().equalsIgnoreCase("minimum_transit_time_in_millis")) {
                                    // A null minimum transit time is stored as "0".
                                    if (appData.getData().getCommonParams().get(i).getValue() != null)
                                        AppConstant.MINTRANSTIME = appData.getData().getCommonParams().get(i).getValue();
                                    else AppConstant.MINTRANSTIME = "0";

                                }
                                if (appData.getData().getCommonParams().get(i).getKey().equalsIgnoreCase("baseCurrency")) {
                                    AppConstant.BASECURRENCY = appData.getData().getCommonParams().get(i).getValue();
                                }
                            }

                            // The base currency's display name is the first name of the currency
                            // whose code matches BASECURRENCY, so this loop depends on the
                            // parameter scan above running first.
                            for (Currencies instance : appData.getData().getCurrencies()) {
                                if (instance.getCode().equals(AppConstant.BASECURRENCY)) {
                                    AppConstant.BASECURRENCYNAME = instance.getNames().get(0).getName();
                                    break;
                                }
                            }

                            String currencyName = Utility.getCurrencyName(AppPrefence.INSTANCE.getCurrencyCode(), appData);
                            prefence.setCurrencyName(currencyName);

                            // Set on the background thread, but proceedIfReady reads it on the UI
                            // thread through the posted runnable.
                            dataReady = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    proceedIfReady();
                                }
                            });
                        } else {
                            // With neither fresh nor cached data, the cache is cleared, a toast is
                            // shown, and the fetch is retried on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AirArebiaApplication.getAppContext().updateAppData(null);
                                    activity.showToast(activity.getResources().getString(R.string.bad_gateway));
                                    if (!isDestroyed() && Utility.isNetworkAvailable(true))
                                        fetchAppData();
                                }
                            });

                        }
                    }
                });

            }
        });

    }

    /**
     * Sizes the splash views: the logo's bottom margin comes from a percentage helper, and the
     * background picture is stretched to the full device height.
     */
    private void setupViews() {
        picImage = findViewById(R.id.iv_pic);
        logoImage = findViewById(R.id.splashLogo);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
        int topMargin = Utility.getPercentOfDeviceDimension(SplashActivity.this, 1, 20);
        layoutParams.bottomMargin = topMargin;

        logoImage.setLayoutParams(layoutParams);
        logoImage.requestLayout();
        picImage.getLayoutParams().height = Utility.getDeviceHeightOrWidth("deviceHeight");

        picImage.requestLayout();
    }

    /**
     * Replaces this splash with a fresh instance after the captcha result arrives, then clears the
     * stored result under that key.
     */
    private void restartActivity(String requestKey, Bundle result) {
        finish();
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        getSupportFragmentManager().clearFragmentResult("captchaResultKey");
    }

    /**
     * Reacts to location states. A received fix stops updates and is geocoded; ResultOk only
     * restarts the animation while a fix is awaited; denial and any other state fall back to the
     * locale country.
     */
    private void handleLocationState(LocationState state) {
        if (state instanceof LocationState.LocationReceived) {
            locationUtility.onStop();
            LocationState.LocationReceived locationReceived = (LocationState.LocationReceived) state;
            resolveCountryFromLocation(locationReceived.getPair().getFirst(), locationReceived.getPair().getSecond());
        } else if (state instanceof LocationState.ResultOk) {
            startMovingAnimation();
        } else if (state instanceof LocationState.PermissionDenied) {
            countryName = Utility.getCountryByLocale();
            startMovingAnimation();
            useLocaleCountry();
        } else {
            startMovingAnimation();
            useLocaleCountry();
        }
    }

    /**
     * Fallback country source; marks location ready and, when online, starts the data fetch.
     */
    private void useLocaleCountry() {
        countryName = Utility.getCountryByLocale();
        locationReady = true;
        if (Utility.isNetworkAvailable(true)) fetchAppData();
    }

    /**
     * Opens the app's store page for packageName and then always finishes, so the splash is closed
     * whether the page opens or not.
     */
    private void openPlayStoreListing() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            boolean isHuawei = "melmeria".toLowerCase(Locale.ROOT).equals("airarabiahuawei");
            if (isHuawei) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
        finish();
    }

    /**
     * Records the last successful sync time in the same pattern that onCreate parses, so the two
     * formats must stay identical.
     */
    private void saveCurrentDateTime() {
        Date dateNow = Calendar.getInstance().getTime();
        SimpleDateFormat nn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String myStringDate = nn.format(dateNow);
        // The write is skipped when the preference store has not been set.
        if (prefence != null) {
            prefence.setString(AppConstant.InsiderConstants.SAVE_CURRENT_DATE_TIME, myStringDate);
        }
    }

    /**
     * Tries the SIM or network country first; when that gives an empty name, it falls back to
     * device location, whose states arrive through a LiveData observer tied to this activity's
     * lifecycle.
     */
    private void detectCountry() {
        countryName = Utility.getCountryBasedOnSimCardOrNetwork(this);
        if (countryName.equals("")) {
            locationUtility = new LocationUtility(this);
            locationUtility.startLocationClient();
            locationUtility.getLocationState().observe(this, SplashActivity.this::handleLocationState);
        } else {
            // A country from the SIM or network counts as ready at once, so only the data fetch is
            // still pending.
            locationReady = true;
            startMovingAnimation();
            if (Utility.isNetworkAvailable(true)) fetchAppData();
        }
    }

    /**
     * Reached from the geocoder path, the data-response path and animation end, so the version
     * check starts only when the last of these finds both flags set.
     */
    private void proceedIfReady() {
        if (dataReady && locationReady) {
            checkAppVersion();
        }
    }

    /**
     * Slides the background picture 400 pixels sideways over 100000 ms, keeping its final
     * position. The wrapper is widened by the same 400 pixels, and each call replaces the previous
     * animation.
     */
    private void startMovingAnimation() {
        LinearLayout ll_moving_img_wrapper = findViewById(R.id.ll_moving_img_wrapper);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_moving_img_wrapper.getLayoutParams();
        params.width = Utility.getDeviceHeightOrWidth("deviceWidth") + 400;
        movingAnimation = new TranslateAnimation(0, 400, 0, 0);
        movingAnimation.setDuration(100000);
        movingAnimation.setFillEnabled(true);
        movingAnimation.setFillAfter(true);

        movingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Gives the flow another chance to continue once the long animation ends.
                proceedIfReady();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        picImage.setAnimation(movingAnimation);
        picImage.startAnimation(movingAnimation);
    }

    /**
     * Clears stored login state once, guarded by a preference flag; after the flag is set, later
     * calls do nothing.
     */
    public static void removeCustomerDataIfLoggedIn() {
        boolean isLoggedOutFirstTimeClicked = AppPrefence.INSTANCE.getBoolean("IS_USER_LOGGED_OUT_FIRST_TIME", false);
        if (!isLoggedOutFirstTimeClicked) {
            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", false);
            AppPrefence.INSTANCE.setLoginData("LOGIN_DATA", null);
            AppPrefence.INSTANCE.setString("SESSIONID", "");
            AppPrefence.INSTANCE.setString("user_email", "");
            AppPrefence.INSTANCE.setString("user_password", "");
            AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", null);
            AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", null);
            AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", "");
            AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", "");

            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGGED_OUT_FIRST_TIME", true);
        }
    }

    /**
     * Returns true only when the installed versionName is greater than the fixed 2.0.0, comparing
     * major, minor and patch numbers in turn. For example, 2.1.0 ties on major, has no smaller
     * minor and no equal minor, and so returns true; 2.0.0 ties on all three and returns false;
     * 1.9.5 returns false on major.
     */
    public boolean isCurrentAppVersionSmaller() {

        boolean isVersionChanged = false;
        try {
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String newVersion = "2.0.0";
            String oldVersion = currentVersion;

            // Dots become commas so the regex split can separate the numbers and drop whitespace
            // around them.
            newVersion = newVersion.replace(".", ",");
            oldVersion = oldVersion.replace(".", ",");

            List<String> newVersions = Arrays.asList(newVersion.split("\\s*,\\s*"));
            List<String> oldVersions = Arrays.asList(oldVersion.split("\\s*,\\s*"));
            if (AppUtils.isNotEmptyArray(newVersions) && AppUtils.isNotEmptyArray(oldVersions)) {
                int majorVersionNew = Integer.parseInt(newVersions.get(0));
                int majorVersionOld = Integer.parseInt(oldVersions.get(0));
                if (majorVersionNew > majorVersionOld) {
                    return false;
                }
                if (majorVersionNew == majorVersionOld) {
                    int minorVersionNew = Integer.parseInt(newVersions.get(1));
                    int minorVersionOld = Integer.parseInt(oldVersions.get(1));
                    if (minorVersionNew > minorVersionOld) {
                        return false;
                    }
                    if (minorVersionNew == minorVersionOld) {
                        int patchNew = Integer.parseInt(newVersions.get(2));
                        int patchCodeOld = Integer.parseInt(oldVersions.get(2));
                        if (patchNew >= patchCodeOld) {
                            return false;
                        }
                    }
                }
                // Reached when the installed version is ahead on major, on minor, or on patch.
                isVersionChanged = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isVersionChanged;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the location helper that detectCountry creates for its location
        // flow.
        locationUtility.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefence = AppPrefence.INSTANCE;
        context = SplashActivity.this;

        setupViews();
        startMovingAnimation();
        loadScreenIdFromIntent();
        // Under this launch-flag condition the country is detected; otherwise location counts as
        // ready at once, and data is fetched only when online, after an age check on the cached
        // hash.
        if (!prefence.getFirstTimeLaunch(AppPrefence.SharedPreferncesKeys.IS_FIRST_TIME_LAUNCH.toString())) {
            detectCountry();
        } else {
            locationReady = true;
            if (Utility.isNetworkAvailable(true)) {
                if (AppUtils.hasValue(prefence.getString(AppConstant.InsiderConstants.SAVE_CURRENT_DATE_TIME))) {
                    String appDataLastSync = prefence.getString(AppConstant.InsiderConstants.SAVE_CURRENT_DATE_TIME);
                    SimpleDateFormat nn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date prevDate = null;
                    try {
                        prevDate = nn.parse(appDataLastSync);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        prevDate = new Date(0);
                    }
                    // Hours since the last sync come from integer division by 3,600,000 ms; for
                    // example, a sync 25 hours ago gives 90,000,000 / 3,600,000 = 25, which passes
                    // the 24-hour test. A parse failure uses the epoch, so the hash is always
                    // cleared in that case.
                    long diff = System.currentTimeMillis() - prevDate.getTime();
                    // Clear the cached hash once a day so the full app data is fetched again
                    if ((diff / (60 * 60 * 1000)) >= 24) {
                        try {
                            if (AirArebiaApplication.getAppContext().getAppData() != null) {
                                AirArebiaApplication.getAppContext().getAppData().setHash("");
                            } else {
                                // With no cached app data, an AppData holding only the blank hash
                                // is saved to preferences instead.
                                AppData appData = new AppData();
                                appData.setHash("");
                                AppPrefence.INSTANCE.setAppdata(AppPrefence.SharedPreferncesKeys.APP_DATA.toString(), appData);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AppData appData = new AppData();
                            appData.setHash("");
                            AppPrefence.INSTANCE.setAppdata(AppPrefence.SharedPreferncesKeys.APP_DATA.toString(), appData);
                        }
                    }
                } else {
                    // With no recorded sync time, the hash is blanked unconditionally before
                    // fetching.
                    try {
                        if (AirArebiaApplication.getAppContext().getAppData() != null) {
                            AirArebiaApplication.getAppContext().getAppData().setHash("");
                        } else {
                            AppData appData = new AppData();
                            appData.setHash("");
                            prefence.setAppdata(AppPrefence.SharedPreferncesKeys.APP_DATA.toString(), appData);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppData appData = new AppData();
                        appData.setHash("");
                        AppPrefence.INSTANCE.setAppdata(AppPrefence.SharedPreferncesKeys.APP_DATA.toString(), appData);
                    }
                }
                fetchAppData();
            }
        }

        // The web view dialog shown by fetchAppData reports a completed captcha under this key,
        // which restarts the splash.
        getSupportFragmentManager().setFragmentResultListener("captchaResultKey", SplashActivity.this, (requestKey, result) -> {
            restartActivity(requestKey, result);
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling marks the call as cancelled, which the failure handler checks before it shows
        // a toast or retries.
        if (appDataCall != null && !appDataCall.isCanceled()) {
            appDataCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the location helper so it can continue or report denial
        // through its state.
        locationUtility.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible, the analytics SDK's current user gets the stored
        // app language and user locale.
        Insider.Instance.getCurrentUser().setLanguage(AppPrefence.INSTANCE.getAppLanguageName());
        Insider.Instance.getCurrentUser().setLocale(Utility.getUserLocal());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationUtility != null) {
            locationUtility.onStop();
        }

        // Stops the pending version task so its callback does not act on a stopped activity.
        if (versionTask != null && !versionTask.isCancelled()) {
            versionTask.cancel(true);
        }
    }

    @Override
    public void onVersionTaskCompleted(boolean showDialog) {
        if (showDialog) {
            openPlayStoreListing();
        } else {
            if (isCurrentAppVersionSmaller()) {
                removeCustomerDataIfLoggedIn();
            }
            routeToStartScreen();
        }
    }

}
