/*
 * Holds app-wide values as static fields that any class reads and writes directly, with no
 * accessors. The mutable fields last only as long as the process. After a restart they are back to
 * null, false or 0 until a screen sets them again, so code reading them must handle those
 * defaults.
 */
package melmeria.airlinesale.accelaero.utilities;

/**
 * Constants and the app-wide values the flows share (carrier, currency, session, the current
 * selection for analytics).
 */
public class AppConstant {

    /**
     * Currency type of a charge given in the base currency.
     */
    public static final String BASE = "BASE";

    // Intent extra keys of the passenger counts.
    public static final String ADULT_COUNT = "ADULT_COUNT";
    public static final String CHILD_COUNT = "CHILD_COUNT";
    public static final String INFANT_COUNT = "INFANT_COUNT";

    public static final String IS_USER_LOGGED_OUT_FIRST_TIME = "IS_USER_LOGGED_OUT_FIRST_TIME";

    // Set from the app data by the splash screen.
    public static String CARRIRCODE;
    public static String MINTRANSTIME;
    public static String BASECURRENCY;
    public static String BASECURRENCYNAME;

    /**
     * Carrier of the booking being handled. Starts empty, never null: Utility switches on it.
     */
    public static String CARRIER_CODE_FOR_API = "";
    /**
     * Unlike CARRIER_CODE_FOR_API, this and the other String fields below start as null.
     */
    public static String BASE_CURRENCY_FOR_FLOW;
    public static String SELECTEDCURRENCY;
    public static String SESSIONID;
    public static String TRANSACTIONID;
    public static String PROMOCODE;
    public static String SELECTEDSEGMENT;

    // The current selection, reported with the analytics events.
    public static String SELECTED_VALUE;
    /**
     * Each SELECTED_ field stays null until its step of the flow sets it, so an event sent earlier
     * carries null for it.
     */
    public static String SELECTED_ADULT;
    public static String SELECTED_CHILD;
    public static String SELECTED_INFANT;
    public static String SELECTED_COUPON;
    public static String SELECTED_DEPARUTE;
    public static String SELECTED_RETURN;
    public static String SELECTED_ORIGIN;
    public static String SELECTED_DESTINATION;
    public static String SELECTED_JOURNEY_TYPE;
    public static String SELECTED_AFFILIATION;
    public static String SELECTED_CURRENCY;
    // "Y" or "N"
    public static String SELECTED_BAGGAGE;
    public static String SELECTED_SEATS;
    public static String SELECTED_MEALS;
    public static String SELECTED_PASSANGER;
    public static String SELECTED_INSURANCE;
    public static String SELECTED_FLEAXIBILTY;
    public static String SELECTED_AIRPORTSERVICE;
    public static String SELECTED_PAYMENT_METHOD;
    public static String SELECTED_POINTS_AVAILABLE;
    public static String SELECTED_POINTS_REDEEMED;
    public static String SELECTED_MerchId;
    /**
     * Starts as "", while the similarly named SELECTED_ReferenceId and SELECTED_PaymentRefenceId
     * start as null; they are separate fields.
     */
    public static String SELECTED_refenceId = "";
    public static String SELECTED_ReferenceId;
    public static String SELECTED_PaymentRefenceId;

    /**
     * These booleans start false, and TRAVEL_WITH_INDEX starts at 0, until code sets them.
     */
    public static boolean CHECK_CANCEL_RESERVATION;
    public static boolean CHECK_DATE_PICKER;
    public static boolean CREDIT_CHANGE;
    public static boolean isCheckInSeatDialogCloseButton;
    public static boolean isLoginFromSignupPage;

    public static int TRAVEL_WITH_INDEX;

    /**
     * Nested holder for one preference key and one flag; the flag is process-wide mutable state
     * like the outer fields.
     */
    public static class InsiderConstants {
        /**
         * Preference key of the last app data sync time ("yyyy-MM-dd HH:mm:ss").
         */
        public static final String SAVE_CURRENT_DATE_TIME = "SAVE_CURRENT_DATE_TIME";
        public static boolean isWithoutMultiMealTabs;
    }
}
