/*
 * Formats analytics events, screen events and error reports as single log lines under one tag,
 * sending them nowhere else. Callers pick an Events, Screens or ErrorType constant and attach a
 * Bundle of parameters. Each method lower-cases the enum name and renders the Bundle with
 * describe. The shorter error overloads fill in defaults for the fields they leave out.
 */
package melmeria.airlinesale.accelaero.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Analytics events, screen events and error reports. They are written to the log (tag
 * "Analytics"); event and parameter names are the lowercased enum names.
 */
public class AnalyticsUtility {

    private static final String TAG = "Analytics";

    /**
     * True when the route being searched or shown is a return trip.
     */
    public static boolean ROUTETYPE;

    /**
     * Logged in lower case, e.g. ADD_PAYMENT_INFO appears as add_payment_info.
     */
    public enum Events {
        ADD_PAYMENT_INFO, ADD_TO_CART, BEGIN_CHECKOUT, BOOKING_CONFIRMATION, BOOKING_DETAILS,
        BOOKING_FORM, BOOKING_LIST, CANCEL_FLIGHT_CONF_PAGE, CASH_PAYMENT_PAGE, CHECK_IN_PAGE,
        CUSTOMER_DETAIL_PAGE, ECOMMERCE_PURCHASE, EXTERNAL_PAYMENT_PAGE, FINAL_ANCI_PAGE,
        FLIGHT_EXTRAS, HOME_BUTTON, HOME_PAGE, LOGIN, PAYMENT_ATTEMPT, PURCHASE_REFUND, SIGN_UP;

        public enum Params {
            ACTION_FROM, ADULT, AFFILIATION, APP_LANGUAGE, APP_SCREEN_NAME, BOOKING_STATUS, CHILD,
            COUPON, CURRENCY, DEPARUTE_AIRPORT_CHECKIN, DEPARUTE_DATE_CHECKIN, DESTINATION,
            END_DATE, FLIGHT_NUMBER, FLOW, FROM_GUEST, INBOUND_FARE_BUNDLE, INFANT, LAST_NAME,
            LOCATION, LOGGED_IN, MERCHANT_ID, METHOD, ORIGIN, OS, OUTBOUND_FARE_BUNDLE,
            PASSENGERS_COUNT, PAYMENT_METHOD_NAME, PNR_CHECKIN, POINTS_AVAILABLE, POINTS_REDEEMED,
            REFERENCE_ID, RESPONSE, ROUTE, SELECTED_SEATS, SESSION_ID, START_DATE, TRANSACTION_ID,
            USER_CLICK, VALUE;

            /**
             * Values of the USER_CLICK and FLOW parameters.
             */
            public enum values {
                AIR_REWARD, BOARDING_PASS, BOOKING_FLOW, CAR_RENTAL, CHECK_IN, EMAIL, EXTERNAL,
                FLIGHT, FLIGHT_HOTEL, FLIGHT_STATUS, HOLIDAY_PACKAGE, HOTEL, MANAGE
            }

            public enum landingScreen {
                MEALS_SCREEN, SEATS_SCREEN
            }
        }
    }

    /**
     * Passed as the screen argument of the error methods and logged in lower case, e.g. DASH_BOARD
     * as dash_board.
     */
    public enum Screens {
        BOOK_SCREEN, CHECK_IN_SCREEN, CONFIRM_CHECK_IN_SCREEN, DASH_BOARD, EDIT_SEAT, EXTRA_PAGE,
        FLIGHT_SUMMARY, LOGIN_SCREEN, MANAGE_SCREEN, MOD_PAYMENT_PAGE, PASSENGER_INFO,
        PAYMENTS_METHOD_PAGE, PRICE_SUMMARY, SEATS_CHECK_IN_SCREEN, SIGNUP_SCREEN,
        WARNING_CHECK_IN_SCREEN
    }

    /**
     * How the error was shown to the user.
     */
    public enum ErrorType {
        /**
         * Printed with its constant name as written, e.g. type=Toast, since logError does not
         * lower-case it.
         */
        Alert, Other, Toast
    }

    public enum JourneyType {
        ONEWAY, RETURN
    }

    public static void submitEventWithParams(Context context, Events event, Bundle params) {
        // Example: LOGIN with a Bundle holding method=email logs "event login {method=email}";
        // event must be non-null or toString throws.
        Log.i(TAG, "event " + event.toString().toLowerCase() + " " + describe(params));
    }

    /**
     * Reports an error shown to the user; the messages are those parsed by NetworkError.
     */
    public static void logError(Context context, String msgInMessages, String title, String description,
                                String errorInErrors, String url, Enum<?> screen, String flow,
                                String route, Bundle params, ErrorType type) {
        // Written at warning level. Every field is printed even when null, e.g. "url=null", so
        // each line has the same fields in the same order.
        Log.w(TAG, "error"
                + " type=" + type
                + " screen=" + (screen != null ? screen.toString().toLowerCase() : null)
                + " flow=" + flow
                + " route=" + route
                + " url=" + url
                + " message=" + msgInMessages
                + " title=" + title
                + " description=" + description
                + " error=" + errorInErrors
                + " " + describe(params));
    }

    public static void logError(Context context, String msgInMessages, String title, String description,
                                String errorInErrors, String url, Enum<?> screen, String flow,
                                String route, Bundle params) {
        // Same report with ErrorType.Other, for callers that do not say how the error was shown.
        logError(context, msgInMessages, title, description, errorInErrors, url, screen, flow, route,
                params, ErrorType.Other);
    }

    public static void logAPIErrorResponse(Context context, String error, String url, Enum<?> screen,
                                           String flow, String route, Bundle params) {
        Log.w(TAG, "api error"
                + " screen=" + (screen != null ? screen.toString().toLowerCase() : null)
                + " flow=" + flow
                + " route=" + route
                + " url=" + url
                + " error=" + error
                + " " + describe(params));
    }

    /**
     * Only the error text is logged, with no screen, flow, route or parameters.
     */
    public static void logAPIErrorResponse(Context context, String error) {
        Log.w(TAG, "api error " + error);
    }

    /**
     * Screen events of the session-replay analytics.
     */
    public static void sendQuantumEvents(String screenName, Bundle params, Context context) {
        // Unlike events, the screen name is logged exactly as given, not lower-cased.
        sendQuantumEvents(screenName, params);
    }

    public static void sendQuantumEvents(String eventName, Bundle params) {
        Log.i(TAG, "screen " + eventName + " " + describe(params));
    }

    /**
     * Renders a Bundle as {key=value, ...}; a separator goes before every entry after the first,
     * because by then the builder holds more than the opening brace. A null or empty Bundle gives
     * "{}". Example: route "DXB" and adult 2 give "{route=DXB, adult=2}", in whatever order keySet
     * returns.
     */
    private static String describe(Bundle params) {
        if (params == null) {
            return "{}";
        }
        StringBuilder text = new StringBuilder("{");
        for (String key : params.keySet()) {
            if (text.length() > 1) {
                text.append(", ");
            }
            // Values are appended through String.valueOf, so objects show their toString and a
            // null value shows as null.
            text.append(key).append('=').append(params.get(key));
        }
        return text.append('}').toString();
    }
}
