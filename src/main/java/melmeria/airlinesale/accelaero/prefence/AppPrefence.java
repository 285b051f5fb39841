/*
 * Keeps app state in one private SharedPreferences file owned by the single INSTANCE. Plain
 * getters and setters go straight to the file. Object and list accessors go through setObject and
 * getObject, which convert values to and from JSON text with GsonUtils. The saved-flight methods
 * read the whole stored list, edit it in memory and write it back under one key. Every accessor
 * uses the sharedPreferences field, so any call made before initAppPreferences throws
 * NullPointerException; most keys come from the caller, so writer and reader must pass the same
 * key text.
 */
package melmeria.airlinesale.accelaero.prefence;

import melmeria.airlinesale.accelaero.models.OldAncillaryData;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.IndentifyPassRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.response.AncillaryPriceResponse;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.SaveFlightInformation;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoggedInCustomerDetails;
import melmeria.airlinesale.accelaero.models.response.LoggedInLmsDetails;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.MetaData;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The app's preferences store. Plain values are kept as SharedPreferences entries; objects and
 * lists are kept as their Gson JSON text, and a null object removes the entry. initAppPreferences
 * must run first (the Application does it in onCreate).
 */
public enum AppPrefence {
    /**
     * The enum constant is the singleton: Java creates it once per class loader, so every caller
     * shares the same sharedPreferences field.
     */
    INSTANCE;

    /**
     * None of the methods here refers to these constants; any key a caller passes must simply
     * match between save and load.
     */
    public enum SharedPreferncesKeys {
        IS_FIRST_TIME_LAUNCH, APP_DATA, ONLINE_CHECK_IN_SEARCH_MODEL
    }

    /**
     * Name of the preferences file; changing it leaves every value saved under the old name
     * unreachable.
     */
    private static final String PREFERENCES_NAME = "AppPrefence";
    /**
     * Fixed keys for the accessors that take no key argument; renaming one orphans the value
     * already stored under the old text.
     */
    private static final String APP_LANGUAGE_CODE = "APP_LANGUAGE_CODE";
    private static final String APP_LANGUAGE_NAME = "APP_LANGUAGE_NAME";
    private static final String COUNTRY_CODE = "COUNTRY_CODE";
    private static final String COUNTRY_NAME = "COUNTRY_NAME";
    private static final String COUNTRY_PHONE_CODE = "COUNTRY_PHONE_CODE";
    private static final String CURRENCY_CODE = "CURRENCY_CODE";
    private static final String CURRENCY_NAME = "CURRENCY_NAME";
    private static final String SECURE_ID_KEY = "SECURE_ID_KEY";
    private static final String MY_BOOKING_DATA = "MY_BOOKING_DATA";
    private static final String OLD_ANCILLARY_DATA = "OLD_ANCILLARY_DATA";
    private static final String SAVED_FLIGHT_INFORMATION_LIST = "SAVED_FLIGHT_INFORMATION_LIST";
    /**
     * Lower-case unlike the other fixed keys; getReservatIonData reads exactly this text, so a
     * reservation saved under any other key is not found by it.
     */
    private static final String RESERVED_DATA = "reservedData";

    /**
     * Gson needs the full generic type to build AvailableUnit elements; given only ArrayList.class
     * it would fill the list with its own generic maps. The anonymous TypeToken subclass keeps the
     * type argument that erasure would otherwise drop.
     */
    private static final Type AVAILABLE_UNIT_LIST = new TypeToken<ArrayList<AvailableUnit>>() {
    }.getType();
    private static final Type SEGMENT_LIST = new TypeToken<ArrayList<Segment>>() {
    }.getType();
    private static final Type SAVED_FLIGHT_LIST = new TypeToken<ArrayList<SaveFlightInformation>>() {
    }.getType();

    /**
     * Null until initAppPreferences runs; afterwards every accessor shares this one instance.
     */
    private SharedPreferences sharedPreferences;

