/*
 * Wraps the Insider SDK singleton for the rest of the app and holds the string keys and int ids
 * used with it. Reads fetch content-optimizer values of type ELEMENT and fall back to a default
 * the caller supplies. Writes set typed custom attributes on the current Insider user. Events are
 * tagged by name, optionally given typed parameters, and then built, and a purchase is recorded as
 * a one-item product. Each SDK call goes through Insider.Instance at call time, and the class
 * keeps no state beyond its constants.
 */
package melmeria.airlinesale.accelaero.utilities;

import melmeria.airlinesale.accelaero.prefence.AppPrefence;

import com.useinsider.insider.ContentOptimizerDataType;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderEvent;

import java.util.Date;
import java.util.Map;

public class InsiderUtility {

    public static final String EVENT_REGISTRATION_SUCCESS = "registration_success";
    public static final String EVENT_FLIGHT_SEARCHED = "flight_searched";
    public static final String EVENT_FLEXIBILITY_ADDED = "flexibility_added";
    public static final String EVENT_PRE_PAYMENT = "pre_payment";
    public static final String EVENT_POST_PAYMENT = "post_payment";
    public static final String EVENT_BAGGAGE_ADDED = "baggage_added";
    public static final String EVENT_MEALS_ADDED = "meals_added";
    /**
     * Unlike the other event names, this value carries an "event_" prefix, so it is tracked under
     * that exact text.
     */
    public static final String EVENT_FARE_UP_SELL = "event_fare_up_sell";
    public static final String EVENT_SEAT_ADDED = "seats_added";
    public static final String EVENT_BASIC_PICKED = "basic_picked";
    public static final String EVENT_VALUE_PICKED = "value_picked";
    public static final String EVENT_EXTRS_PICKED = "extra_picked";
    public static final String EVENT_INSURANCE_ADDED = "insurance_added";
    public static final String EVENT_CHECKED_IN = "checked_in";


    public static final int SCREEN_ID_FLIGHT_RESULT_SCREEN_WITH_DATA = 7;
    public static final int SCREEN_ID_MANAGE_SCREEN_WITH_DATA = 8;
    public static final int SCREEN_ID_RESERVATION_DETAIL_FOR_ADD_ANCILLARY_SCREEN_WITH_DATA = 9;
    public static final int SCREEN_ID_AIR_REWARD_REWARD_SCREEN = 10;
    public static final int SCREEN_ID_CAROUSEL_PUSH_OFFER_SCREEN = 11;
    public static final int SCREEN_ID_ONLINE_CHECK_IN_REMINDER_SCREEN = 12;

    public static final String ATT_CURRENCY = "currency";
    public static final String ATT_CABIN_CLASS = "cabin_class";
    public static final String ATT_PROMO_CODE = "promo_code";
    public static final String ATT_ADULTS_COUNT = "adults_count";
    public static final String ATT_CHILDREN_COUNT = "children_count";
    public static final String ATT_INFANT_COUNT = "infants_count";
    public static final String ATT_FLIGHT_FROM = "flight_from";
    public static final String ATT_FLIGHT_TO = "flight_to";
    public static final String ATT_DEPARTURE_DATE = "departure_date";
    public static final String ATT_RETURN_DATE = "return_date";
    public static final String ATT_APP_LANGUAGE = "app_language";

    public static final String ATT_FARE_SELECTED = "fare_selected";
    public static final String ATT_FARE_PICKED = "fare_picked";
    public static final String ATT_FLEXIBILITY_TOTAL = "flexibility_total";
    public static final String ATT_RES_PNR = "pnr";
    public static final String ATT_RES_LAST_NAME = "last_name";
    public static final String ATT_IS_USER_LOGGED_IN = "is_user_logged_in";
    public static final String ATT_IS_USER_GUEST = "is_user_guest";
    public static final String ATT_FLIGHT_TYPE = "flight_type";
    public static final String ATT_OHD_RELEASE_TIME = "ohd_release_time";
    public static final String INSIDER_DATA_BUNDLE = "insider_data_bundle";
    public static final String IS_RETURN = "is_return";
    public static final String ATT_PASSENGERS_COUNT = "passengers_count";
    public static final String ATT_BAGGAGE_TOTAL = "baggage_total";
    public static final String ATT_SEATS_TOTAL = "seats_total";
    public static final String ATT_EXTRA_TOTAL = "extras_total";
    /**
     * In java.text.SimpleDateFormat letters, MM is the month, mm the minutes and HH the hours on a
     * 24-hour clock, with seconds included.
     */
    public static final String OHD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * @param customAttribute content key
     * @param value           default value if no content is found for the key
     * @return boolean content from Insider for the given key
     */
    public static boolean getBooleanFromInsiderByKey(String customAttribute, boolean value) {
        Insider insider = Insider.Instance;
        return insider.getContentBoolWithName(customAttribute, value, ContentOptimizerDataType.ELEMENT);
    }