    public void initAppPreferences(Context context) {
        // The application context is used so the store never keeps the Activity or Service that
        // initialised it alive; MODE_PRIVATE limits the file to this app.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    // -------------------------------------------------------------------------
    //  Plain values
    // -------------------------------------------------------------------------

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get straight after a set already sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key that was never set reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The wrappers below only forward to the plain getters and setters; what they hold is decided
     * solely by the key the caller passes, and an unset key reads as false or null.
     */
    public boolean getFirstTimeLaunch(String key) {
        return getBoolean(key, false);
    }

    public void setFirstTimeLaunch(String key, boolean value) {
        setBoolean(key, value);
    }

    public boolean getFlownSegment(String key) {
        return getBoolean(key, false);
    }

    public void setFlownSegment(String key, boolean value) {
        setBoolean(key, value);
    }

    public String getUserEmail(String key) {
        return getString(key);
    }

    public void setUserEmail(String key, String value) {
        setString(key, value);
    }

    public String getUserPassword(String key) {
        return getString(key);
    }

    public void setUserPassword(String key, String value) {
        setString(key, value);
    }

    /**
     * These setters have no matching getters here; their values can be read back with getString
     * and the same key.
     */
    public void setTotalCredit(String key, String value) {
        setString(key, value);
    }

    public void setTotalSelectedCredit(String key, String value) {
        setString(key, value);
    }

    public void setMainAdultnationality(String key, String value) {
        setString(key, value);
    }

    /**
     * The language code defaults to "en" until a language is chosen.
     */
    public String getAppLanguageCode() {
        return getString(APP_LANGUAGE_CODE, "en");
    }

    public void setAppLanguageCode(String languageCode) {
        setString(APP_LANGUAGE_CODE, languageCode);
    }

    public String getAppLanguageName() {
        // Defaults to English, in step with the "en" default of the language code.
        return getString(APP_LANGUAGE_NAME, "English");
    }

    public void setAppLanguageName(String languageName) {
        setString(APP_LANGUAGE_NAME, languageName);
    }

    /**
     * The country and currency values are "" until the splash screen stores them.
     */
    public String getCountryCode() {
        return getString(COUNTRY_CODE, "");
    }

    public void setCountryCode(String countryCode) {
        setString(COUNTRY_CODE, countryCode);
    }

    public String getCountryName() {
        return getString(COUNTRY_NAME, "");
    }

    public void setCountryName(String countryName) {
        setString(COUNTRY_NAME, countryName);
    }

    public void setCountryPhoneCode(String phoneCode) {
        setString(COUNTRY_PHONE_CODE, phoneCode);
    }

    public String getCurrencyCode() {
        return getString(CURRENCY_CODE, "");
    }

    public void setCurrencyCode(String currencyCode) {
        setString(CURRENCY_CODE, currencyCode);
    }

    public String getCurrencyName() {
        return getString(CURRENCY_NAME, "");
    }

    public void setCurrencyName(String currencyName) {
        setString(CURRENCY_NAME, currencyName);
    }

    /**
     * The cookie "__Secure-AAID=&lt;value&gt;" from the last app data response. ApiClientNew
     * sends it back with every request.
     */
    public String getSecureIdKey() {
        // Null until a response has stored the cookie.
        return getString(SECURE_ID_KEY);
    }

    public void setSecureIdKey(String secureIdKey) {
        setString(SECURE_ID_KEY, secureIdKey);
    }

    // -------------------------------------------------------------------------
    //  Objects (Gson JSON)
    // -------------------------------------------------------------------------

    private void setObject(String key, Object value) {
        // A null value removes the key rather than storing Gson's text "null", so later reads find
        // no entry and getObject returns null.
        if (value == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            // The whole object is serialised on every call; nothing is merged with the value
            // stored before.
            setString(key, GsonUtils.getJson(value));
        }
    }

    /**
     * T is whatever the caller asks for and is not checked against the stored JSON; a missing key
     * gives null through parseJson, and text that does not fit the type makes Gson throw.
     */
    private <T> T getObject(String key, Type type) {
        return GsonUtils.parseJson(getString(key), type);
    }

    public AppData getAppdata(String key) {
        // A new object is parsed on each call, so changes to the returned object are not stored
        // until it is passed to the matching setter.
        return getObject(key, AppData.class);
    }

    public void setAppdata(String key, AppData appData) {
        setObject(key, appData);
    }

    public LoggedInCustomerDetails getLoginData(String key) {
        return getObject(key, LoggedInCustomerDetails.class);
    }

    public void setLoginData(String key, LoggedInCustomerDetails loginData) {
        setObject(key, loginData);
    }

    public LoginDataResponse getLoginDataResponse(String key) {
        return getObject(key, LoginDataResponse.class);
    }

    public void setLoginDataResponse(String key, LoginDataResponse loginDataResponse) {
        setObject(key, loginDataResponse);
    }

    public LoggedInLmsDetails getLoggedInLmsDetails(String key) {
        return getObject(key, LoggedInLmsDetails.class);
    }

    public void setLoginLmsDetails(String key, LoggedInLmsDetails lmsDetails) {
        setObject(key, lmsDetails);
    }

    public SelectTicket getSelectTicket(String key) {
        return getObject(key, SelectTicket.class);
    }

    public void setSelectTicket(String key, SelectTicket selectTicket) {
        setObject(key, selectTicket);
    }

    public SearchFlightRequest getSearchFlightRequest(String key) {
        return getObject(key, SearchFlightRequest.class);
    }

    public void setSearchFlightRequest(String key, SearchFlightRequest searchFlightRequest) {
        setObject(key, searchFlightRequest);
    }

    public AncillaryPriceResponse getAncillaryPriceResponse(String key) {
        return getObject(key, AncillaryPriceResponse.class);
    }

    public void setAncillaryPriceResponse(String key, AncillaryPriceResponse response) {
        setObject(key, response);
    }

    public AncillaryPriceRequest getAncillaryPriceRequest(String key) {
        return getObject(key, AncillaryPriceRequest.class);
    }

    public void setAncillaryPriceRequest(String key, AncillaryPriceRequest request) {
        setObject(key, request);
    }

    public MetaData getMetaData(String key) {
        return getObject(key, MetaData.class);
    }

    public void setMetaData(String key, MetaData metaData) {
        setObject(key, metaData);
    }

    public ReservationData getReservationData(String key) {
        return getObject(key, ReservationData.class);
    }

    public void setReservationData(String key, ReservationData reservationData) {
        setObject(key, reservationData);
    }

    /**
     * The reservation stored under "reservedData".
     */
    public ReservationData getReservatIonData() {
        return getReservationData(RESERVED_DATA);
    }

    /**
     * The key is fixed, so only one booking is kept at a time; setMyBookingData(null) clears it.
     */
    public LoadBookingData getMyBookingData() {
        return getObject(MY_BOOKING_DATA, LoadBookingData.class);
    }

    public void setMyBookingData(LoadBookingData bookingData) {
        setObject(MY_BOOKING_DATA, bookingData);
    }

    public void setOldAncillaryData(OldAncillaryData ancillaryData) {
        setObject(OLD_ANCILLARY_DATA, ancillaryData);
    }

    public void setCheckInSearchParams(String key, IndentifyPassRequest request) {
        setObject(key, request);
    }

    // -------------------------------------------------------------------------
    //  Lists (Gson JSON)
    // -------------------------------------------------------------------------

    public ArrayList<AvailableUnit> getAncillariesData(String key) throws IOException {
        // All AvailableUnit lists share one type token, so which list comes back depends only on
        // the key passed.
        return getObject(key, AVAILABLE_UNIT_LIST);
    }

    /**
     * A null list removes the key, so the matching getter then returns null rather than an empty
     * list.
     */
    public void setAncillariesData(String key, ArrayList<AvailableUnit> units) throws IOException {
        setObject(key, units);
    }

    public ArrayList<Segment> getSegmentList(String key) throws IOException {
        return getObject(key, SEGMENT_LIST);
    }

    public void setSegmentList(String key, ArrayList<Segment> segments) throws IOException {
        setObject(key, segments);
    }

    public ArrayList<AvailableUnit> getFlexibilityList(String key) throws IOException {
        return getObject(key, AVAILABLE_UNIT_LIST);
    }

    public void setFlexibilityList(String key, ArrayList<AvailableUnit> units) throws IOException {
        setObject(key, units);
    }

    public ArrayList<AvailableUnit> getInsuranceList(String key) throws IOException {
        return getObject(key, AVAILABLE_UNIT_LIST);
    }

    public void setInsuranceList(String key, ArrayList<AvailableUnit> units) throws IOException {
        setObject(key, units);
    }

    public ArrayList<AvailableUnit> getAirportServiceList(String key) throws IOException {
        return getObject(key, AVAILABLE_UNIT_LIST);
    }

    public void setAirportServiceList(String key, ArrayList<AvailableUnit> units) throws IOException {
        setObject(key, units);
    }

    public ArrayList<AvailableUnit> getPassengerServiceList(String key) throws IOException {
        return getObject(key, AVAILABLE_UNIT_LIST);
    }

    public void setPassengerServiceList(String key, ArrayList<AvailableUnit> units) throws IOException {
        setObject(key, units);
    }

    public ArrayList<AvailableUnit> getMealList(String key) throws IOException {
        return getObject(key, AVAILABLE_UNIT_LIST);
    }

    public void setMealList(String key, ArrayList<AvailableUnit> units) throws IOException {
        setObject(key, units);
    }

    public ArrayList<AvailableUnit> getSeatList(String key) throws IOException {
        return getObject(key, AVAILABLE_UNIT_LIST);
    }

    public void setSeatList(String key, ArrayList<AvailableUnit> units) throws IOException {
        setObject(key, units);
    }

    public ArrayList<AvailableUnit> getBaggageList(String key) throws IOException {
        return getObject(key, AVAILABLE_UNIT_LIST);
    }

    public void setBaggageList(String key, ArrayList<AvailableUnit> units) throws IOException {
        setObject(key, units);
    }

    // -------------------------------------------------------------------------
    //  Saved flights of the boarding pass list
    // -------------------------------------------------------------------------

    /**
     * Returns the saved flights, or an empty list when none are stored.
     */
    public ArrayList<SaveFlightInformation> getSavedFlightInformationList() {
        // Parsed anew on each call, so callers may edit the returned list without changing what is
        // stored.
        ArrayList<SaveFlightInformation> list = getObject(SAVED_FLIGHT_INFORMATION_LIST, SAVED_FLIGHT_LIST);
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Adds the flights after the ones already saved; a flight already saved (same PNR, departure
     * airport and date) is replaced, so repeated look-ups of a booking do not list it twice.
     */
    public void saveFlightInformationList(ArrayList<SaveFlightInformation> flights) {
        ArrayList<SaveFlightInformation> saved = getSavedFlightInformationList();
        // For each incoming flight, every saved entry of the same flight is dropped; a null on
        // either side never matches. Example: saved [A, B] and flights [A2], where A2 has A's PNR,
        // airport and date, gives [B, A2], so a replaced flight moves to the end.
        for (SaveFlightInformation flight : flights) {
            for (Iterator<SaveFlightInformation> it = saved.iterator(); it.hasNext(); ) {
                SaveFlightInformation item = it.next();
                if (item != null && flight != null && isSameFlight(item, flight)) {
                    it.remove();
                }
            }
        }
        // The incoming flights are appended as a block in their given order; two matching flights
        // within that list are both kept, and filterAndRemoveFlightInfoDuplication can collapse
        // them later.
        saved.addAll(flights);
        setObject(SAVED_FLIGHT_INFORMATION_LIST, saved);
    }

    /**
     * Removes every saved flight with the same PNR, departure airport and departure date. The
     * flight status is not compared, since it changes between the save and the removal.
     */
    public void removeSavedFlightInfoDetail(SaveFlightInformation flight) throws IOException {
        ArrayList<SaveFlightInformation> saved = getSavedFlightInformationList();
        ArrayList<SaveFlightInformation> kept = new ArrayList<>();
        for (SaveFlightInformation item : saved) {
            // Null entries are always kept and the stored order is preserved. Example: [A, B, A2]
            // with flight A gives [B].
            if (item == null || !isSameFlight(item, flight)) {
                kept.add(item);
            }
        }
        setObject(SAVED_FLIGHT_INFORMATION_LIST, kept);
    }

    /**
     * Keeps only the first saved entry of each flight (same PNR, departure airport and date).
     */
    public void filterAndRemoveFlightInfoDuplication() throws IOException {
        ArrayList<SaveFlightInformation> saved = getSavedFlightInformationList();
        ArrayList<SaveFlightInformation> kept = new ArrayList<>();
        // Each entry is checked against every entry kept so far, so the first occurrence wins and
        // the order is preserved. Null entries never count as duplicates, so all of them stay.
        // Example: [A, B, A2, null, null] gives [A, B, null, null].
        for (SaveFlightInformation item : saved) {
            boolean duplicate = false;
            for (SaveFlightInformation keptItem : kept) {
                if (item != null && keptItem != null && isSameFlight(keptItem, item)) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                kept.add(item);
            }
        }
        setObject(SAVED_FLIGHT_INFORMATION_LIST, kept);
    }

    /**
     * Compares only PNR, departure airport and departure date, each null-safely; two entries with
     * null PNRs but the same airport and date count as the same flight. Both arguments must be
     * non-null.
     */
    private boolean isSameFlight(SaveFlightInformation first, SaveFlightInformation second) {
        return equalsOrBothNull(first.getPnr(), second.getPnr())
                && equalsOrBothNull(first.getDepartureAirPortCode(), second.getDepartureAirPortCode())
                && equalsOrBothNull(first.getDepartureDate(), second.getDepartureDate());
    }

    private boolean equalsOrBothNull(String first, String second) {
        // Two nulls count as equal; a null and a value do not.
        return first == null ? second == null : first.equals(second);
    }
}