    public static String getTextFromInsiderByKeyAndLanguage(String customAttribute, String value) {
        AppPrefence appPrefence = AppPrefence.INSTANCE;
        // The key gets an underscore and the app language code appended, so "promo_banner" with a
        // code of "en" looks up "promo_banner_en". The default value passed in is not localised.
        customAttribute = customAttribute + "_" + appPrefence.getAppLanguageCode();
        Insider insider = Insider.Instance;
        return insider.getContentStringWithName(customAttribute, value, ContentOptimizerDataType.ELEMENT);

    }

    public static void setAttribute(String attributeString, String value) {
        final Insider insider = Insider.Instance;
        // String overload; the int overload below routes through it.
        insider.getCurrentUser().setCustomAttributeWithString(attributeString, value);
    }

    public static void setAttribute(String attributeString, Date value) {
        final Insider insider = Insider.Instance;
        insider.getCurrentUser().setCustomAttributeWithDate(attributeString, value);
    }

    public static void setAttribute(String attributeString, boolean value) {
        final Insider insider = Insider.Instance;
        insider.getCurrentUser().setCustomAttributeWithBoolean(attributeString, value);
    }

    public static void setAttribute(String attributeString, int value) {
        // Stored as a string attribute, not a number: 3 becomes "3".
        setAttribute(attributeString, String.valueOf(value));
    }

    public static void setAttribute(String attributeString, Double value) {
        final Insider insider = Insider.Instance;
        // Takes a boxed Double, unlike the primitive int and boolean overloads, so a null value
        // reaches the SDK unchecked.
        insider.getCurrentUser().setCustomAttributeWithDouble(attributeString, value);
    }

    // Generic method to handle any event
    public static void trackEvent(String eventName) {
        final Insider insider = Insider.Instance;
        // The tagged event is built at once with no parameters; trackEventWithParams is the path
        // for attaching values.
        InsiderEvent insiderEvent = insider.tagEvent(eventName);
        insiderEvent.build();
    }
    public static boolean isObjectNotNull(Object object) {
        return object != null;
    }

    public static void trackEventWithParams(String eventName, Map<String, Object> parameters) {
        final Insider insider = Insider.Instance;
        InsiderEvent insiderEvent = insider.tagEvent(eventName);

        // Each value is routed by its runtime type, tested in the order Integer, Boolean, Double,
        // and anything else is cast to String. A Long or Float value therefore throws
        // ClassCastException and the event is not built. A null value fails every instanceof test,
        // passes the cast, and goes to addParameterWithString.
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            if (entry.getValue() instanceof Integer) {
                insiderEvent.addParameterWithInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                insiderEvent.addParameterWithBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Double) {
                insiderEvent.addParameterWithDouble(entry.getKey(), (Double) entry.getValue());
            } else {
                insiderEvent.addParameterWithString(entry.getKey(), (String) entry.getValue());
            }
        }
        // Built once, after every entry is attached, so the event carries all the parameters.
        insiderEvent.build();
    }

    public static void trackRevenue(String currentClassName, String itemName, String currencyCode, double amount) {
        String[] categories = {currentClassName};
        final Insider insider = Insider.Instance;
        // itemName fills both the first and second arguments of createNewProduct, the category
        // array holds only the caller's class name, and the image argument is the literal text
        // "imageURL". amount and currencyCode are passed last, and the same itemName names the
        // purchase in itemPurchased.
        insider.itemPurchased(itemName, insider.createNewProduct(itemName, itemName, categories, "imageURL", amount, currencyCode));
    }


}
