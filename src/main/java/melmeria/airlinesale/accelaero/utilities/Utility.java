/*
 * Static helpers for an airline booking and check-in app. They cover currency conversion and price
 * formatting from the loaded app data; lookups of airports, countries, languages, nationalities
 * and per-carrier parameters; filtering of ancillary units by their bundle-served flag; check-in
 * PNR filtering and boarding-pass saving; and small UI tasks such as toasts, dialogs and the soft
 * keyboard. Most lookups read the shared app data through AirArebiaApplication.getAppContext() and
 * preferences through AppPrefence.INSTANCE, so they return empty results or throw until app data
 * has loaded. The check-in path runs getTheFilteredPnrDataForCheckIn, then
 * navigateUserToCheckInSuccessScreen, which relies on isConnectedFlights,
 * getFilteredFlightInfoDetails and mapSeats.
 */
package melmeria.airlinesale.accelaero.utilities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.fragments.CheckinSuccessFragment;
import melmeria.airlinesale.accelaero.fragments.WebViewDialogFragment;
import melmeria.airlinesale.accelaero.models.FareDetail;
import melmeria.airlinesale.accelaero.models.request.App;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.Airports;
import melmeria.airlinesale.accelaero.models.response.AirportsNew;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.AppDataModel.CommonParamCarrier;
import melmeria.airlinesale.accelaero.models.response.AppDataModel.CommonParamsForAllCarries;
import melmeria.airlinesale.accelaero.models.response.AppDataModel.CurrencyRatesForAllCarriers;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Charge;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightInfoDetail;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightLegInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerFlightInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.SaveFlightInformation;
import melmeria.airlinesale.accelaero.models.response.CommonParams;
import melmeria.airlinesale.accelaero.models.response.Country;
import melmeria.airlinesale.accelaero.models.response.Currencies;
import melmeria.airlinesale.accelaero.models.response.CurrencyRates;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.ItemsGroup;
import melmeria.airlinesale.accelaero.models.response.Languages;
import melmeria.airlinesale.accelaero.models.response.Names;
import melmeria.airlinesale.accelaero.models.response.Nationalities;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.prefence.GsonUtils;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Response;

/**
 * Every member is static and no instance is ever needed. The only mutable state is the cached
 * display size below, shared by every caller in the process.
 */
public class Utility {
    /**
     * Selector values for getPercentOfDeviceDimension, which tests its argument against 0 only:
     * WIDTH picks the width, and HEIGHT or any other nonzero value picks the height.
     */
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
    /**
     * Filled lazily by getDeviceHeightOrWidth from the default display, and zero means not
     * measured yet. No other method writes them, so once both are nonzero they keep the first
     * measured size for the life of the process.
     */
    private static int cachedDeviceWidth,cachedDeviceHeight;

    /**
     * Counts selected meal entries across all items of the unit and compares that count with the
     * size of the first item's passenger list. Example: two items each list passengers A and B; A
     * is selected with a meal count of 1 in the first item and B with 1 in the second, so the
     * count is 2, which equals 2, and the result is true. The count is of entries, not distinct
     * passengers, so A selected in both items also gives 2. An empty item list makes get(0) throw.
     */
    public static boolean checkAllPassengersSelectedSingleList(AvailableUnit mealsUnit) {
        boolean requiredMeals = false;


            AvailableUnit newMealsUnit = mealsUnit;
            // The first item's passenger list is the reference size. It is read before the loop,
            // so the unit must have at least one item.
            Item mealsItem = newMealsUnit.getItemsGroup().getItems().get(0);
        ArrayList<Passenger> mealsUnitPassengerInfo = new ArrayList<>();
            for (Item item : newMealsUnit.getItemsGroup().getItems()) {

                for (Passenger passengerInfo : item.getPassengers()) {
                    // An entry counts only when it is both selected and has a meal count above
                    // zero, so a selected passenger with count 0 does not count.
                    if (passengerInfo.getMealCount() > 0 && passengerInfo.isSelected()) {
                        mealsUnitPassengerInfo.add(passengerInfo);
                    }
                }

            }
            requiredMeals = mealsItem.getPassengers().size() == mealsUnitPassengerInfo.size();



        return requiredMeals;

    }


    /**
     * Multiplies the amount by the matched currency's base-to-currency rate, then formats it with
     * getPriceAmountAsFormat. Example: code "usd" matches a rate entry "USD" with rate 3.5, so
     * 100.0 becomes 350.0 and, with "priceDecimal" and no grouping, "350.00". It returns an empty
     * string when the code is empty, app data is missing or no rate entry matches. getCurrencyRate
     * is the inverse, dividing by the same rate.
     */
    public static String convertAmountToBaseCurrency(String currentCurrencyCode, Double amount, String amountType, boolean isGroupingUsed, boolean isThisForPayment) {
        String valueToReturn = "";
        // This guard checks only that app data exists. getCurrencyRatesForCarrier then also
        // dereferences its data object, so that must be loaded too.
        if(TextUtils.isEmpty(currentCurrencyCode) || AirArebiaApplication.getAppContext().getAppData() == null){
            return valueToReturn;
        }
        List<CurrencyRates> currencyRates = getCurrencyRatesForCarrier(AppConstant.CARRIER_CODE_FOR_API);
        for (CurrencyRates currencyRate : currencyRates) {
            // Codes are compared case-insensitively and the first matching entry wins. Entries
            // whose code fails hasValue are skipped.
            if (AppUtils.hasValue(currencyRate.getCurrencyCode()) && currentCurrencyCode.equalsIgnoreCase(currencyRate.getCurrencyCode())) {
                // A null amount fails here on unboxing, so the method needs a non-null Double.
                amount = amount * currencyRate.getBaseToCurrExRate();
                valueToReturn = getPriceAmountAsFormat(amount, amountType, isGroupingUsed, isThisForPayment);
                break;
            }
        }
        return valueToReturn;
    }

    /**
     * Parses with US conventions, so "," is a grouping separator and "." the decimal point:
     * "1,234.5" yields 1234.5. NumberFormat.parse reads the longest valid prefix, so "12abc"
     * yields 12.0. Text with no numeric prefix throws ParseException and the method returns 0.0.
     */
    public static double convertStringToDouble(String str) {
        Double amount = 0.0;
        NumberFormat format = NumberFormat.getInstance(Locale.US);

        try {
            Number number = format.parse(str);
            amount = number.doubleValue();
        } catch (ParseException e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }

        return amount;
    }

    /**
     * Deep-copies an object by writing it through Java serialization and reading it back, so every
     * object reachable from obj must be Serializable. Any failure, such as
     * NotSerializableException or ClassNotFoundException, is caught and yields null, so a null
     * result does not tell the caller which step failed. A null obj copies to null.
     */
    public static Object createObjectCopy(Object obj) {
        Object objCopy = null;
        try {
            // Write the object out to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            out.flush();
            out.close();
            // The object stream is flushed and closed before toByteArray is read, so all buffered
            // object data is in the byte array when the copy is read back.
            bos.close();

            // Make an input stream from the byte array and read a copy of the object back in.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            objCopy = in.readObject();
        } catch (Exception e) {
            return null;
        }
        return objCopy;
    }

    /**
     * Deletes depth-first: children go before their parent because File.delete does not remove a
     * non-empty directory. The boolean results of delete are ignored, so a partly deleted tree is
     * not reported.
     */
    public static void deleteDirectory(File file) {
        if (file.isDirectory()) {
            File[] dirFiles = file.listFiles();
            for (File dirFile : dirFiles) {
                deleteDirectory(dirFile);
            }
        }
        file.delete();
    }

    /**
     * Parses the HTML with Jsoup and turns every li element, in document order, into a FareDetail
     * of its trimmed text and trimmed class attribute. Example: <ul><li class="x"> Bag </li><li>
     * </li></ul> gives one entry with text "Bag" and class "x", and the blank item is dropped. The
     * two flags are copied unchanged into every entry. Nested li elements are each selected, and
     * an outer item's text includes the text of its inner items.
     */
    public static ArrayList<FareDetail> extractPaidBundleServicesItems(String html, boolean isFareNotIncluded, boolean isPaidService) {
        ArrayList<FareDetail> fareDetails = new ArrayList<>();
        for (Element listItem : Jsoup.parse(html).select("li")) {
            String className = listItem.className().trim();
            String text = listItem.text().trim();
            if (!text.isEmpty()) {
                fareDetails.add(new FareDetail(isFareNotIncluded, text, className, isPaidService));
            }
        }
        return fareDetails;
    }

    /**
     * Returns at most one unit holding only the items served from the bundle. Items whose flag
     * fails hasValue are in neither this result nor the not-served one. An empty result
     * means no item matched.
     */
    public static ArrayList<AvailableUnit> filterSingleAvailableUnitListWithOnlyServedOptions(AvailableUnit availableUnit) {
        ArrayList<AvailableUnit> filteredUnits = new ArrayList<>();
        ArrayList<Item> servedItems = new ArrayList<>();
        for (Item item : availableUnit.getItemsGroup().getItems()) {
            // Only the served flag decides. It is checked with hasValue first, so an item without
            // a usable flag is skipped rather than tested.
            if (AppUtils.hasValue(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                servedItems.add(item);
            }
        }
        if (!servedItems.isEmpty()) {
            // The new unit takes applicability, origin-destination, scope, validations and type
            // from the source unit. Only the items group is built fresh, holding the matching
            // items in their original order.
            AvailableUnit filteredUnit = new AvailableUnit();
            ItemsGroup itemsGroup = new ItemsGroup();
            itemsGroup.setItems(servedItems);
            filteredUnit.setItemsGroup(itemsGroup);
            filteredUnit.setApplicability(availableUnit.getApplicability());
            filteredUnit.setOriginDestination(availableUnit.getOriginDestination());
            filteredUnit.setScope(availableUnit.getScope());
            filteredUnit.setValidations(availableUnit.getValidations());
            filteredUnit.setWhichType(availableUnit.getWhichType());
            filteredUnits.add(filteredUnit);
        }
        return filteredUnits;
    }

    /**
     * Mirror of filterSingleAvailableUnitListWithOnlyServedOptions: returns a list with at most
     * one copy of the unit, holding only items whose served flag is present and false, or an empty
     * list when there are none. Items with no usable flag land in neither result, so the two
     * results together can hold fewer items than the source. Example: items flagged served, not
     * served and missing give here one unit with only the second item.
     */
    public static ArrayList<AvailableUnit> filterSingleAvailableUnitWithNoneServedOptions(AvailableUnit availableUnit) {
        ArrayList<AvailableUnit> filteredUnits = new ArrayList<>();
        ArrayList<Item> notServedItems = new ArrayList<>();
        for (Item item : availableUnit.getItemsGroup().getItems()) {
            if (AppUtils.hasValue(item.isOptionServedFromBundle()) && !item.isOptionServedFromBundle()) {
                notServedItems.add(item);
            }
        }
        if (!notServedItems.isEmpty()) {
            AvailableUnit filteredUnit = new AvailableUnit();
            ItemsGroup itemsGroup = new ItemsGroup();
            itemsGroup.setItems(notServedItems);
            filteredUnit.setItemsGroup(itemsGroup);
            filteredUnit.setApplicability(availableUnit.getApplicability());
            filteredUnit.setOriginDestination(availableUnit.getOriginDestination());
            filteredUnit.setScope(availableUnit.getScope());
            filteredUnit.setValidations(availableUnit.getValidations());
            filteredUnit.setWhichType(availableUnit.getWhichType());
            filteredUnits.add(filteredUnit);
        }
        return filteredUnits;
    }

    /**
     * Applies the not-served filter to each unit of a list. Units left with no not-served item are
     * omitted, so the output can be shorter than the input and its positions do not line up with
     * the input's. Example: unit A with one served and one not-served item and unit B with only
     * served items give a one-entry list holding A's copy with just the not-served item.
     */
    public static ArrayList<AvailableUnit> filterUnitsWithNonServedOptions(ArrayList<AvailableUnit> availableUnits) {
        ArrayList<AvailableUnit> filteredUnits = new ArrayList<>();
        for (AvailableUnit availableUnit : availableUnits) {
            ArrayList<Item> notServedItems = new ArrayList<>();
            for (Item item : availableUnit.getItemsGroup().getItems()) {
                if (AppUtils.hasValue(item.isOptionServedFromBundle()) && !item.isOptionServedFromBundle()) {
                    notServedItems.add(item);
                }
            }
            if (!notServedItems.isEmpty()) {
                // Each kept unit is a new AvailableUnit carrying the source's applicability,
                // origin-destination, scope, validations and type. The input units themselves are
                // not modified by this method.
                AvailableUnit filteredUnit = new AvailableUnit();
                ItemsGroup itemsGroup = new ItemsGroup();
                itemsGroup.setItems(notServedItems);
                filteredUnit.setItemsGroup(itemsGroup);
                filteredUnit.setApplicability(availableUnit.getApplicability());
                filteredUnit.setOriginDestination(availableUnit.getOriginDestination());
                filteredUnit.setScope(availableUnit.getScope());
                filteredUnit.setValidations(availableUnit.getValidations());
                filteredUnit.setWhichType(availableUnit.getWhichType());
                filteredUnits.add(filteredUnit);
            }
        }
        return filteredUnits;
    }

    /**
     * Same walk as filterUnitsWithNonServedOptions, but keeps only items whose served flag is
     * present and true. Units with no such item are left out of the result.
     */
    public static ArrayList<AvailableUnit> filterUnitsWithOnlyServedOptions(ArrayList<AvailableUnit> availableUnits) {
        ArrayList<AvailableUnit> filteredUnits = new ArrayList<>();
        for (AvailableUnit availableUnit : availableUnits) {
            ArrayList<Item> servedItems = new ArrayList<>();
            for (Item item : availableUnit.getItemsGroup().getItems()) {
                if (AppUtils.hasValue(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                    servedItems.add(item);
                }
            }
            if (!servedItems.isEmpty()) {
                AvailableUnit filteredUnit = new AvailableUnit();
                ItemsGroup itemsGroup = new ItemsGroup();
                itemsGroup.setItems(servedItems);
                filteredUnit.setItemsGroup(itemsGroup);
                filteredUnit.setApplicability(availableUnit.getApplicability());
                filteredUnit.setOriginDestination(availableUnit.getOriginDestination());
                filteredUnit.setScope(availableUnit.getScope());
                filteredUnit.setValidations(availableUnit.getValidations());
                filteredUnit.setWhichType(availableUnit.getWhichType());
                filteredUnits.add(filteredUnit);
            }
        }
        return filteredUnits;
    }

    /**
     * Formats with exactly two decimals using Locale.US, so the separator is always "." whatever
     * the device locale. getPriceAmountAsFormat depends on that when it parses the string back
     * with Double.parseDouble. Example: 3.456 becomes "3.46" and 2.0 becomes "2.00". Any
     * formatting exception leaves the empty string.
     */
    public static String formatDoubleVal(Double value) {
        String formattedValue = "";
        try {
            formattedValue = String.format(Locale.US, "%.2f", value);
        } catch (Exception e) {
        }
        return formattedValue;
    }

    /**
     * Picks the rate list for one of the five carrier codes handled by the switch. Any other code,
     * and a null or empty per-carrier list, falls back to the global rate list in app data; for
     * example, "G9" with an empty per-carrier list uses getCurrencyRates(). A null code throws, as
     * a switch on a null String does. App data and its data object must already be loaded.
     */
    private static List<CurrencyRates> getCurrencyRatesForCarrier(String carrierCode) {

        CurrencyRatesForAllCarriers currencyRatesForAllCarriers = AirArebiaApplication.getAppContext().getAppData().getData().getCurrencyRatesForAllCarriers();
        List<CurrencyRates> currencyRates = null;
        switch (carrierCode) {
            case "9P":
                currencyRates = currencyRatesForAllCarriers.getCurrencyList9P();
                break;
            case "G9":
                currencyRates = currencyRatesForAllCarriers.getCurrencyListG9();
                break;
            case "3O":
                currencyRates = currencyRatesForAllCarriers.getCurrencyList3O();
                break;
            case "E5":
                currencyRates = currencyRatesForAllCarriers.getCurrencyListE5();
                break;
            case "3L":
                currencyRates = currencyRatesForAllCarriers.getCurrencyList3L();
                break;

        }
        if (currencyRates == null || currencyRates.size() < 1)
            currencyRates = AirArebiaApplication.getAppContext().getAppData().getData().getCurrencyRates();

        return currencyRates;
    }

    /**
     * Reverse lookup from airport name to code, comparing only the first name entry of each
     * airport, case-insensitively; the first match wins. When nothing matches or app data is not
     * loaded, the input name itself is returned, so callers may receive a name rather than a code.
     */
    public static String getAirportCode(String airportName) {
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        String airportCode = "";
        if (appData != null && appData.getData() != null) {
            for (Airports airports : appData.getData().getAirports()) {
                // Reads the first name entry of each airport, so every airport checked before the
                // match needs at least one name.
                if (airports.getNames().get(0).getName().equalsIgnoreCase(airportName)) {
                    airportCode = airports.getCode();
                    break;
                }
            }
        }
        return !TextUtils.isEmpty(airportCode) ? airportCode : airportName;
    }

    /**
     * Finds the airport by code, case-insensitively, and returns its country name field. When no
     * airport matches, app data is missing or the field is empty, the input code comes back
     * instead.
     */
    public static String getAirportCountryCode(String airportCode) {
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        String countryName = "";
        if (appData != null && appData.getData() != null) {
            for (Airports airports : appData.getData().getAirports()) {
                if (airports.getCode().equalsIgnoreCase(airportCode)) {
                    countryName = airports.getCountryName();
                    break;
                }
            }
        }
        return !TextUtils.isEmpty(countryName) ? countryName : airportCode;
    }

    /**
     * Returns the isCity flag of the matched airport's first name entry. No match, no names or no
     * app data all give false.
     */
    public static boolean getAirportIsCity(String airportCode) {
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        boolean isCity = false;
        if (appData != null && appData.getData() != null) {
            for (Airports airports : appData.getData().getAirports()) {
                if (airports.getCode().equalsIgnoreCase(airportCode) && airports.getNames() != null && airports.getNames().size() > 0) {
                    isCity = airports.getNames().get(0).isCity();
                    // The "MOW" override applies only when that code is found in the airport list
                    // with at least one name. If it is absent from app data, the result stays
                    // false.
                    if (airportCode.equalsIgnoreCase("MOW")) {
                        isCity = true;
                    }
                    break;
                }
            }
        }
        return isCity;
    }

    /**
     * Maps a code to its first display name, case-insensitively, and returns "" when the code is
     * unknown or app data is not loaded.
     */
    public static String getAirportName(String airportCode) {
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null) {
            for (Airports airports : appData.getData().getAirports()) {
                if (airports.getCode().equalsIgnoreCase(airportCode)) {
                    return airports.getNames().get(0).getName();
                }
            }
        }
        return "";
    }

    /**
     * Walks the tree depth-first and collects files whose names end with the extension, compared
     * case-sensitively, so ".pdf" does not match "A.PDF". A file is skipped when a file with the
     * same name is already collected, including files found in subdirectories walked earlier, so
     * the first path reached for each name wins. A directory that cannot be listed gives an empty
     * list.
     */
    public static ArrayList<File> getAllFileFromSdCard(File root, String extension) {
        ArrayList<File> files = new ArrayList<File>();
        File files2[] = root.listFiles();
        if (files2 != null && files2.length > 0) {
            for (int i = 0; i < files2.length; i++) {
                boolean notadd = false;
                if (files2[i].isDirectory()) {
                    files.addAll(getAllFileFromSdCard(files2[i], extension));
                } else {
                    if (files2[i].getName().endsWith(extension)) {
                        // This duplicate check is a linear scan of everything collected so far, so
                        // the walk is quadratic in the number of matching files.
                        for (int j = 0; j < files.size(); j++) {
                            if (files.get(j).getName().equals(files2[i].getName())) {
                                notadd = true;
                            }
                        }
                        if (notadd == false) {
                            files.add(files2[i]);
                        }
                    }
                }
            }
        }
        return files;
    }

    /**
     * Builds the App block sent with requests: a fixed key, version and "android" os, plus the
     * language code currently stored in preferences.
     */
    public static App getAppInfo() {
        App app = new App();
        app.setApiKey("api_key");
        app.setAppVersion("13.4.0");
        app.setLanguage(AppPrefence.INSTANCE.getAppLanguageCode());
        app.setOs("android");

        return app;
    }

    /**
     * Same as getAppInfo, except that the listed language codes are replaced before sending; every
     * other code passes through unchanged. getAppLanguageCode must not return null, since equals
     * is called on it.
     */
    public static App getAppInfoTemp() {
        App app = new App();
        app.setApiKey("api_key");
        app.setAppVersion("13.4.0");
        String langCode = AppPrefence.INSTANCE.getAppLanguageCode();
        if(langCode.equals("ru") || langCode.equals("it") || langCode.equals("ed")) {// these languages fall back to English
            langCode= "en";
        }
        app.setLanguage(langCode);
        app.setOs("android");

        return app;
    }

    /**
     * Keeps only characters that Character.isDigit accepts, which include Arabic-Indic and other
     * Unicode digits. BigDecimal, which also accepts any Unicode decimal digit, rebuilds the
     * number, and toString then yields ASCII digits. Example: "12-34" gives "1234", and "007"
     * gives "7" because leading zeros vanish. A string with no digits leaves "", which BigDecimal
     * rejects, so null is returned.
     */
    public static String getArabicToEnglishDigitString(String arabicString) {
        String result = null;
        try {
            String numberStr = "";
            for (Character arabicChar : arabicString.toCharArray()) {
                if (Character.isDigit(arabicChar))
                    numberStr += arabicChar.toString();
            }
            BigDecimal bigDecimal = new BigDecimal(numberStr);
            result = bigDecimal.toString();
        } catch (NumberFormatException e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            result = null;
        }
        return result;
    }

    /**
     * Looks up the carrier's parameter list through getCommonParam and returns the value of the
     * first "baseCurrency" key, matched case-insensitively. When that value is null or empty, it
     * tries "defaultPGCurrency" the same way. An unknown carrier code gives a null list and so "".
     * If "baseCurrency" has a null value and no default exists, the result is null rather than "".
     */
    public static String getBaseCurrencyForCarrierCode(String origin, CommonParamsForAllCarries commonParamsForAllCarries) {

        List<CommonParamCarrier> commonParamCarriers = getCommonParam(origin, commonParamsForAllCarries);
        String valueToReturn = "";
        if (commonParamCarriers != null && commonParamCarriers.size() > 0) {
            for (CommonParamCarrier commonParamCarrier : commonParamCarriers) {
                if (AppUtils.hasValue(commonParamCarrier.getKey()) && (commonParamCarrier.getKey().equalsIgnoreCase("baseCurrency"))) {
                    valueToReturn = commonParamCarrier.getValue();
                    break;
                }
            }
            if (valueToReturn == null || valueToReturn.equals("")) {
                for (CommonParamCarrier commonParamCarrier : commonParamCarriers) {
                    if (AppUtils.hasValue(commonParamCarrier.getKey()) && (commonParamCarrier.getKey().equalsIgnoreCase("defaultPGCurrency"))) {
                        valueToReturn = commonParamCarrier.getValue();
                        break;
                    }
                }
            }
        }
        return valueToReturn;
    }

    /**
     * The base currency of the carrier, read from the app data's per-carrier params.
     */
    public static String getBaseCurrencyForCarrierCode(String carrierCode) {
        // Unlike the lookups that first check getAppData for null, this call dereferences app data
        // and its data object directly, so it may only run after app data has loaded.
        return getBaseCurrencyForCarrierCode(carrierCode,
                AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries());
    }

    /**
     * Loads the font from assets on every call, and nothing here caches the Typeface. The light,
     * regular and semi-bold variants work the same way.
     */
    public static Typeface getBoldTypeface() {
        return Typeface.createFromAsset(AirArebiaApplication.getAppContext().getAssets(),
                "fonts/OpenSans-Bold.ttf");
    }

    /**
     * Chooses a carrier code from the PNR's first digit and its length, defaulting to "G9". The
     * checks run in order, so a leading 4 with nine or more characters gives "9P", while a leading
     * 4 or 5 with six to eight characters gives "3L". Examples: "412345678" gives "9P", "41234567"
     * gives "3L", "512345" gives "3L", and the seven-character "8123456" gives "G9".
     * Character.getNumericValue gives 10 or more for letters, so a PNR starting with a letter also
     * gets "G9", as does null or "".
     */
    public static String getCarrierCodeFromGivenPnr(String pnrID) {
        String originCode = "G9";
        if (pnrID != null && !pnrID.isEmpty()) {
            int firstVal = Character.getNumericValue(pnrID.charAt(0));
            int totalLength = pnrID.length();
            if (firstVal == 6 && totalLength >= 9) {
                originCode = "G9";
            } else if (firstVal == 4 && totalLength >= 9) {
                originCode = "9P";
            } else if (firstVal == 8 && totalLength >= 8) {
                originCode = "3O";
            } else if (firstVal == 7 && totalLength >= 8) {
                originCode = "E5";
            } else if (firstVal == 1 && totalLength >= 8) {
                originCode = "3L";
            } else if ((firstVal == 4 || firstVal == 5) && totalLength >= 6) {
                originCode = "3L";
            } else {
                originCode = "G9";
            }

        }

        return originCode;


    }


    /**
     * Selects the parameter list for one of the five handled carrier codes. Any other code returns
     * null, and a null code throws from the switch.
     */
    public static List<CommonParamCarrier> getCommonParam(String origin, CommonParamsForAllCarries commonParamsForAllCarries) {
        List<CommonParamCarrier> commonParamCarriers = null;
        switch (origin) {
            case "9P":
                commonParamCarriers = commonParamsForAllCarries.getCommonParams9P();
                break;
            case "G9":
                commonParamCarriers = commonParamsForAllCarries.getCommonParamsG9();
                break;
            case "3O":
                commonParamCarriers = commonParamsForAllCarries.getCommonParams3O();
                break;
            case "E5":
                commonParamCarriers = commonParamsForAllCarries.getCommonParamsE5();
                break;
            case "3L":
                commonParamCarriers = commonParamsForAllCarries.getCommonParams3L();
                break;
        }
        return commonParamCarriers;
    }



    /**
     * Reads the network country ISO from TelephonyManager and uses a two-letter value lower-cased;
     * otherwise, on a non-CDMA phone, getNetworkCountryIso is read a second time. The code is then
     * turned into an English country name through Locale, so "fr" gives "France". Any exception,
     * or no usable code, leaves the country empty, and the Locale then yields "", never null.
     */
    public static String getCountryBasedOnSimCardOrNetwork(Context context) {
        String countryCode = "";
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getNetworkCountryIso();
            String Hello="Hello Country:";
            Hello+=simCountry;
            if (simCountry != null && simCountry.length() == 2) { // country code is available
                countryCode = simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    countryCode = networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }

        // The Locale is built only to get the display country. Its "en" language part has no
        // effect on the result, which the argument on the next line fixes to English.
        Locale loc = new Locale("en", countryCode);
        String loc2Name = loc.getDisplayCountry(Locale.ENGLISH);

        String Hello="Hello:";
        Hello+=loc2Name;
        return loc2Name;

    }

    /**
     * Uses the system configuration, not the app's resources, so a language the app set for itself
     * does not change the result. The country is named in the JVM default locale's language; for
     * example, a US system locale with a French default gives the French name for the United
     * States.
     */
    public static String getCountryByLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        Locale loc = config.locale;
        String country = loc.getDisplayCountry(Locale.getDefault());
        return country;
    }

    /**
     * Matches the input against every name of every country, case-insensitively. The break leaves
     * only the inner loop, so the scan goes on through later countries and the last country with a
     * matching name wins. Returns "" when nothing matches or app data is not loaded.
     */
    public static String getCountryCode(String inputName) {
        String countryCode = "";
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null) {
            for (Country country : appData.getData().getCountries()) {
                for (Names names : country.getNames()) {
                    if (names.getName().equalsIgnoreCase(inputName)) {
                        countryCode = country.getCode();
                        break;
                    }

                }
            }
        }
        return countryCode;
    }

    /**
     * Maps a code to its first display name, case-insensitively. The country's phone code is
     * stored in preferences only when fromGeoLocator is true and the phone code is non-empty,
     * which setDefCountryCurrency relies on. Returns "" for an unknown code.
     */
    public static String getCountryName(String code, boolean fromGeoLocator) {
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        String countryName = "";
        String phoneCode = "";
        if (appData != null && appData.getData() != null) {
            for (Country country : appData.getData().getCountries()) {
                if (country.getCode().equalsIgnoreCase(code)) {
                    countryName = country.getNames().get(0).getName();
                    phoneCode = country.getPhoneCode();
                    break;
                }
            }
        }
        if (fromGeoLocator && !TextUtils.isEmpty(phoneCode)) {
            AppPrefence.INSTANCE.setCountryPhoneCode(phoneCode);
        }
        return countryName;
    }

    /**
     * Same shape as the other code-to-name lookups, but takes app data as an argument instead of
     * reading the application's copy, so it works with any AppData instance.
     */
    public static String getCurrencyName(String code, AppData appData) {
        String currencyName = "";

        if (appData != null && appData.getData() != null) {
            for (Currencies currencies : appData.getData().getCurrencies()) {
                if (currencies.getCode().equalsIgnoreCase(code)) {
                    currencyName = currencies.getNames().get(0).getName();
                    break;
                }

            }
        }
        return currencyName;
    }

    /**
     * Divides the amount by the matched currency's base-to-currency rate, undoing
     * convertAmountToBaseCurrency, then formats it. Example: 350.0 with rate 3.5 becomes 100.0,
     * and with "priceDecimal" "100.00". An empty code, missing app data or no matching rate gives
     * "". updatePriceText feeds its totals through here and treats "" as zero.
     */
    public static String getCurrencyRate(String currentCurrencyCode, Double amount, String amountType, boolean isGroupingUsed, boolean isThisForPayment) {
        String valueToReturn = "";
        if(TextUtils.isEmpty(currentCurrencyCode) || AirArebiaApplication.getAppContext().getAppData() == null){
            return valueToReturn;
        }
        List<CurrencyRates> currencyRates = getCurrencyRatesForCarrier(AppConstant.CARRIER_CODE_FOR_API);
        for (CurrencyRates currencyRate : currencyRates) {
            if (AppUtils.hasValue(currencyRate.getCurrencyCode()) && currentCurrencyCode.equalsIgnoreCase(currencyRate.getCurrencyCode())) {
                amount = amount / currencyRate.getBaseToCurrExRate();
                valueToReturn = getPriceAmountAsFormat(amount, amountType, isGroupingUsed, isThisForPayment);
                break;
            }
        }
        return valueToReturn;
    }

    /**
     * On API 24 and up, the first entry of the locale list is the primary locale; older versions
     * expose only the single locale field. The annotation keeps lint from flagging the newer call.
     */
    @TargetApi(24)
    public static Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * The two string arrays are parallel: the country at index i belongs to the carrier code at
     * index i, so both must keep the same order and length. The first case-insensitive match wins,
     * and no match gives "".
     */
    public static String getDefOriginCountryCode(Context context, String carrierCode) { // looks up the country mapped to the carrier code in the string arrays
        String value = "";
        String[] carrierCodes = context.getResources().getStringArray(R.array.origin_carrier_code_map);
        String[] allCountryCodes = context.getResources().getStringArray(R.array.origin_country_map);
        for (int i = 0; i < carrierCodes.length; i++) {
            if (carrierCodes[i].equalsIgnoreCase(carrierCode)) {
                value = allCountryCodes[i];
                break;
            }
        }
        return value;
    }

    /**
     * Measures the default display through the application's WindowManager the first time, and
     * again while either cached value is zero or the AppUtils check fails; otherwise it serves
     * cached values. Only "deviceHeight", compared case-insensitively, returns the height. Any
     * other string, such as "deviceWidth" or a typo, returns the width.
     */
    public static int getDeviceHeightOrWidth(String deviceDimension) {

        if(!AppUtils.isNullMultiObjectCheck(cachedDeviceHeight,cachedDeviceWidth) || cachedDeviceHeight == 0 || cachedDeviceWidth == 0) {

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) AirArebiaApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            cachedDeviceWidth = dm.widthPixels;
            cachedDeviceHeight = dm.heightPixels;

        }

        if (deviceDimension.equalsIgnoreCase("deviceHeight")) {
            return cachedDeviceHeight;
        }

        return cachedDeviceWidth;
    }

    /**
     * Scans the carrier's parameter list for "enableMultipleMealSelection". There is no break, so
     * the last matching entry wins. The result stays "false" when the key is absent or the carrier
     * code is not one of the five cases. App data and its data object must be loaded, as they are
     * dereferenced before hasValue is applied.
     */
    public static String getEnableDisableMultiMeals(String originCode) {

        String value = "false";
        if (AppUtils.hasValue(AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries())) {
            CommonParamsForAllCarries commonParamsForAllCarries = AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries();
            switch (originCode) {
                case "9P":
                    for (int i = 0; i < commonParamsForAllCarries.getCommonParams9P().size(); i++) {
                        if (commonParamsForAllCarries.getCommonParams9P().get(i).getKey().equalsIgnoreCase("enableMultipleMealSelection")) {
                            value = commonParamsForAllCarries.getCommonParams9P().get(i).getValue();
                        }
                    }

                    break;
                case "G9":
                    for (int i = 0; i < commonParamsForAllCarries.getCommonParamsG9().size(); i++) {
                        if (commonParamsForAllCarries.getCommonParamsG9().get(i).getKey().equalsIgnoreCase("enableMultipleMealSelection")) {
                            value = commonParamsForAllCarries.getCommonParamsG9().get(i).getValue();

                        }
                    }
                    break;
                case "3O":
                    for (int i = 0; i < commonParamsForAllCarries.getCommonParams3O().size(); i++) {
                        if (commonParamsForAllCarries.getCommonParams3O().get(i).getKey().equalsIgnoreCase("enableMultipleMealSelection")) {
                            value = commonParamsForAllCarries.getCommonParams3O().get(i).getValue();

                        }
                    }
                    break;
                case "E5":
                    for (int i = 0; i < commonParamsForAllCarries.getCommonParamsE5().size(); i++) {
                        if (commonParamsForAllCarries.getCommonParamsE5().get(i).getKey().equalsIgnoreCase("enableMultipleMealSelection")) {
                            value = commonParamsForAllCarries.getCommonParamsE5().get(i).getValue();

                        }
                    }
                    break;
                case "3L":
                    for (int i = 0; i < commonParamsForAllCarries.getCommonParams3L().size(); i++) {
                        if (commonParamsForAllCarries.getCommonParams3L().get(i).getKey().equalsIgnoreCase("enableMultipleMealSelection")) {
                            value = commonParamsForAllCarries.getCommonParams3L().get(i).getValue();

                        }
                    }
                    break;

            }
        }

        return value;
    }

    /**
     * Returns "ANDROID" when the carrier's "otpEnforcedChannels" value, split on commas, has an
     * element exactly equal to it, and "" otherwise. Matching is case- and space-sensitive:
     * "IOS,ANDROID" yields "ANDROID", but "IOS, ANDROID" splits into " ANDROID" and yields "".
     * Each matching key resets the value to "" before its own scan, so the last such key decides.
     */
    public static String getEnableDisableOtp(String originCode) {

        String value = "";
        if (AppUtils.hasValue(AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries())) {
            CommonParamsForAllCarries commonParamsForAllCarries = AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries();
            switch (originCode) {
                case "9P":
                    for (int i = 0; i < commonParamsForAllCarries.getCommonParams9P().size(); i++) {
                        if (commonParamsForAllCarries.getCommonParams9P().get(i).getKey().equalsIgnoreCase("otpEnforcedChannels")) {
                            String[] OTPList = commonParamsForAllCarries.getCommonParams9P().get(i).getValue().split(",");

                            value = "";
                            for (String oTP : OTPList) {
                                if (oTP.equals("ANDROID")) {
                                    value = oTP;
                                    break;
                                }
                            }
                        }
                    }

                    break;
                case "G9":
                    for (int i = 0; i < commonParamsForAllCarries.getCommonParamsG9().size(); i++) {
                        if (commonParamsForAllCarries.getCommonParamsG9().get(i).getKey().equalsIgnoreCase("otpEnforcedChannels")) {
                            String[] OTPList = commonParamsForAllCarries.getCommonParamsG9().get(i).getValue().split(",");


                            value = "";
                            for (String oTP : OTPList) {
                                if (oTP.equals("ANDROID")) {
                                    value = oTP;
                                    break;
                                }
                            }

                        }
                    }
                    break;
                case "3O":
                    for (int i = 0; i < commonParamsForAllCarries.getCommonParams3O().size(); i++) {
                        if (commonParamsForAllCarries.getCommonParams3O().get(i).getKey().equalsIgnoreCase("otpEnforcedChannels")) {
                            String[] OTPList = commonParamsForAllCarries.getCommonParams3O().get(i).getValue().split(",");

                            value = "";
                            for (String oTP : OTPList) {
                                if (oTP.equals("ANDROID")) {
                                    value = oTP;
                                    break;
                                }
                            }

                        }
                    }
                    break;
                case "E5":
                    for (int i = 0; i < commonParamsForAllCarries.getCommonParamsE5().size(); i++) {
                        if (commonParamsForAllCarries.getCommonParamsE5().get(i).getKey().equalsIgnoreCase("otpEnforcedChannels")) {
                            String[] OTPList = commonParamsForAllCarries.getCommonParamsE5().get(i).getValue().split(",");
                            value = "";
                            for (String oTP : OTPList) {
                                if (oTP.equals("ANDROID")) {
                                    value = oTP;
                                    break;
                                }
                            }

                        }
                    }
                    break;
                case "3L":
                    for (int i = 0; i < commonParamsForAllCarries.getCommonParams3L().size(); i++) {
                        if (commonParamsForAllCarries.getCommonParams3L().get(i).getKey().equalsIgnoreCase("otpEnforcedChannels")) {
                            String[] OTPList = commonParamsForAllCarries.getCommonParams3L().get(i).getValue().split(",");
                            value = "";
                            for (String oTP : OTPList) {
                                if (oTP.equals("ANDROID")) {
                                    value = oTP;
                                    break;
                                }
                            }

                        }
                    }
                    break;

            }
        }

        return value;

    }

    /**
     * Returns a map holding both "isMobileBoarding" and "isEmailBoarding" only for an airport
     * whose code matches and whose two flags are both true, so both stored values are true. In
     * every other case the map is empty, so get returns null and callers must treat a missing key
     * as disabled. A matching airport without both flags does not stop the scan.
     */
    public static HashMap<String, Boolean> getEnableDisableSaveBoardingPass(String airportCode) {
        HashMap<String, Boolean> data = new HashMap<>();

        ArrayList<AirportsNew> airportsNew = AirArebiaApplication.getAppContext().getAppData().getData().getAirportsCheckInNew().getAirPorts();

        if (airportsNew != null) {
            for (AirportsNew airport : airportsNew) {
                if (airport.getAirportCode().equalsIgnoreCase(airportCode)) {
                    if (airport.isBoardingCard() && airport.isMobileBoardingCard()) {
                        data.put("isMobileBoarding", airport.isMobileBoardingCard());
                        data.put("isEmailBoarding", airport.isBoardingCard());

                        break;
                    }

                }
            }
        }

        return data;
    }

    /**
     * Reads "enableMultiFlexiIBECreateFlow" from the given params for the carrier. As with the
     * other flag readers, the last matching entry wins and the default is "false". A null params
     * object throws inside the selected case.
     */
    public static String getEnableMultiFlexiIBECreateFlow(String originCode, CommonParamsForAllCarries commonParamsForAllCarries) {

        String value = "false";
        Utility.getCommonParam(originCode, commonParamsForAllCarries);
        switch (originCode) {
            case "9P":
                for (int i = 0; i < commonParamsForAllCarries.getCommonParams9P().size(); i++) {
                    if (commonParamsForAllCarries.getCommonParams9P().get(i).getKey().equalsIgnoreCase("enableMultiFlexiIBECreateFlow")) {
                        value = commonParamsForAllCarries.getCommonParams9P().get(i).getValue();
                    }
                }

                break;
            case "G9":
                for (int i = 0; i < commonParamsForAllCarries.getCommonParamsG9().size(); i++) {
                    if (commonParamsForAllCarries.getCommonParamsG9().get(i).getKey().equalsIgnoreCase("enableMultiFlexiIBECreateFlow")) {
                        value = commonParamsForAllCarries.getCommonParamsG9().get(i).getValue();
                    }
                }
                break;
            case "3O":
                for (int i = 0; i < commonParamsForAllCarries.getCommonParams3O().size(); i++) {
                    if (commonParamsForAllCarries.getCommonParams3O().get(i).getKey().equalsIgnoreCase("enableMultiFlexiIBECreateFlow")) {
                        value = commonParamsForAllCarries.getCommonParams3O().get(i).getValue();
                    }
                }
                break;
            case "E5":
                for (int i = 0; i < commonParamsForAllCarries.getCommonParamsE5().size(); i++) {
                    if (commonParamsForAllCarries.getCommonParamsE5().get(i).getKey().equalsIgnoreCase("enableMultiFlexiIBECreateFlow")) {
                        value = commonParamsForAllCarries.getCommonParamsE5().get(i).getValue();
                    }
                }
                break;
            case "3L":
                for (int i = 0; i < commonParamsForAllCarries.getCommonParams3L().size(); i++) {
                    if (commonParamsForAllCarries.getCommonParams3L().get(i).getKey().equalsIgnoreCase("enableMultiFlexiIBECreateFlow")) {
                        value = commonParamsForAllCarries.getCommonParams3L().get(i).getValue();
                    }
                }
                break;
        }


        return value;
    }

    /**
     * Same as the create-flow reader but for "enableMultiFlexiIBEModifyFlow", and its default is
     * "" rather than "false". Callers comparing against "false" therefore see a different value
     * when the key is missing.
     */
    public static String getEnableMultiFlexiIBEModifyFlow(String originCode, CommonParamsForAllCarries commonParamsForAllCarries) {

        String value = "";
        Utility.getCommonParam(originCode, commonParamsForAllCarries);
        switch (originCode) {
            case "9P":
                for (int i = 0; i < commonParamsForAllCarries.getCommonParams9P().size(); i++) {
                    if (commonParamsForAllCarries.getCommonParams9P().get(i).getKey().equalsIgnoreCase("enableMultiFlexiIBEModifyFlow")) {
                        value = commonParamsForAllCarries.getCommonParams9P().get(i).getValue();
                    }
                }

                break;
            case "G9":
                for (int i = 0; i < commonParamsForAllCarries.getCommonParamsG9().size(); i++) {
                    if (commonParamsForAllCarries.getCommonParamsG9().get(i).getKey().equalsIgnoreCase("enableMultiFlexiIBEModifyFlow")) {
                        value = commonParamsForAllCarries.getCommonParamsG9().get(i).getValue();
                    }
                }
                break;
            case "3O":
                for (int i = 0; i < commonParamsForAllCarries.getCommonParams3O().size(); i++) {
                    if (commonParamsForAllCarries.getCommonParams3O().get(i).getKey().equalsIgnoreCase("enableMultiFlexiIBEModifyFlow")) {
                        value = commonParamsForAllCarries.getCommonParams3O().get(i).getValue();
                    }
                }
                break;
            case "E5":
                for (int i = 0; i < commonParamsForAllCarries.getCommonParamsE5().size(); i++) {
                    if (commonParamsForAllCarries.getCommonParamsE5().get(i).getKey().equalsIgnoreCase("enableMultiFlexiIBEModifyFlow")) {
                        value = commonParamsForAllCarries.getCommonParamsE5().get(i).getValue();
                    }
                }
                break;
            case "3L":
                for (int i = 0; i < commonParamsForAllCarries.getCommonParams3L().size(); i++) {
                    if (commonParamsForAllCarries.getCommonParams3L().get(i).getKey().equalsIgnoreCase("enableMultiFlexiIBEModifyFlow")) {
                        value = commonParamsForAllCarries.getCommonParams3L().get(i).getValue();
                    }
                }
                break;
        }


        return value;
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot, or whose
     * last dot is the first character such as ".hidden", gives "". "name." also gives "" because
     * nothing follows the dot.
     */
    public static String getFileExtension(String fileName) {
        if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) {
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        } else {
            return "";
        }
    }

    /**
     * Returns a new list sorted case-insensitively, with the default code moved to the front, but
     * only if the input contained it. Example: ["USD", "aed", "EUR"] with default "EUR" gives
     * ["EUR", "aed", "USD"]. remove drops just one occurrence, so a duplicated default also stays
     * once in the sorted body. Null or empty input gives an immutable empty list, so callers must
     * not add to it.
     */
    public static List<String> getFilteredCurrencyList(List<String> currencyList, String defaultCurrenyCode) {

        if (currencyList == null || currencyList.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> listAllCurrencyLocal = new ArrayList<>(currencyList);
        listAllCurrencyLocal.remove(defaultCurrenyCode);

        Collections.sort(listAllCurrencyLocal, String.CASE_INSENSITIVE_ORDER);

        if (defaultCurrenyCode != null && !defaultCurrenyCode.isEmpty() && currencyList.contains(defaultCurrenyCode)) {
            listAllCurrencyLocal.add(0, defaultCurrenyCode);
        }

        return listAllCurrencyLocal;
    }

    /**
     * Returns false when a chosen flight's first leg is not open ("2"), or when that leg is open
     * but some matched passenger is not checked in. It returns true otherwise, including when
     * there are no flights. determineIndicesToProcess picks which flights are checked, so flight
     * counts it does not handle check nothing and give true. navigateUserToCheckInSuccessScreen
     * and processSeatMapping use the result to choose between showing every flight and a single
     * leg.
     */
    public static boolean getFilteredFlightInfoDetails(CheckInPnrData data) {
        List<FlightInfoDetail> flightInfoDetails = data.getFlightInfoDetails();
        List<PassengerFlightInfo> passengerFlightInfos = data.getPassengerFlightInfo();

        if (flightInfoDetails == null || flightInfoDetails.isEmpty()) {
            return true; // Return true if no flights
        }

        boolean allFlightsComplete = true; // Assume complete until a reason is found

        int[] indices = determineIndicesToProcess(data, flightInfoDetails.size());

        for (int index : indices) {
            ArrayList<PassengerFlightInfo> passengerList = new ArrayList<>();
            FlightLegInfo openFlight = flightInfoDetails.get(index).getFlightLegInfo().get(0);
            // Passengers are matched on a neighbouring flight's rPH, not always the checked
            // flight's: indices 0 and 1 both use flight 0, and index n of 2 or more uses flight
            // n-1. Example: three connected flights give indices 1 and 2. Index 1 reads the status
            // of flight 1 with flight 0's passengers, and index 2 the status of flight 2 with
            // flight 1's passengers.
            FlightLegInfo flightInfoDetail = (index == 1 || index == 0) ? flightInfoDetails.get(0).getFlightLegInfo().get(0) : flightInfoDetails.get(index - 1).getFlightLegInfo().get(0);

            String flightRph = flightInfoDetail.getrPH().trim();

            for (PassengerFlightInfo passengerFlightInfo : passengerFlightInfos) {
                if (AppUtils.isMatchString(passengerFlightInfo.getFlightRPH().trim(), flightRph)) {
                    passengerList.add(passengerFlightInfo);
                }
            }

            // A first leg with flight status "2" needs every matched passenger at check-in status
            // "2". A first leg with any other status makes the whole result false. When the leg
            // fails hasValue, neither branch runs and the flight does not affect the
            // result.
            if (AppUtils.hasValue(openFlight) && "2".equalsIgnoreCase(openFlight.getFlightStatus())) {
                for (PassengerFlightInfo passenger : passengerList) {
                    if (!"2".equalsIgnoreCase(passenger.getCheckInStatus())) {
                        allFlightsComplete = false; // Mark as not complete
                    }
                }
            } else if (AppUtils.hasValue(openFlight) && !"2".equalsIgnoreCase(openFlight.getFlightStatus())) {
                allFlightsComplete = false; // Mark as not complete
            }
        }

        return allFlightsComplete;
    }

    /**
     * Maps the flight count to the indices getFilteredFlightInfoDetails inspects. Connected: 1
     * gives [0], 2 gives [1], 3 gives [1, 2] and 4 gives [1, 3]. Not connected: 1 gives [0] and 2
     * gives [0, 1]. Any other count, including zero or five, gives an empty array, so nothing is
     * inspected.
     */
    public static int[] determineIndicesToProcess(CheckInPnrData data, int size) {
        if (isConnectedFlights(data)) {
            if (size == 1) {
                return new int[]{0};
            } else if (size == 2) {
                return new int[]{1};
            } else if (size == 3) {
                return new int[]{1, 2};
            } else if (size == 4) {
                return new int[]{1, 3};
            }
            return new int[0];
        }
        if (size == 1) {
            return new int[]{0};
        }
        if (size == 2) {
            return new int[]{0, 1};
        }
        return new int[0];
    }


    /**
     * Joins segment codes of the form "origin/destination" into one route. Each segment adds its
     * origin, and the last segment adds its origin and final destination, with "/ " between parts.
     * Example: "AAA/BBB" and "BBB/CCC" give "AAA/ BBB/ CCC", and a single "AAA/BBB" gives "AAA/
     * BBB". A last code with no "/" repeats itself, as "AAA/ AAA". Null and empty lists give "".
     */
    public static String getFlightSegmentedCode(List<Segment> segments) {
        if (segments == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int s = 0; s < segments.size(); s++) {
            Segment segment = segments.get(s);
            if (!stringBuilder.toString().isEmpty()) {
                stringBuilder.append("/ ");
            }
            if (s == segments.size() - 1) {
                String[] codes = segment.getSegmentCode().split("/");
                stringBuilder.append(codes[0]);
                stringBuilder.append("/ ").append(codes[codes.length - 1]);
            } else {
                stringBuilder.append(segment.getSegmentCode().split("/")[0]);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Builds the leg key by joining the departure code, first arrival code, flight number and rPH
     * with no separators, so "AAA", "BBB", "123" and "1" give "AAABBB1231". mapSeats appends the
     * seat number to this key, so any change here changes every seat-map key.
     */
    public static String getHeaderKey(int legIndex , CheckInPnrData mFilteredPnrData2) {

        FlightLegInfo flightInfoDetail = mFilteredPnrData2.getFlightInfoDetails().get(legIndex).getFlightLegInfo().get(0);
        return flightInfoDetail.getDepartureAirport().getLocationCode() +
                flightInfoDetail.getArrivalAirport().get(0).getLocationCode() +
                flightInfoDetail.getOperatingAirline().getFlightNumber() +
                flightInfoDetail.getrPH();
    }

    /**
     * Maps a name to its code using each language's first name entry, case-insensitively. Returns
     * "" when nothing matches or app data is not loaded.
     */
    public static String getLanguageCode(String languageName) {

        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null) {
            for (Languages language : appData.getData().getLanguages()) {
                if (language.getNames().get(0).getName().equalsIgnoreCase(languageName)) {
                    return language.getCode();
                }

            }
        }
        return "";
    }

    /**
     * Maps a code to its first display name. Falls back to "English" when the code is unknown, app
     * data is missing or the stored name is empty.
     */
    public static String getLanguageName(String code) {

        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        String languageName = "";
        if (appData != null && appData.getData() != null) {
            for (Languages language : appData.getData().getLanguages()) {
                if (language.getCode().equalsIgnoreCase(code)) {
                    languageName = language.getNames().get(0).getName();
                    break;

                }


            }
        }

        if (languageName.equals("")) {
            languageName = "English";
        }
        return languageName;
    }

    public static Typeface getLightTypeface() {
        return Typeface.createFromAsset(AirArebiaApplication.getAppContext().getAssets(),
                "fonts/OpenSans-Light.ttf");
    }

    /**
     * Maps six language codes to their names written in that language, given as Unicode escapes so
     * the source stays ASCII. Any other code returns "", and null throws from the switch.
     * refreshApplication stores this result as the app language name.
     */
    public static String getLocalLanguage(String lang) {
        String localLang = "";
        switch (lang) {
            case "en":
                localLang = "English";
                break;
            case "fr":
                localLang = "Fran\u00e7ais";
                break;
            case "ar":
                localLang = "\u0627\u0644\u0639\u0631\u0628\u064a\u0629";
                break;
            case "ru":
                localLang = "P\u0443\u0441\u0441\u043a\u0438\u0439";
                break;
            case "it":
                localLang = "Italiano";
                break;
            case "es":
                localLang = "Espa\u00f1ol";
                break;
        }
        return localLang;
    }

    /**
     * Matches the input against each nationality's first name entry with AppUtils.isMatchString
     * and returns the first match's code. Returns "" when nothing matches or app data is not
     * loaded.
     */
    public static String getNationalityCode(String nationality) {
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null) {
            for (Nationalities nationalities : appData.getData().getNationalities()) {
                if (AppUtils.isMatchString(nationalities.getNames().get(0).getName(), nationality)) {
                    return nationalities.getCode();
                }

            }
        }
        return "";
    }

    /**
     * Inverse of getNationalityCode: the first nationality whose code matches gives its first name
     * entry, and "" is returned otherwise.
     */
    public static String getNationalityName(String code) {
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null) {
            for (Nationalities nationalities : appData.getData().getNationalities()) {
                if (AppUtils.isMatchString(nationalities.getCode(), code)) {
                    return nationalities.getNames().get(0).getName();
                }

            }
        }
        return "";
    }


    /**
     * Only when the app language is "ar" is the phrase built from separate resources: 1 and 2 use
     * dedicated strings, while 3 to 10 and 11 and up insert the number before their own suffix.
     * Example: 5 gives duration + "5" + the three-to-ten suffix. Zero or negative values, and
     * every non-Arabic language, use the duration_in_day format with Locale.ENGLISH, so the digits
     * stay Western.
     */
    public static String getNumberOfDaysInArabic(Context context, int dayNumber) {
        String rtlValue = "";
        if (AppPrefence.INSTANCE.getAppLanguageCode().equalsIgnoreCase("ar")) {
            String durationArabic = context.getResources().getString(R.string.duration);
            if (dayNumber == 1) {
                rtlValue = durationArabic + context.getResources().getString(R.string.one_day);
            } else if (dayNumber == 2) {
                rtlValue = durationArabic + context.getResources().getString(R.string.two_days);
            } else if (dayNumber >= 3 && dayNumber <= 10) {
                rtlValue = durationArabic + dayNumber + context.getResources().getString(R.string.three_to_ten_days);
            } else if (dayNumber >= 11) {
                rtlValue = durationArabic + dayNumber + context.getResources().getString(R.string.eleven_to_infinity_days);
            } else {
                rtlValue = String.format(Locale.ENGLISH, context.getResources().getString(R.string.duration_in_day), dayNumber);
            }
        } else
            rtlValue = String.format(Locale.ENGLISH, context.getResources().getString(R.string.duration_in_day), dayNumber);
        return rtlValue;
    }

    /**
     * Uses getType, falling back to getPaxType when it is null. "AD" or "Adult" gives Adult, "CH"
     * or "Child" gives Child, and every other value gives Infant. The two-letter codes are
     * case-sensitive while the words are not, so "ad" becomes Infant. If both fields are null, the
     * call throws.
     */
    public static String getPassengerType(Passenger passengerInfo) {
        String paxType = "Child";
        String passengerType = passengerInfo.getType() != null ? passengerInfo.getType() : passengerInfo.getPaxType();
        if (passengerType.equals("AD") || passengerType.equalsIgnoreCase("Adult")) {
            paxType = "Adult";
        } else if (passengerType.equals("CH") || passengerType.equalsIgnoreCase("Child"))
            paxType = "Child";
        else
            paxType = "Infant";
        return paxType;
    }


    /**
     * Returns the entries that checkAllPassengersSelectedSingleList counts: each selected
     * passenger entry with a meal count above zero, item by item. The same passenger can therefore
     * appear once per item.
     */
    public static ArrayList<Passenger> getPassengersSingleSelectedList(AvailableUnit mealsUnit) {
        AvailableUnit newMealsUnit = mealsUnit;
        ArrayList<Passenger> mealsUnitPassengerInfo = new ArrayList<>();
        for (Item item : newMealsUnit.getItemsGroup().getItems()) {

            for (Passenger passengerInfo : item.getPassengers()) {
                if (passengerInfo.getMealCount() > 0 && passengerInfo.isSelected()) {
                    mealsUnitPassengerInfo.add(passengerInfo);
                }
            }

        }
        return mealsUnitPassengerInfo;

    }

    /**
     * A non-null argument is returned as it is, except that "" becomes "AED". Only null triggers
     * the lookup in the global common params: first "baseCurrency", then "defaultPGCurrency" when
     * that is missing or empty, and finally "AED". Keys here are matched case-sensitively, unlike
     * the per-carrier lookup in getBaseCurrencyForCarrierCode.
     */
    public static String getPaymentCurrency(String baseCurrencyCode) {
        String currencyCode = baseCurrencyCode;
        boolean flagCurrencyNotFound = false;
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (currencyCode == null) {
            if (appData != null && appData.getData() != null) {
                List<CommonParams> list = appData.getData().getCommonParams();
                for (CommonParams commonParams : list) {
                    if (commonParams.getKey().equals("baseCurrency")) {
                        currencyCode = commonParams.getValue();
                        break;
                    }
                }
            }
            if (currencyCode == null || currencyCode.equals("")) //If currency code not availble
            {
                flagCurrencyNotFound = true;
            }

            if (flagCurrencyNotFound && appData != null && appData.getData() != null) {
                List<CommonParams> list = appData.getData().getCommonParams();
                for (CommonParams commonParams : list) {
                    if (commonParams.getKey().equals("defaultPGCurrency")) {
                        currencyCode = commonParams.getValue();
                        break;
                    }
                }
            }
        }

        if (currencyCode == null || currencyCode.equals("")) {
            currencyCode = "AED";
        }
        return currencyCode;
    }



    /**
     * Integer division runs before the multiply, so the result is truncated to whole hundredths: a
     * 1080-pixel width at 50 percent gives 1080 / 100 = 10, times 50 = 500, not 540. A dimension
     * of 0 selects the width and any other value the height.
     */
    public static int getPercentOfDeviceDimension(Activity context, int deviceDimension, int dimensionPercent) {
        DisplayMetrics dm = new DisplayMetrics();

        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        return (deviceDimension == 0) ?
                width / 100 * dimensionPercent :
                height / 100 * dimensionPercent;
    }

    /**
     * The first country whose code matches case-insensitively gives its phone code as stored,
     * which may itself be null. Returns "" when nothing matches.
     */
    public static String getPhoneCode(String inputCode) {
        String phoneCode = "";
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null) {
            for (Country country : appData.getData().getCountries()) {
                if (country.getCode().equalsIgnoreCase(inputCode)) {
                    return country.getPhoneCode();
                }
            }
        }
        return phoneCode;
    }

    /**
     * TypedValue.applyDimension multiplies by the display density and the cast truncates, so 10 dp
     * at density 2.75 gives 27.5 and then 27.
     */
    public static int getPixelsFromDPs(Context context, int valueInDp) {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, r.getDisplayMetrics());
        return px;

    }

    /**
     * Rounds or formats the amount by type name: "priceDecimal" gives two decimals,
     * "priceMinRounded" floors, "priceNearestRounded" rounds half up and "priceMaxRounded" ceils.
     * The floor and ceiling cases go through double and keep ".0", so 12.3 gives "12.0" and
     * "13.0", while nearest gives "12". An unknown type gives "".
     */
    public static String getPriceAmountAsFormat(double amount, String amountType, boolean isGroupingUsed, boolean isThisForPayment) {
        String priceAmount = "";
        switch (amountType) {
            case "priceDecimal":
                priceAmount = Utility.formatDoubleVal(amount);
                break;
            case "priceMinRounded":
                double amountNew1 = Math.floor(amount);
                priceAmount = String.valueOf(amountNew1);
                break;

            case "priceNearestRounded":
                long amountNew2 = Math.round(amount);
                priceAmount = String.valueOf(amountNew2);
                break;

            case "priceMaxRounded":
                double amountNew3 = Math.ceil(amount);
                priceAmount = String.valueOf(amountNew3);
                break;

        }
        // Grouping parses the string back and reformats it with US grouping. Without the payment
        // flag, NumberFormat keeps up to three fraction digits and drops trailing zeros, so
        // "1234.50" becomes "1,234.5"; with the flag, exactly two are shown, as "1,234.50". Any
        // parse failure, such as the empty string from an unknown type, is swallowed and leaves
        // the string unchanged.
        if (isGroupingUsed) {
            try {
                double num = Double.parseDouble(priceAmount);
                NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
                if (isThisForPayment) {
                    format.setMinimumFractionDigits(2);
                    format.setMaximumFractionDigits(2);
                }
                priceAmount = format.format(num);
            } catch (Exception e) {
            }

        }

        return priceAmount;
    }

    public static Typeface getRegularTypeface() {
        return Typeface.createFromAsset(AirArebiaApplication.getAppContext().getAssets(),
                "fonts/OpenSans-Regular.ttf");
    }


    /**
     * Scans the response's set-cookie headers for the first one containing "__Secure-AAID=", takes
     * the value up to the next ";" or the end, and stores "__Secure-AAID=" plus that value in
     * preferences. Example: "a=1; __Secure-AAID=xyz; Path=/" gives "xyz" and stores
     * "__Secure-AAID=xyz". If no header holds the cookie, the stored value is left as it was.
     */
    public static <T> void getSecureIdKeyFromResponseHeaders(Response<T> response) {

        Iterator<String> iterator = response.headers().values("set-cookie").iterator();
        String aaIdKeyValue = null;

        while (iterator.hasNext()) {
            String header = iterator.next();
            if (header.contains("__Secure-AAID=")) {
                // 14 is the length of "__Secure-AAID=", so it must change together with that
                // literal.
                int startIndex = header.indexOf("__Secure-AAID=") + 14; // Adjust start index to exclude prefix
                int endIndex = header.indexOf(";", startIndex);

                // If no semicolon is found, take the rest of the header
                if (endIndex == -1) {
                    aaIdKeyValue = header.substring(startIndex);
                } else {
                    aaIdKeyValue = header.substring(startIndex, endIndex);
                }

                // Found the key-value pair, break out of the loop
                break;
            }
        }

        // If one instance of aa_id is found, set the phrase with the key-value pairs
        if (aaIdKeyValue != null) {
            String phrase = "__Secure-AAID=" + aaIdKeyValue;
            AppPrefence.INSTANCE.setSecureIdKey(phrase);
            String onResponse = "onResponse: ";
            onResponse+=aaIdKeyValue;
        }

    }

    /**
     * Builds a new Passenger from selected fields of the given one and marks it unselected. Meal
     * count, item numbers and any other field not set here are left as the new object starts, so
     * the copy carries none of the source's selection state.
     */
    public static Passenger getSelectedSinglePassenger(Passenger passengerInfo) {

        Passenger passengerInfo1;
        passengerInfo1 = new Passenger();
        passengerInfo1.setPaxSequence(passengerInfo.getPaxSequence());
        passengerInfo1.setPassengerRph(passengerInfo.getPassengerRph());
        passengerInfo1.setPassengerWiseSelectedAncillaries(passengerInfo.getPassengerWiseSelectedAncillaries());
        passengerInfo1.setExtras(passengerInfo.getExtras());
        passengerInfo1.setLastName(passengerInfo.getLastName());
        passengerInfo1.setFirstName(passengerInfo.getFirstName());
        passengerInfo1.setTitle(passengerInfo.getTitle());
        passengerInfo1.setPaxType(passengerInfo.getPaxType());
        passengerInfo1.setType(passengerInfo.getType());
        passengerInfo1.setAdditionalInfo(passengerInfo.getAdditionalInfo());
        passengerInfo1.setNationality(passengerInfo.getNationality());
        passengerInfo1.setSelected(false);
        passengerInfo1.setTravelWith(passengerInfo.getTravelWith());
        passengerInfo1.setInfantTravelling(passengerInfo.isInfantTravelling());
        return passengerInfo1;

    }

    public static Typeface getSemiBoldTypeface() {
        return Typeface.createFromAsset(AirArebiaApplication.getAppContext().getAssets(),
                "fonts/OpenSans-Semibold.ttf");
    }

    /**
     * getIdentifier returns 0 for a name with no string resource, and getString(0) then throws
     * Resources.NotFoundException, which is caught so the method returns "". The argument must be
     * a resource entry name, not display text.
     */
    public static String getStringByIdName(Context context, String countryName) {
        String countryNameRes = "";
        try {
            Resources res = context.getResources();
            int strId = res.getIdentifier(countryName, "string", context.getPackageName());
            countryNameRes = res.getString(strId);
        } catch (Resources.NotFoundException e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        return countryNameRes;
    }

    /**
     * Reduces a PNR to the flights still worth checking in. It first keeps every flight with at
     * least one open leg (status "2"), then drops flights where some leg has all matched
     * passengers at status "3". Along the way it sets each kept flight's passenger rPH and PNR and
     * gathers the passengers at check-in status "2". A null input, or nothing left after
     * filtering, gives a fresh empty CheckInPnrData rather than null.
     */
    public static CheckInPnrData getTheFilteredPnrDataForCheckIn(CheckInPnrData allPnrData) {
        CheckInPnrData checkInPnrData = new CheckInPnrData();
        if (allPnrData == null) {
            return checkInPnrData;
        }
        ArrayList<FlightInfoDetail> filteredFlightInfoDetails = new ArrayList<>();
        ArrayList<FlightInfoDetail> flightInfoDetails = allPnrData.getFlightInfoDetails();
        List<PassengerFlightInfo> passengerFlightInfos = allPnrData.getPassengerFlightInfo();
        List<PassengerInfo> passengerInfos = allPnrData.getPassengerInfo();

        ArrayList<PassengerInfo> openFilteredPassengerInfos = new ArrayList<>();

        // First pass: keep only the flights having at least one open leg
        if (flightInfoDetails != null && !flightInfoDetails.isEmpty()) {
            for (FlightInfoDetail flightDetail : flightInfoDetails) {
                if (hasOpenFlightLeg(flightDetail)) {
                    filteredFlightInfoDetails.add(flightDetail);
                }
            }
        }

        // Second pass: drop flights where all passengers have status 3
        if (!filteredFlightInfoDetails.isEmpty()) {

            List<FlightInfoDetail> flightDetailsToRemove1 = new ArrayList<>();
            for (FlightInfoDetail flightDetail : filteredFlightInfoDetails) {
                List<FlightLegInfo> legDetails = flightDetail.getFlightLegInfo();
                for (FlightLegInfo flightInfoDetail1 : legDetails) {
                    ArrayList<PassengerFlightInfo> passengerFlightInfos1 = new ArrayList<>();
                    // Passenger entries are tied to the leg through their flight rPH; both sides
                    // are trimmed and compared by AppUtils.isMatchString.
                    String flightRph = flightInfoDetail1.getrPH().trim();
                    for (PassengerFlightInfo passengerFlightInfo : passengerFlightInfos) {
                        if (AppUtils.isMatchString(passengerFlightInfo.getFlightRPH().trim(), flightRph)) {
                            passengerFlightInfos1.add(passengerFlightInfo);
                            // Each match overwrites the flight's passenger rPH, so the flight
                            // keeps that of the last matching passenger on the last leg processed.
                            flightDetail.setPassengerRph(passengerFlightInfo.getPassengerRPH());
                        }
                    }
                    // Every passenger with a booking reference overwrites the PNR, so the flight
                    // ends up with the last such passenger's first reference ID, the same for each
                    // leg.
                    for (PassengerInfo passengerInfo : passengerInfos) {
                        if (passengerInfo.getBookingInfo() != null && passengerInfo.getBookingInfo().getBookingReferenceID() != null && !passengerInfo.getBookingInfo().getBookingReferenceID().isEmpty() && passengerInfo.getBookingInfo().getBookingReferenceID().get(0).getiD() != null) {
                            flightDetail.setPnr(passengerInfo.getBookingInfo().getBookingReferenceID().get(0).getiD());
                        }
                    }

                    // A leg with no matched passengers also counts as all status "3", since
                    // isAllPassengersStatusThree returns true for an empty list, so such a flight
                    // is dropped.
                    if (isAllPassengersStatusThree(passengerFlightInfos1)) {
                        flightDetailsToRemove1.add(flightDetail);
                        break; // Stop checking other legs once all passengers have status 3
                    } else {
                        // If not all are three, add all open passengers

                        addCheckedInPassengers(passengerFlightInfos1, openFilteredPassengerInfos, allPnrData.getPassengerInfo());

                    }
                }

            }
            // Remove flights that should not be included
            filteredFlightInfoDetails.removeAll(flightDetailsToRemove1);

        }

        return !filteredFlightInfoDetails.isEmpty() ? buildFilteredPnrData(allPnrData, filteredFlightInfoDetails, openFilteredPassengerInfos) : checkInPnrData;
    }

    /**
     * Compares against the localized resource strings, so the input must be the text shown in the
     * current app language. Passport gives "P", national identity card gives "I" and anything else
     * gives "".
     */
    public static String getTravelDocumentTypeCode(String inputCode, Activity activity) {
        String travelDocumentTypeCode = "";
        if (inputCode.equalsIgnoreCase(activity.getResources().getString(R.string.passport))) {
            travelDocumentTypeCode = "P";
        } else if (inputCode.equalsIgnoreCase(activity.getResources().getString(R.string.national_identity_card))) {
            travelDocumentTypeCode = "I";
        }
        return travelDocumentTypeCode;

    }

    /**
     * Returns the system locale's toString, such as "en_US", unaffected by any language the app
     * set for itself.
     */
    public static String getUserLocal() {
        Configuration config = Resources.getSystem().getConfiguration();
        Locale loc = config.locale;
        return loc.toString();
    }

    public static int getWidth(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        return width;
    }



    /**
     * Hiding needs a window token, taken from the focused view; with no focused view, nothing is
     * done.
     */
    public static void hideSoftKeypad(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Checks flights in pairs, (0,1), (2,3) and so on, and returns true only if the first-leg gap
     * of every pair is within 18 hours. A trailing unpaired flight is not checked, so three
     * flights only test the first pair. A single flight runs no check at all and returns true.
     * Missing or empty data returns false. Each paired flight needs at least one leg, since its
     * first leg is read with get(0).
     */
    public static boolean isConnectedFlights(CheckInPnrData allPnrData) {
        // Early return if the data is not available
        if (allPnrData == null || allPnrData.getFlightInfoDetails() == null || allPnrData.getFlightInfoDetails().isEmpty()) {
            return false;
        }

        List<FlightInfoDetail> flightDetails = allPnrData.getFlightInfoDetails();
        int size = flightDetails.size();

        // Loop through the flights in pairs
        for (int i = 0; i < size - 1; i += 2) {
            // Ensure there are at least two flights in each pair
            if (i + 1 < size) {
                FlightInfoDetail flightInfoDetail1 = flightDetails.get(i);
                FlightInfoDetail flightInfoDetail2 = flightDetails.get(i + 1);

                FlightLegInfo flight1 = flightInfoDetail1.getFlightLegInfo().get(0);
                FlightLegInfo flight2 = flightInfoDetail2.getFlightLegInfo().get(0);

                // Ensure both flights are valid
                if (flight1 == null || flight2 == null) {
                    return false;
                }

                // Check if the two flights are connected within 18 hours
                if (!areFlightsConnectedWithinTime(flight1, flight2)) {
                    return false;
                }
            } else {
                break; // No next flight to pair with
            }
        }

        // If all pairs of flights are connected within the 18-hour window, return true
        return true;
    }

    /**
     * Returns true as soon as any leg has flight status "2". A null leg list or no such leg gives
     * false. It applies the same test as hasOpenLeg below.
     */
    private static boolean hasOpenFlightLeg(FlightInfoDetail flightDetail) {
        if (flightDetail.getFlightLegInfo() != null) {
            for (FlightLegInfo flightLegInfo : flightDetail.getFlightLegInfo()) {
                if ("2".equalsIgnoreCase(flightLegInfo.getFlightStatus())) {
                    return true; // Return true if at least one leg is open
                }
            }
        }
        return false; // Return false if no open leg is found
    }


    /**
     * Compares flight1's scheduled arrival with flight2's scheduled departure, and a gap of 18
     * hours or less, inclusive, counts as connected. The gap is an absolute value, so the order of
     * the two legs does not matter. A parse failure in calculateTimeDifference yields 0 and
     * therefore counts as connected.
     */
    public static boolean areFlightsConnectedWithinTime(FlightLegInfo flight1, FlightLegInfo flight2) {
        // Check if the two flights are within 18 hours of each other
        double hours = calculateTimeDifference(flight1.getDetailedArrivalDate().getScheduled(), flight2.getDepartureDate(),
                flight1.getArrivalTime().getScheduled(), flight2.getDepartureTime().getScheduled());

        return hours <= 18.0;
    }

    /**
     * Joins each date and time with "T" and parses both as UTC, so local wall-clock times are
     * compared directly with no zone offsets. SimpleDateFormat.parse reads a prefix, so a trailing
     * ":ss" on a time is ignored. The absolute difference is returned in hours as a fraction: an
     * arrival at 22:00 and a next-day departure at 14:00 give 16.0, and 90 minutes gives 1.5.
     * Unparseable input returns 0.
     */
    public static double calculateTimeDifference(String dateString1, String dateString2,
                                                 String timeString1, String timeString2) {
        double millieseconds = 0;
        // Combine date and time strings into full timestamps
        String fulldateString1 = dateString1 + "T" + timeString1;
        String fullDateString2 = dateString2 + "T" + timeString2;
        // SimpleDateFormat to parse the date-time strings
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // Ensure we use UTC for consistent calculations

        try {
            // Parse the date strings into Date objects
            Date date1 = sdf.parse(fulldateString1);
            Date date2 = sdf.parse(fullDateString2);

            // Calculate the difference in milliseconds between the two dates
            long diffInMillis = Math.abs(date2.getTime() - date1.getTime());

            // Convert the difference to hours
            millieseconds = (diffInMillis / (1000.0 * 60 * 60));

        } catch (ParseException e) {
            e.printStackTrace();
            // Handle parse exceptions

        }
        return millieseconds;
    }

    /**
     * An empty list returns true, since no passenger breaks the rule, so callers treat a leg with
     * no matched passengers as fully at status "3".
     */
    private static boolean isAllPassengersStatusThree(ArrayList<PassengerFlightInfo> passengerList) {
        for (PassengerFlightInfo passenger : passengerList) {
            if (!"3".equalsIgnoreCase(passenger.getCheckInStatus())) {
                return false; // Return false if any passenger does not have status 3
            }
        }
        return true; // Return true if all passengers have status 3
    }

    /**
     * For every flight-passenger entry with check-in status "2", finds the passenger with the same
     * rPH. That passenger is appended to the open list unless one with the same rPH is already
     * there, so the list keeps first-seen order without duplicates.
     */
    private static void addCheckedInPassengers(ArrayList<PassengerFlightInfo> passengerFlightInfos1,
                                               ArrayList<PassengerInfo> openFilteredPassengerInfos,
                                               List<PassengerInfo> allPassengers) {
        for (PassengerFlightInfo passengerFlightInfo : passengerFlightInfos1) {
            if ("2".equalsIgnoreCase(passengerFlightInfo.getCheckInStatus())) {
                for (PassengerInfo passengerInfo : allPassengers) {
                    if (AppUtils.isMatchString(passengerFlightInfo.getPassengerRPH(), passengerInfo.getrPH()) &&
                            !containsPassengerRph(openFilteredPassengerInfos, passengerInfo)) {
                        openFilteredPassengerInfos.add(passengerInfo);
                    }
                }
            }
        }
    }

    /**
     * Duplicates are judged by rPH through AppUtils.isMatchString, not by object identity.
     */
    private static boolean containsPassengerRph(ArrayList<PassengerInfo> passengerList, PassengerInfo passengerInfo) {
        for (PassengerInfo existingPassenger : passengerList) {
            if (AppUtils.isMatchString(existingPassenger.getrPH(), passengerInfo.getrPH())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(boolean isToShowMsg) {

        Context context = AirArebiaApplication.getContext();
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean noConnection = activeNetwork == null || !activeNetwork.isConnected();
            if (noConnection) {
                if (isToShowMsg) {
                    Utility.showMessageS(context.getString(R.string.no_network));
                }
            }
            return !noConnection;
        }
    }

    /**
     * Returns at once: true when read-storage permission is held. Otherwise it fires a permission
     * request with request code 1 and returns false, and the user's answer arrives later through
     * the activity's permission-result callback. Both rationale branches make the same request, so
     * no explanation is shown first.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
            return false;
        }
    }

    /**
     * Requires the whole string to match Android's Patterns.PHONE; null or empty input gives
     * false.
     */
    public static boolean isValidPhoneNumber(String str) {
        if (!TextUtils.isEmpty(str)) {
            return Patterns.PHONE.matcher(str).matches();
        }
        return false;
    }

    /**
     * Only the flight list and passenger list are filtered; passenger flight info and
     * identification parameters pass through from the full PNR. When no passenger was gathered as
     * open, the full passenger list is used instead.
     */
    private static CheckInPnrData buildFilteredPnrData(CheckInPnrData allPnrData, ArrayList<FlightInfoDetail> openFilteredFlightInfoDetails, ArrayList<PassengerInfo> openFilteredPassengerInfos) {
        CheckInPnrData checkInPnrData = new CheckInPnrData();
        checkInPnrData.setFlightInfoDetails(openFilteredFlightInfoDetails);
        checkInPnrData.setPassengerInfo(openFilteredPassengerInfos.isEmpty() ? allPnrData.getPassengerInfo() : openFilteredPassengerInfos);
        checkInPnrData.setPassengerFlightInfo(allPnrData.getPassengerFlightInfo());
        checkInPnrData.setIdentificationSearchParameters(allPnrData.getIdentificationSearchParameters());
        return checkInPnrData;
    }

    /**
     * With open flights, builds one saved record per open flight from its first leg and saves the
     * list through preferences. With none, builds records for every flight of the PNR and removes
     * each from the saved list. An IOException from the preference store is printed and swallowed,
     * so the caller cannot tell that the save or removal failed.
     */
    private static void saveOrRemoveFlightInformation(ArrayList<FlightInfoDetail> openFilteredFlightInfoDetails, CheckInPnrData allPnrData, ArrayList<FlightInfoDetail> allFlightInfoDetail) {

        ArrayList<SaveFlightInformation> list = new ArrayList<>();
        try {

            if (!openFilteredFlightInfoDetails.isEmpty()) {
                for (FlightInfoDetail flightInfoDetail : openFilteredFlightInfoDetails) {

                    SaveFlightInformation saveFlightInformation = new SaveFlightInformation();
                    saveFlightInformation.setFlightStatus(flightInfoDetail.getFlightLegInfo().get(0).getFlightStatus());
                    if (flightInfoDetail.getPnr() != null) {
                        saveFlightInformation.setPnr(flightInfoDetail.getPnr());
                    }
                    saveFlightInformation.setDepartureDate(flightInfoDetail.getFlightLegInfo().get(0).getDepartureDate());
                    saveFlightInformation.setDepartureAirPortCode(flightInfoDetail.getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
                    saveFlightInformation.setFlightNumber(flightInfoDetail.getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber());
                    list.add(saveFlightInformation);
                }
                if (list.size() > 0) {
                    AppPrefence.INSTANCE.saveFlightInformationList(list);

                }

            } else {
                for (FlightInfoDetail flightInfoDetail : allFlightInfoDetail) {
                    SaveFlightInformation saveFlightInformation = new SaveFlightInformation();
                    saveFlightInformation.setFlightStatus(flightInfoDetail.getFlightLegInfo().get(0).getFlightStatus());
                    if (flightInfoDetail.getPnr() != null) {
                        saveFlightInformation.setPnr(flightInfoDetail.getPnr());
                    }
                    saveFlightInformation.setDepartureDate(flightInfoDetail.getFlightLegInfo().get(0).getDepartureDate());
                    saveFlightInformation.setDepartureAirPortCode(flightInfoDetail.getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
                    saveFlightInformation.setFlightNumber(flightInfoDetail.getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber());
                    list.add(saveFlightInformation);
                }
                if (list.size() > 0) {
                    for (SaveFlightInformation saveFlightInformation : list) {
                        AppPrefence.INSTANCE.removeSavedFlightInfoDetail(saveFlightInformation);
                    }

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each passenger with a booking reference overwrites the PNR, so the last such passenger's
     * first reference ID wins.
     */
    private static void assignPnrFromPassengers(FlightInfoDetail flightDetail, List<PassengerInfo> passengerInfos) {
        for (PassengerInfo passengerInfo : passengerInfos) {
            if (passengerInfo.getBookingInfo() != null &&
                    passengerInfo.getBookingInfo().getBookingReferenceID() != null &&
                    !passengerInfo.getBookingInfo().getBookingReferenceID().isEmpty() &&
                    passengerInfo.getBookingInfo().getBookingReferenceID().get(0).getiD() != null) {
                flightDetail.setPnr(passengerInfo.getBookingInfo().getBookingReferenceID().get(0).getiD());
            }
        }
    }

    /**
     * Each entry overwrites the value, so the last passenger's rPH is kept; an empty list leaves
     * the flight unchanged.
     */
    private static void assignPassengerRph(FlightInfoDetail flightDetail, ArrayList<PassengerFlightInfo> passengerList) {
        for (PassengerFlightInfo passengerFlightInfo : passengerList) {
            flightDetail.setPassengerRph(passengerFlightInfo.getPassengerRPH());
        }
    }

    // Helper method to check if the flight check-in is complete
    private static boolean isFlightCheckInComplete(ArrayList<PassengerFlightInfo> passengerList, FlightLegInfo leg) {
        // A leg that is absent or not open counts as complete. An open leg is complete only when
        // every matched passenger is at check-in status "2", and an empty passenger list also
        // counts as complete.
        if (AppUtils.hasValue(leg) && "2".equalsIgnoreCase(leg.getFlightStatus())) {
            for (PassengerFlightInfo passenger : passengerList) {
                if (!"2".equalsIgnoreCase(passenger.getCheckInStatus())) {
                    return false; // Check-in is not complete if any passenger is not checked in
                }
            }
        }
        return true;
    }

    /**
     * Null-safe: a null record or a null status gives false.
     */
    private static boolean isFlightStatusThree(SaveFlightInformation saveFlightInformation) {
        return saveFlightInformation != null && saveFlightInformation.getFlightStatus() != null
                && "3".equalsIgnoreCase(saveFlightInformation.getFlightStatus());
    }

    /**
     * Same test as hasOpenFlightLeg; saveBoardingPassIfSegmentOpenForCheckIn uses this one.
     */
    private static boolean hasOpenLeg(FlightInfoDetail flightDetail) {
        if (flightDetail.getFlightLegInfo() != null) {
            for (FlightLegInfo leg : flightDetail.getFlightLegInfo()) {
                if ("2".equalsIgnoreCase(leg.getFlightStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Trims only the passenger side, so callers pass an already trimmed flight rPH.
     */
    private static ArrayList<PassengerFlightInfo> filterPassengersByFlightRph(List<PassengerFlightInfo> mPassengerList, String flightRph) {
        ArrayList<PassengerFlightInfo> passengerList = new ArrayList<>();
        for (PassengerFlightInfo passengerFlightInfo : mPassengerList) {
            if (AppUtils.isMatchString(passengerFlightInfo.getFlightRPH().trim(), flightRph)) {
                passengerList.add(passengerFlightInfo);
            }
        }
        return passengerList;
    }

    /**
     * Clears the stored login state by writing false, null or "" under each key. The key strings
     * must match those the readers use, or stale values survive.
     */
    public static void logoutUserFromTheBackgroundSinIn() {

        AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", false);
        AppPrefence.INSTANCE.setLoginData("LOGIN_DATA", null);
        AppPrefence.INSTANCE.setString("SESSIONID", "");
        AppPrefence.INSTANCE.setString("user_email", "");
        AppPrefence.INSTANCE.setString("user_password", "");
        AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", null);
        AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", null);
        AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", "");
        AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", "");

    }

    /**
     * Adds an entry for each non-infant passenger (type code not "IN") who has a seat and check-in
     * status "2" on this leg. The key is getHeaderKey for the leg plus the seat number, such as
     * "AAABBB1231" + "12A", and a later passenger with the same key replaces an earlier one. A leg
     * index beyond the flight list adds nothing.
     */
    public static void mapSeats(int legIndex, ArrayList<PassengerInfo> allPassengerInfos, CheckInPnrData data, HashMap<String, PassengerInfo> seatMap) {
        for (PassengerInfo passengerInfo : allPassengerInfos) {
            if (AppUtils.hasValue(passengerInfo.getPassengerType()) && (AppUtils.hasValue(passengerInfo.getPassengerType().getCode().trim())) && !passengerInfo.getPassengerType().getCode().equalsIgnoreCase("IN")) {
                for (PassengerFlightInfo flightInfo : data.getPassengerFlightInfo()) {
                    if (flightInfo.getPassengerRPH().equalsIgnoreCase(passengerInfo.getrPH())) {
                        // Only the first leg of the flight at legIndex is matched, so passengers
                        // on later legs of a multi-leg flight get no seat entry for this index.
                        if (legIndex < data.getFlightInfoDetails().size() && data.getFlightInfoDetails().get(legIndex).getFlightLegInfo().get(0).getrPH().equalsIgnoreCase(flightInfo.getFlightRPH())) {
                            if (!TextUtils.isEmpty(flightInfo.getSeatBoardingInfo().getSeatNumber()) && flightInfo.getCheckInStatus().equals("2")) {
                                String key =getHeaderKey(legIndex, data) +
                                        flightInfo.getSeatBoardingInfo().getSeatNumber();
                                String Mapping="Mapping seat: ";
                                Mapping+=key;
                                Mapping+=" -> ";
                                Mapping+=passengerInfo;
                                seatMap.put(key, passengerInfo);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Prepares and shows the check-in success screen. It reads the PNR from the first passenger's
     * first booking reference, decides whether flights are shown combined, narrows the flight list
     * when they are not, builds the seat map, fills a Bundle and replaces the main fragment.
     * Nothing happens when the passenger list is null or empty. The chosen flights are written
     * back into checkinData, so the caller's object is changed.
     */
    public static void navigateUserToCheckInSuccessScreen(CheckInPnrData checkinData, int flightLegNumber, final BaseActivity activity, boolean isNotCombined) {
        ArrayList<FlightInfoDetail> filteredFlightInfoDetails = new ArrayList<>();

        // Each check guards the next dereference, so if any link is missing the PNR becomes ""
        // instead of throwing.
        String pnrNumber = (checkinData.getFlightInfoDetails() != null &&
                !checkinData.getFlightInfoDetails().isEmpty() &&
                checkinData.getFlightInfoDetails().get(0).getFlightLegInfo() != null &&
                checkinData.getPassengerInfo() != null &&
                !checkinData.getPassengerInfo().isEmpty() &&
                checkinData.getPassengerInfo().get(0) != null &&
                checkinData.getPassengerInfo().get(0).getBookingInfo() != null &&
                checkinData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID() != null &&
                !checkinData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().isEmpty() &&
                checkinData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().get(0).getiD() != null
        ) ? checkinData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().get(0).getiD() : "";


        ArrayList<PassengerFlightInfo> arrayCheckedInPaxInFlights = new ArrayList<>();
        ArrayList<PassengerInfo> allPassengersofFlights = new ArrayList<>();

        ArrayList<PassengerInfo> allCheckInPassengersListNewForSeat = new ArrayList<>();

        if (checkinData.getPassengerInfo() != null && !checkinData.getPassengerInfo().isEmpty()) {

            // Combined view means connected flights, but isNotCombined true forces the single-leg
            // view whatever isConnectedFlights says.
            boolean isCombinedView = isConnectedFlights(checkinData);
            if (isNotCombined) {
                isCombinedView = false;
            }


            // Both copies list every passenger, infants included; the adult list is built from the
            // first copy later.
            for (PassengerInfo allPassengerInfo : checkinData.getPassengerInfo()) {
                allCheckInPassengersListNewForSeat.add(allPassengerInfo);
                allPassengersofFlights.add(allPassengerInfo);
            }
            for (PassengerFlightInfo checkedInPassenger : checkinData.getPassengerFlightInfo()) {

                arrayCheckedInPaxInFlights.add(checkedInPassenger);
            }

            if (isCombinedView) {
                filteredFlightInfoDetails.addAll(checkinData.getFlightInfoDetails());
            } else {
                if (checkinData.getFlightInfoDetails() != null &&
                        !checkinData.getFlightInfoDetails().isEmpty()) {
                    if (!isNotCombined) {
                        // When getFilteredFlightInfoDetails reports a chosen flight as incomplete,
                        // only the requested leg is shown, clamped to the last flight: with three
                        // flights, a leg number of 5 shows flight index 2. When it reports all
                        // flights complete, every flight is kept.
                        if (!getFilteredFlightInfoDetails(checkinData)) {
                            int maxIndex = checkinData.getFlightInfoDetails().size();
                            if (flightLegNumber < maxIndex) {
                                filteredFlightInfoDetails.add(checkinData.getFlightInfoDetails().get(flightLegNumber));
                            } else {
                                filteredFlightInfoDetails.add(checkinData.getFlightInfoDetails().get(maxIndex - 1));
                            }
                        } else {
                            filteredFlightInfoDetails.addAll(checkinData.getFlightInfoDetails());
                        }
                    } else {
                        int maxIndex = checkinData.getFlightInfoDetails().size();
                        if (flightLegNumber < maxIndex) {
                            filteredFlightInfoDetails.add(checkinData.getFlightInfoDetails().get(flightLegNumber));
                        } else {
                            filteredFlightInfoDetails.add(checkinData.getFlightInfoDetails().get(maxIndex - 1));
                        }
                    }
                } else if (checkinData.getFlightInfoDetails() != null && checkinData.getFlightInfoDetails().size() == 1) {
                    filteredFlightInfoDetails.add(checkinData.getFlightInfoDetails().get(0));
                }


            }
            // checkinData now holds only the chosen flights, and everything below, including the
            // bundle and the seat mapping, sees that narrowed list. The list must hold at least
            // one flight, since the first leg of flight 0 is read next.
            checkinData.setFlightInfoDetails(filteredFlightInfoDetails);


            Bundle dataBdl = new Bundle();
            dataBdl.putParcelableArrayList("PASS_FLIGHT_LIST", arrayCheckedInPaxInFlights);
            dataBdl.putParcelable("flightInfo", checkinData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0));
            dataBdl.putParcelable("DATA", checkinData);
            dataBdl.putString("checkinPnr", pnrNumber);

            // Index 0 of the first passenger's booking reference IDs is the PNR above; the ID at
            // index 1 is passed on only when there is one.
            if (checkinData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().size() > 1) {
                String checkInAmadeusPnr = checkinData.getPassengerInfo().get(0).getBookingInfo().
                        getBookingReferenceID().get(1).getiD();

                dataBdl.putString("checkInAmadeusPnr", checkInAmadeusPnr);
            }
            // Sends the check-in analytics event with the PNR and the first shown leg's departure
            // date and airport.
            sendQuantumEvents(pnrNumber, checkinData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0), activity);

            ArrayList<PassengerInfo> allCheckInPassengersList = new ArrayList<>();


            HashMap<String, PassengerInfo> seatMap = new HashMap<>();


            // The adult list drops infants (type code "IN") and passengers whose type or code
            // fails hasValue. Seat mapping still receives the full list, because mapSeats does its
            // own infant filtering.
            for (PassengerInfo passengerInfo : allCheckInPassengersListNewForSeat) {
                if (AppUtils.hasValue(passengerInfo.getPassengerType()) && (AppUtils.hasValue(passengerInfo.getPassengerType().getCode().trim())) && !passengerInfo.getPassengerType().getCode().equalsIgnoreCase("IN")) {
                    allCheckInPassengersList.add(passengerInfo);
                }

            }

            // Same branching as processSeatMapping, applied to the narrowed list. When not
            // combined, a forced single view maps the requested leg if it is in range. Otherwise
            // one leg or all legs are mapped according to getFilteredFlightInfoDetails, and a
            // forced view with an out-of-range leg falls through to mapping all legs. When
            // combined, all legs are mapped.
            if (!isCombinedView) {

                if (flightLegNumber < checkinData.getFlightInfoDetails().size() && isNotCombined) {
                    mapSeats(flightLegNumber, allCheckInPassengersListNewForSeat, checkinData, seatMap);
                } else if (!isNotCombined && !getFilteredFlightInfoDetails(checkinData)) {
                    if (flightLegNumber < checkinData.getFlightInfoDetails().size()) {
                        mapSeats(flightLegNumber, allCheckInPassengersListNewForSeat, checkinData, seatMap);
                    }

                } else if (!isNotCombined && getFilteredFlightInfoDetails(checkinData)) {
                    for (int legNumber = 0; legNumber < checkinData.getFlightInfoDetails().size(); legNumber++) {
                        mapSeats(legNumber, allCheckInPassengersListNewForSeat, checkinData, seatMap);
                    }
                } else {
                    for (int legNumber = 0; legNumber < checkinData.getFlightInfoDetails().size(); legNumber++) {
                        mapSeats(legNumber, allCheckInPassengersListNewForSeat, checkinData, seatMap);
                    }
                }
            } else {
                if (checkinData.getFlightInfoDetails().size() == 1) {


                    mapSeats(0, allCheckInPassengersListNewForSeat, checkinData, seatMap);

                } else {
                    for (int legNumber = 0; legNumber < checkinData.getFlightInfoDetails().size(); legNumber++) {
                        mapSeats(legNumber, allCheckInPassengersListNewForSeat, checkinData, seatMap);
                    }
                }

            }


            // The receiving screen reads these Bundle keys by name, so renaming one here breaks
            // that reader.
            dataBdl.putInt("wheretoseat", 2);
            dataBdl.putParcelableArrayList("checkInAdultParcableArray", allCheckInPassengersList);
            // The seat map is sent as JSON, and only when it has entries, so the receiver must
            // accept the key being absent.
            if (AppUtils.hasValue(seatMap) && !seatMap.isEmpty()) {
                dataBdl.putString("checkInSeatMap", GsonUtils.getJson(seatMap));
            }
            dataBdl.putParcelableArrayList("checkInAllPaxParcableArray", allPassengersofFlights);
            dataBdl.putParcelableArrayList("checkInSeatMapPaxParcableArray",
                    allPassengersofFlights);
            dataBdl.putParcelableArrayList("checkInAllFlightParcableArray", arrayCheckedInPaxInFlights);
            dataBdl.putBoolean("isCombinedViews", isCombinedView);
            dataBdl.putBoolean("checkInUpdateSeat", true);
            ((MainActivity) activity).setSubPagesVisible();
            // The line above casts the activity to MainActivity, so this method only works when
            // called from one. The success fragment and the bundle are then passed to
            // replaceFragment for R.id.fl_main.
            activity.replaceFragment(R.id.fl_main, new CheckinSuccessFragment(), true, dataBdl);
        }
    }

    /**
     * Extracts list items that start with "<li><strong>" from an HTML fare description into
     * FareDetail entries. Text without "<li>", or text failing hasValue, gives an empty list. The
     * pattern is lazy and not DOTALL, so each match ends at the nearest "</li>" and an item
     * spanning lines is not matched. Example: "<li><strong>Bag</strong> 20kg</li>" gives "Bag
     * 20kg".
     */
    public static ArrayList<FareDetail> parseFareDescription(String allFareDesc, boolean isFareNotIncluded) {

        if (AppUtils.hasValue(allFareDesc)) {
            if (allFareDesc.contains("<li>")) {
                // The malformed closing "</li/>" is normalized first so that the pattern's "</li>"
                // can also end those items.
                if (allFareDesc.contains("</li/>")) {
                    allFareDesc = allFareDesc.replace("</li/>", "</li>");
                }
                int index = 0;
                ArrayList<FareDetail> parsedFareDetailsList = new ArrayList<>();
                Matcher matcher = Pattern.compile("<li><strong>.*?</li>", Pattern.CASE_INSENSITIVE).matcher(allFareDesc);
                FareDetail fareDetail;
                while (matcher.find()) {
                    ++index;
                    // 12 and 5 are the lengths of "<li><strong>" and "</li>", so this keeps only
                    // the inner text. Case-insensitive matches have the same lengths, so the
                    // offsets still hold.
                    String t = allFareDesc.substring(matcher.start() + 12, matcher.end() - 5);
                    if (t.contains("</strong>")) {
                        t = t.replace("</strong>", "");
                    }
                    if (t.contains("<strong>")) {
                        t = t.replace("<strong>", "");
                    }
                    // A link keeps the text before it and the anchor text, joined by " , ". "See
                    // <a href='x'>terms</a>" splits into "See " and "'x'>terms</a>", the anchor
                    // part becomes "terms", and the result is "See  , terms". Text after the
                    // closing "</a>" is dropped. If the anchor tag has no ">", reading index 1
                    // fails, the exception is printed and t keeps the stripped text.
                    if (t.contains("<a href=")) {
                        String[] mainArr = t.split("<a href=");
                        if (mainArr.length > 1) {
                            String[] subArr = mainArr[1].split("</a>")[0].split(">");
                            try {
                                t = mainArr[0] + " , " + subArr[1];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            t = mainArr[0];
                        }
                    }
                    fareDetail = new FareDetail(isFareNotIncluded, t);
                    parsedFareDetailsList.add(fareDetail);
                    // The pattern has no capturing groups, so groupCount() is 0. Since index is at
                    // least 1 here, this check never ends the loop, and every match is processed.
                    if (index == matcher.groupCount())
                        break;
                }
                return parsedFareDetailsList;
            } else {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }


    }

    /**
     * Prepares a fare description for splitting on commas. It inserts " , " at the start of each
     * item that follows another item on the next line, then removes line breaks and the li tags.
     * Example: "<li><strong>A</strong></li>\n<li><strong>B</strong></li>" gives
     * "<strong>A</strong><strong> , B</strong>". Strong and ul tags are kept, and a null input
     * throws.
     */
    public static String parseHtmlFareDesc(String allFareDesc) {
        allFareDesc = allFareDesc.replaceAll("</li>\n<li><strong>", "</li>\n<li><strong> , ");
        allFareDesc = allFareDesc.replaceAll("\n", "");
        allFareDesc = allFareDesc.replaceAll("</li>", "");
        allFareDesc = allFareDesc.replaceAll("<li>", "");
        return allFareDesc;
    }

    /**
     * The seat-mapping branching of the success screen, with the caller supplying the view mode
     * and the passenger list. When not combined, the forced single view maps only the requested
     * leg if it is in range; the normal view maps one leg or all legs according to
     * getFilteredFlightInfoDetails; any remaining case maps all legs. When combined, every leg is
     * mapped, and the single-flight branch does the same as the loop for one flight.
     */
    public static void processSeatMapping(CheckInPnrData checkinData, int flightLegNumber, boolean isCombinedView, ArrayList<PassengerInfo> allCheckInPassengersList, HashMap<String, PassengerInfo> seatMap, boolean isNotCombined) {
        if (!isCombinedView) {
            if (flightLegNumber < checkinData.getFlightInfoDetails().size() && isNotCombined) {
                mapSeats(flightLegNumber, allCheckInPassengersList, checkinData, seatMap);
            } else if (!isNotCombined && !getFilteredFlightInfoDetails(checkinData)) {
                if (flightLegNumber < checkinData.getFlightInfoDetails().size()) {
                    mapSeats(flightLegNumber, allCheckInPassengersList, checkinData, seatMap);
                }
            } else if (!isNotCombined && getFilteredFlightInfoDetails(checkinData)) {
                for (int legNumber = 0; legNumber < checkinData.getFlightInfoDetails().size(); legNumber++) {
                    mapSeats(legNumber, allCheckInPassengersList, checkinData, seatMap);
                }
            } else {
                for (int legNumber = 0; legNumber < checkinData.getFlightInfoDetails().size(); legNumber++) {
                    mapSeats(legNumber, allCheckInPassengersList, checkinData, seatMap);
                }
            }
        } else {
            if (checkinData.getFlightInfoDetails().size() == 1) {
                mapSeats(0, allCheckInPassengersList, checkinData, seatMap);
            } else {
                for (int legNumber = 0; legNumber < checkinData.getFlightInfoDetails().size(); legNumber++) {
                    mapSeats(legNumber, allCheckInPassengersList, checkinData, seatMap);
                }
            }
        }
    }

    /**
     * Switches the app language and restarts the app. The language is set on the application,
     * stored in preferences with its display name, and sent as the "app_language" attribute. App
     * data is reloaded only when updateAppdata is true. The launch intent is then started with
     * CLEAR_TASK and NEW_TASK, so the existing task is cleared and the app starts again in the new
     * language.
     */
    public static void refreshApplication(String languageCode, Context context, boolean updateAppdata) {

        AirArebiaApplication.getAppContext().isRefreshApplication = false;
        AirArebiaApplication.getAppContext().setLanguage(languageCode);
        AppPrefence.INSTANCE.setAppLanguageCode(languageCode);
        InsiderUtility.setAttribute("app_language", languageCode);
        AppPrefence.INSTANCE.setAppLanguageName(Utility.getLocalLanguage(languageCode));
        if (updateAppdata)
            AirArebiaApplication.getAppContext().updateAppData(null);
        Intent mStartActivity = AirArebiaApplication.getAppContext().getBaseContext().getPackageManager().getLaunchIntentForPackage(AirArebiaApplication.getAppContext().getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mStartActivity);
    }

    /**
     * Keeps the first entry for each PNR, read as the first passenger's first booking reference
     * ID, in input order. Entries without passengers, booking info or a reference are dropped, not
     * kept. A null ID counts as one key, since HashSet allows null, so only the first such entry
     * stays. Null or empty input gives an empty list.
     */
    public static ArrayList<CheckInPnrData> removeDuplicates(ArrayList<CheckInPnrData> list) {
        // Create a new HashSet to store the unique pnr values encountered so far
        Set<String> set = new HashSet<>();
        ArrayList<CheckInPnrData> boardingPassList = new ArrayList<>();

        if (list != null && list.size() > 0) {
                for (Iterator<CheckInPnrData> listItr = list.iterator(); listItr.hasNext(); ) {
                    CheckInPnrData checkInPnrData = listItr.next();
                    if (checkInPnrData.getPassengerInfo() != null && !checkInPnrData.getPassengerInfo().isEmpty() && checkInPnrData.getPassengerInfo().get(0).getBookingInfo() != null && checkInPnrData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID() != null && !checkInPnrData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().isEmpty()) {

                        String pnr = checkInPnrData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().get(0).getiD();
                        if (!set.contains(pnr)) {
                            set.add(pnr);
                            boardingPassList.add(checkInPnrData);
                        }
                    }
                }

        }
        return boardingPassList;


    }

    /**
     * Parses "HH:mm:ss" and reprints it as "HH:mm", so "14:05:30" gives "14:05". Input without
     * seconds, such as "14:05", fails to parse and returns null, so callers must handle null.
     */
    public static String removeSecondsFromGivenTime(String time) {
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        String dateTime = null;
        try {
            date = parseFormat.parse(time);
            dateTime = displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }


    /**
     * Keeps characters with codes 65 to 122 plus whitespace. That range covers 'A' to 'Z', the six
     * punctuation marks between them, and 'a' to 'z', so digits, accented letters and non-Latin
     * scripts are removed. Example: "O'Neil-2" gives "ONeil". A null input throws inside the try,
     * the exception is swallowed, and null is returned.
     */
    public static String removeSpecialCharacters(String exp) {
        StringBuilder str = new StringBuilder();
        try {
            for (int i = 0; i < exp.length(); i++)
                if ((exp.charAt(i) > 64 && exp.charAt(i) <= 122) || Character.isWhitespace(exp.charAt(i))) {
                    str.append(exp.charAt(i));
                }
            exp = str.toString();
        } catch (Exception e) {

        }
        return exp;
    }

    /**
     * Removes, in place, every unit with no item whose served flag is present and true, and
     * returns the same list object. Kept units keep all their items, including not-served ones;
     * filterUnitsWithOnlyServedOptions instead copies the units and trims their items.
     */
    public static ArrayList<AvailableUnit> removeUnitsWithoutServedOptions(ArrayList<AvailableUnit> list) {
        for (Iterator<AvailableUnit> iterator = list.iterator(); iterator.hasNext(); ) {

            AvailableUnit availableUnit = iterator.next();
            boolean isServedFree = false;

            for (Item item : availableUnit.getItemsGroup().getItems()) {

                if (AppUtils.hasValue(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                    isServedFree = true;
                    break;
                }

            }

            if (!isServedFree) {
                iterator.remove();
            }

        }
        return list;
    }

    /**
     * Replaces each "%" and any digits after it with a space, then collapses runs of whitespace
     * and trims. Example: "Fare %1 is %2% off" gives "Fare is off". A null input throws.
     */
    public static String replacePercentAndNumbersFromErrorMsg(String originalString) {
        String errorString = "";
        errorString = originalString;
        errorString = errorString.replaceAll("(%\\d+|%)", " ");
        errorString = errorString.replaceAll("\\s+", " ").trim();
        return errorString;
    }

    /**
     * Formats an uppercase "#RRGGBB", so (255, 128, 0) gives "#FF8000". Each component must be 0
     * to 255 to print as two digits; 256 would print "100" and lengthen the string.
     */
    public static String rgbToHex(int r, int g, int b) {
        return String.format("#%02X%02X%02X", r,g, b);

    }

    /**
     * Alpha is a percentage from 0 to 100, scaled to 0 to 255, truncated, and written last in
     * lowercase. Example: (255, 0, 0, 50) gives 50 × 255 / 100 = 127.5, truncated to 127, which is
     * "7f", so the result is "#ff00007f".
     */
    public static String rgbaToHex(int r, int g, int b, double alpha) {
        return String.format("#%02x%02x%02x%02x", r, g, b, (int) (alpha * 255 / 100));
    }


    /**
     * Updates the saved boarding-pass flights for one PNR. Flights with no open leg are dropped,
     * and those whose first leg is at status "3" are removed from the saved list. An open flight
     * stays only if none of its legs has all matched passengers at status "3" and every open leg
     * has all matched passengers checked in. The survivors are saved; when none survive, every
     * flight of the PNR is removed from the saved list instead.
     */
    public static void saveBoardingPassIfSegmentOpenForCheckIn(CheckInPnrData allPnrData) {


        if (allPnrData == null) {
            return;
        }
        ArrayList<FlightInfoDetail> allFlightInfoDetail = allPnrData.getFlightInfoDetails();
        List<PassengerFlightInfo> passengerFlightInfos = allPnrData.getPassengerFlightInfo();
        List<PassengerInfo> passengerInfos = allPnrData.getPassengerInfo();

        ArrayList<FlightInfoDetail> openFilteredFlightInfoDetails = new ArrayList<>();
        ArrayList<PassengerInfo> openFilteredPassengerInfos = new ArrayList<>();
        if (allFlightInfoDetail != null) {
            ArrayList<SaveFlightInformation> closedFilteredSFLArrayList = new ArrayList<>();
            for (FlightInfoDetail flightInfoDetail : allFlightInfoDetail) {
                if (hasOpenLeg(flightInfoDetail)) {
                    openFilteredFlightInfoDetails.add(flightInfoDetail);
                } else {


                    SaveFlightInformation saveFlightInformation = new SaveFlightInformation();
                    saveFlightInformation.setFlightStatus(flightInfoDetail.getFlightLegInfo().get(0).getFlightStatus());
                    if (flightInfoDetail.getPnr() != null) {
                        saveFlightInformation.setPnr(flightInfoDetail.getPnr());
                    }
                    saveFlightInformation.setDepartureDate(flightInfoDetail.getFlightLegInfo().get(0).getDepartureDate());
                    saveFlightInformation.setDepartureAirPortCode(flightInfoDetail.getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
                    saveFlightInformation.setFlightNumber(flightInfoDetail.getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber());

                    closedFilteredSFLArrayList.add(saveFlightInformation);
                }

                if (closedFilteredSFLArrayList.size() > 0) {
                    for (SaveFlightInformation sf : closedFilteredSFLArrayList) {
                        if (isFlightStatusThree(sf)) {
                            try {
                                AppPrefence.INSTANCE.removeSavedFlightInfoDetail(sf);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        }

        if (!openFilteredFlightInfoDetails.isEmpty()) {

            List<FlightInfoDetail> flightDetailsToRemove1 = new ArrayList<>();
            for (FlightInfoDetail flightDetail : openFilteredFlightInfoDetails) {
                List<FlightLegInfo> legDetails = flightDetail.getFlightLegInfo();
                boolean isRemove = false;
                for (FlightLegInfo flightInfoDetail1 : legDetails) {
                    // Each leg is tied to its passengers by trimmed flight rPH. The flight's
                    // passenger rPH and PNR are set from the last matching entries before the leg
                    // is judged.
                    ArrayList<PassengerFlightInfo> passengerFlightInfos1 = filterPassengersByFlightRph(passengerFlightInfos, flightInfoDetail1.getrPH().trim());
                    assignPassengerRph(flightDetail, passengerFlightInfos1);
                    assignPnrFromPassengers(flightDetail, passengerInfos);
                    boolean isAllPassengerComplete = isAllPassengersStatusThree(passengerFlightInfos1);
                    if (isAllPassengerComplete) {
                        isRemove = true;
                        break;// Stop checking other legs once all passengers have status 3

                    } else {

                        // If not all are three, add all open passengers
                        addCheckedInPassengers(passengerFlightInfos1, openFilteredPassengerInfos, allPnrData.getPassengerInfo());
                        // Reached only when not all passengers are at status "3". An open leg with
                        // any passenger not yet at "2" removes the flight, while a leg that is not
                        // open never does.
                        boolean isFlightComplete = isFlightCheckInComplete(passengerFlightInfos1, flightInfoDetail1);
                        if (!isFlightComplete) {
                            isRemove = true;
                            break;
                        } else {
                            continue;
                        }
                    }
                }

                if (isRemove) {
                    flightDetailsToRemove1.add(flightDetail);
                }


            }
            // Remove flights that should not be included
            openFilteredFlightInfoDetails.removeAll(flightDetailsToRemove1);

        }


        // Hands the surviving flights and the full flight list to saveOrRemoveFlightInformation,
        // which saves the survivors or, when there are none, removes every flight of this PNR.
        saveOrRemoveFlightInformation(openFilteredFlightInfoDetails, allPnrData, allFlightInfoDetail);


    }


    /**
     * Sends one analytics event under the lower-cased book-screen name, with the PNR and the leg's
     * departure date and airport. The parameter keys are the lower-cased enum names.
     */
    public static void sendQuantumEvents(String pnrNumber, FlightLegInfo flightInfoDetail, BaseActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.BOOK_SCREEN.toString().toLowerCase());
        bundle.putString(AnalyticsUtility.Events.Params.PNR_CHECKIN.toString().toLowerCase(), pnrNumber);
        bundle.putString(AnalyticsUtility.Events.Params.DEPARUTE_DATE_CHECKIN.toString().toLowerCase(), flightInfoDetail.getDepartureDate());
        bundle.putString(AnalyticsUtility.Events.Params.DEPARUTE_AIRPORT_CHECKIN.toString().toLowerCase(), flightInfoDetail.getDepartureAirport().getLocationCode());
        AnalyticsUtility.sendQuantumEvents(AnalyticsUtility.Screens.BOOK_SCREEN.toString().toLowerCase(), bundle, activity);

    }

    /**
     * Looks up the geolocated country name in three parallel resource arrays, which must keep the
     * same order and length. On a match, it stores the mapped country and currency codes and the
     * country name from app data, falling back to "United States" when app data has no name;
     * getCountryName also stores the phone code. With no match, only the currency is set, to
     * "USD", and the stored country is left as it was.
     */
    public static void setDefCountryCurrency(Context context, String countryNameGeo) {
        String[] countryMap = context.getResources().getStringArray(R.array.country_map);
        String[] countryCodeMap = context.getResources().getStringArray(R.array.country_code_map);
        String[] currencyCodeMap = context.getResources().getStringArray(R.array.currency_map);
        boolean isFound = false;
        String countryCode = "";
        String currencyCode = "";
        for (int i = 0; i < countryMap.length; i++) {
            if (countryMap[i].equalsIgnoreCase(countryNameGeo)) {
                isFound = true;
                countryCode = countryCodeMap[i];
                currencyCode = currencyCodeMap[i];
                break;
            }
        }
        if (isFound) {
            String countryNameReal = Utility.getCountryName(countryCode, true);
            if (!AppUtils.hasValue(countryNameReal))
                countryNameReal = "United States";
            AppPrefence.INSTANCE.setCountryName(countryNameReal);
            AppPrefence.INSTANCE.setCountryCode(countryCode);
            AppPrefence.INSTANCE.setCurrencyCode(currencyCode);
        } else {
            AppPrefence.INSTANCE.setCurrencyCode("USD");
        }
    }

    /**
     * For each filtered unit, in order, appends every original unit with the same flight segment
     * RPH. The result follows the filtered list's order but holds the original, unfiltered units.
     * Two filtered units on one segment add that segment's original units twice, and a filtered
     * unit with no match adds nothing.
     */
    public static ArrayList<AvailableUnit> setFilteredMultiMealListAsPerOriginalMealList(ArrayList<AvailableUnit> listFilteredMeals, ArrayList<AvailableUnit> listAvailableUnitMeals) {
        ArrayList<AvailableUnit> perfectMealList = new ArrayList<>();
        for (AvailableUnit filterdAvailableUnit : listFilteredMeals) {
            for (AvailableUnit mainAvailableUnit : listAvailableUnitMeals) {
                if (AppUtils.isMatchString(filterdAvailableUnit.getScope().getFlightSegmentRPH(), mainAvailableUnit.getScope().getFlightSegmentRPH())) {
                    perfectMealList.add(mainAvailableUnit);
                }
            }


        }
        return perfectMealList;
    }

    /**
     * Applies the same visibility to each view given; a null view in the list throws.
     */
    public static void setViewVisibility(int visibleStatus, View... params) {
        for (View view : params) {
            view.setVisibility(visibleStatus);
        }
    }

    /**
     * The throwable must be a NonJsonResponseException, or the cast throws. The dialog opens only
     * when the raw body contains "captcha" or "<html", matched case-sensitively, and it receives
     * the raw body and the bundle.
     */
    public static void showCaptchaDialog(final FragmentManager supportFragmentManager, final Throwable t, Bundle bundle) {
        NonJsonResponseException exception;
        exception = (NonJsonResponseException) t;
        if (exception.getRawBody().contains("captcha") || exception.getRawBody().contains("<html")) {
            WebViewDialogFragment dialog = WebViewDialogFragment.newInstance(exception.getRawBody(), true, bundle);
            dialog.show(supportFragmentManager, "WebViewDialog");
        }

    }

    /**
     * On API 31 and up, a message longer than 60 characters gets the custom layout, positioned at
     * the bottom. Otherwise a standard toast is made from the application context and centered.
     * Either way, more than 60 characters forces LENGTH_LONG, so a 61-character message always
     * shows long, while a 60-character one keeps the duration given.
     */
    public static void showCustomToast(@NonNull String message, @NonNull Context context, int duration) {
        Toast toast;
        String ToastLength = "showCustomToast: message length ";
        ToastLength+=message.length();
        if (Build.VERSION.SDK_INT > 30 && message.length() > 60) {
            toast = new Toast(context);
            final View view = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
            TextView toastTextView = view.findViewById(R.id.textToast);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toastTextView.setText(message);

            toast.setView(view);
        } else {
            toast = Toast.makeText(AirArebiaApplication.getContext(), message, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        if (message.length() > 60) {
            duration = Toast.LENGTH_LONG;
            toast.setDuration(duration);
        }


        toast.show();
    }

    /**
     * Shows a two-choice dialog whose buttons carry nominalId and passportId; tapping one copies
     * its text into docText and closes the dialog. The dialog is marked not cancelable while it is
     * built and cancelable just before show, so the back key can still dismiss it without a
     * choice.
     */
    public static void showDocTypeDialog(BaseActivity baseActivity, final TextView docText, String title, String nominalId, String passportId) {


        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.doc_type_dialog);


        final TextView btn1 = dialog.findViewById(R.id.tv_booking_retry);
        final TextView btn2 = dialog.findViewById(R.id.tv_booking_start);
        TextView tvTitle = dialog.findViewById(R.id.tv_booking);
        tvTitle.setText(title);
        btn1.setText(nominalId);
        btn2.setText(passportId);


        // Button 1
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                docText.setText(btn1.getText().toString());
                dialog.dismiss();
            }
        });

        // Button 2
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                docText.setText(btn2.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);


        dialog.show();
    }

    @UiThread
    public static void showMessageL(@NonNull String message) {
        // An empty or null message shows nothing. The toast uses the application context, and
        // messages over 60 characters are shown long anyway.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        showCustomToast(message, AirArebiaApplication.getContext(), Toast.LENGTH_LONG);
    }

    @UiThread
    public static void showMessageS(@NonNull String message) {
        // Same as showMessageL but short, though showCustomToast lengthens any message over 60
        // characters.
        if (TextUtils.isEmpty(message)) {

            return;
        }
        showCustomToast(message, AirArebiaApplication.getContext(), Toast.LENGTH_SHORT);
    }

    public static void showSoftKeypad(Activity context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus is requested first so that the view passed to showSoftInput is the focused one.
        view.requestFocus();
        imm.showSoftInput(view, 0);

    }

    /**
     * Returns a sorted copy, leaving the input unchanged, ordered by the first leg of each entry's
     * first flight. Dates are compared as strings, so the order is chronological only for sortable
     * forms such as "yyyy-MM-dd". An entry without flights compares equal to every other. Null or
     * empty input gives an empty list.
     */
    public static ArrayList<CheckInPnrData> sortBoardingPassArrayList(ArrayList<CheckInPnrData> checkinDataList) {

        ArrayList<CheckInPnrData> localCopyList = new ArrayList<>();

        if (checkinDataList != null && checkinDataList.size() > 0) {
            localCopyList.addAll(checkinDataList);


            Collections.sort(localCopyList, new Comparator<CheckInPnrData>() {
                @Override
                public int compare(CheckInPnrData o1, CheckInPnrData o2) {
                    if (o1.getFlightInfoDetails() != null && !o1.getFlightInfoDetails().isEmpty() && o2.getFlightInfoDetails() != null && !o2.getFlightInfoDetails().isEmpty()) {
                        FlightInfoDetail flightInfoDetail1 = o1.getFlightInfoDetails().get(0);
                        FlightInfoDetail flightInfoDetail2 = o2.getFlightInfoDetails().get(0);

                        FlightLegInfo flightLegInfo1 = flightInfoDetail1.getFlightLegInfo().get(0);
                        FlightLegInfo flightLegInfo2 = flightInfoDetail2.getFlightLegInfo().get(0);

                        return flightLegInfo1.getDepartureDate().compareTo(flightLegInfo2.getDepartureDate());
                    }
                    return 0;
                }
            });
        }
        return localCopyList;
    }



    /**
     * Uses the same string comparison of the first leg's departure date as
     * sortBoardingPassArrayList, applied to the flights of one PNR. A flight with no legs compares
     * equal to all others.
     */
    public static ArrayList<FlightInfoDetail> sortFlightInfoDetails(ArrayList<FlightInfoDetail> flightInfoDetails) {
        ArrayList<FlightInfoDetail> sortedFlightInfoDetails = new ArrayList<>();

        // Check if the input list is null or empty
        if (flightInfoDetails == null || flightInfoDetails.size() <= 0) {
            return sortedFlightInfoDetails; // Return an empty list if there are no flight info details
        }

        sortedFlightInfoDetails.addAll(flightInfoDetails);

        Collections.sort(sortedFlightInfoDetails, new Comparator<FlightInfoDetail>() {
            @Override
            public int compare(FlightInfoDetail o1, FlightInfoDetail o2) {
                // Ensure both FlightInfoDetail objects have flight leg info
                if (o1.getFlightLegInfo() != null && !o1.getFlightLegInfo().isEmpty() &&
                        o2.getFlightLegInfo() != null && !o2.getFlightLegInfo().isEmpty()) {

                    // Extract the flight leg info from both FlightInfoDetail objects
                    FlightLegInfo flightLegInfo1 = o1.getFlightLegInfo().get(0);
                    FlightLegInfo flightLegInfo2 = o2.getFlightLegInfo().get(0);

                    return flightLegInfo1.getDepartureDate().compareTo(flightLegInfo2.getDepartureDate());
                }
                return 0; // Return 0 if any of the flight leg info is null or empty
            }
        });

        return sortedFlightInfoDetails;
    }

    /**
     * Sorts saved records by their departure date string; an empty or missing date compares equal
     * to every other record.
     */
    public static ArrayList<SaveFlightInformation> sortSavedFlightInfoDetails(ArrayList<SaveFlightInformation> saveFlightInformations) {

        ArrayList<SaveFlightInformation> localCopyList = new ArrayList<>();

        if (saveFlightInformations != null && saveFlightInformations.size() > 0) {
            localCopyList.addAll(saveFlightInformations);


            Collections.sort(localCopyList, new Comparator<SaveFlightInformation>() {
                @Override
                public int compare(SaveFlightInformation o1, SaveFlightInformation o2) {
                    if (o1.getDepartureDate() != null && !o1.getDepartureDate().isEmpty() && o2.getDepartureDate() != null && !o2.getDepartureDate().isEmpty()) {


                        return o1.getDepartureDate().compareTo(o2.getDepartureDate());
                    }
                    return 0;
                }
            });
        }
        return localCopyList;
    }

    /**
     * Converts "dd/MM/yyyy" to "yyyy-MM-dd", so "DD/MM/YYYY" becomes "YYYY-MM-DD", the sortable
     * form the sort methods compare. Input that does not parse is returned unchanged. The format
     * is lenient by default, so an out-of-range day rolls into the next month instead of failing.
     */
    public static String updateDefaultCheckInDateFormat(String inputDate) {
        String outputDate = inputDate;
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = displayFormat.parse(inputDate);
            outputDate = parseFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return outputDate;
    }

    /**
     * Sums the chosen ancillary charges of the given type across all units, converts the total
     * into the selected currency with getCurrencyRate, and parses the result back to a double.
     * Several branches stop a unit after the first item they handle. Any exception leaves "0.0",
     * so the method returns 0 rather than failing. Example: a meal charge of 10 for a passenger
     * with count 2 gives 20; with a rate of 4 this becomes "5.00", so 5.0.
     */
    public static double updatePriceText(final ArrayList<AvailableUnit> availableUnits, final EnumConstants.AncillariesDisplayRequestType type, boolean isThisForPayment) {


        String totalPrice = "0.0";
        try {
            double totalValue = 0;
            for (AvailableUnit availableUnit : availableUnits) {

                for (Item item : availableUnit.getItemsGroup().getItems()) {

                    // Insurance looks only at the first item of each unit: its first charge is
                    // added when it is checked, and the loop breaks either way.
                    if (type == EnumConstants.AncillariesDisplayRequestType.INSURANCE) {
                        if (item.getCharges() != null && item.isChecked()) {
                            totalValue = totalValue + item.getCharges().get(0).getAmount();

                            break;
                        } else {

                            totalValue = totalValue + 0;
                            break;
                        }

                    } else {
                        if (item.isChecked()) {


                            // For seats, each checked item adds its first charge once, whoever is
                            // selected.
                            if (type == EnumConstants.AncillariesDisplayRequestType.SEAT) {

                                if (item.getCharges() != null) {
                                    totalValue = totalValue + item.getCharges().get(0).getAmount();
                                } else
                                    totalValue = totalValue + 0;


                            } else if (type == EnumConstants.AncillariesDisplayRequestType.MEAL) {
                                // Meals add the item's first charge times each selected
                                // passenger's meal count, so two passengers with counts 1 and 3 on
                                // a charge of 10 add 40.
                                for (Passenger passenger : item.getPassengers()) {
                                    if (passenger.isSelected()) {
                                        if (item.getCharges() != null) {

                                            double amount = item.getCharges().get(0).getAmount();
                                            int mealQuantity = passenger.getMealCount();
                                            totalValue = totalValue +
                                                    (amount * mealQuantity);


                                        }


                                    }
                                }


                            } else if (type == EnumConstants.AncillariesDisplayRequestType.BAGGAGE) {
                                // For each selected passenger of the first checked item, baggage
                                // adds the first charge of the unit's item whose ID equals the
                                // passenger's item number. The break below then ends the unit
                                // after that item.
                                for (Passenger passenger : item.getPassengers()) {
                                    if (passenger.isSelected()) {

                                        for (Item item1 : availableUnit.getItemsGroup().getItems()) {
                                            if (item1.getItemId().equals(passenger.getItemNumber())) {
                                                if (item1.getCharges() != null) {

                                                    double amount = item1.getCharges().get(0).getAmount();
                                                    totalValue = totalValue +
                                                            amount;


                                                }

                                            }
                                        }
                                    }
                                }
                                break;


                            } else if (type == EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE) {
                                // Airport services match each selected passenger's chosen item IDs
                                // and add the first charge whose basis equals the passenger type
                                // or "ALL_PASSENGERS". The break ends the unit after its first
                                // item.
                                for (Passenger passenger : item.getPassengers()) {
                                    String paxType = getPassengerType(passenger);
                                    if (passenger.isSelected()) {
                                        for (Item item1 : availableUnit.getItemsGroup().getItems()) {
                                            for (String itemId : passenger.getSelItemNumbers()) {
                                                if (item1.getItemId().equals(itemId)) {
                                                    if (item1.getCharges() != null) {
                                                        for (Charge charge : item1.getCharges())
                                                            if (charge.getChargeBasis().equalsIgnoreCase(paxType) || charge.getChargeBasis().equalsIgnoreCase("ALL_PASSENGERS")) {
                                                                double amount = charge.getAmount();
                                                                totalValue = totalValue +
                                                                        amount;
                                                                break;
                                                            }

                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            } else if (type == EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE) {
                                // Passenger services add the first charge of each item a selected
                                // passenger has chosen, once per passenger and item.
                                for (Passenger passenger : item.getPassengers()) {

                                    if (passenger.isSelected()) {
                                        for (Item item1 : availableUnit.getItemsGroup().getItems()) {
                                            for (String itemId : passenger.getSelItemNumbers()) {
                                                if (item1.getItemId().equals(itemId)) {
                                                    if (item1.getCharges() != null) {


                                                        double amount = item1.getCharges().get(0).getAmount();
                                                        totalValue = totalValue +
                                                                amount;


                                                    }

                                                }
                                            }

                                        }

                                    }
                                }
                                break;
                            } else if (type == EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY) {
                                // Flexibility adds the first charge of every selected item in the
                                // unit once, whichever item was checked, then ends the unit.
                                for (Item item1 : availableUnit.getItemsGroup().getItems()) {

                                    if (item1.isSelected()) {
                                        if (item1.getCharges() != null) {


                                            double amount = item1.getCharges().get(0).getAmount();
                                            totalValue = totalValue +
                                                    amount;

                                        }

                                    }

                                }

                                break;
                            } else {
                                // Any other type adds the item's first charge once per selected
                                // passenger.
                                for (Passenger passenger : item.getPassengers()) {
                                    if (passenger.isSelected()) {
                                        if (item.getCharges() != null) {
                                            double c_value = ((item.getCharges() != null) ? item.getCharges().get(0).getAmount() : 0);
                                            totalValue = totalValue + c_value;
                                        }
                                    }
                                }
                            }
                        } else {
                            // An unchecked item adds nothing, except for airport services. There
                            // the first item of the unit is priced as in the checked branch, so
                            // selections count even when that item is not checked.
                            if (type == EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE) {
                                for (Passenger passenger : item.getPassengers()) {
                                    String paxType = getPassengerType(passenger);
                                    if (passenger.isSelected()) {
                                        for (Item item1 : availableUnit.getItemsGroup().getItems()) {
                                            for (String itemId : passenger.getSelItemNumbers()) {
                                                if (item1.getItemId().equals(itemId)) {
                                                    if (item1.getCharges() != null) {
                                                        for (Charge charge : item1.getCharges())
                                                            if (charge.getChargeBasis().equalsIgnoreCase(paxType) || charge.getChargeBasis().equalsIgnoreCase("ALL_PASSENGERS")) {
                                                                double amount = charge.getAmount();
                                                                totalValue = totalValue +
                                                                        amount;
                                                                break;
                                                            }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }

                }
            }
            // Only airport-service totals are formatted with grouping, and the payment flag
            // matters only then. The commas that grouping adds are stripped below before parsing.
            boolean isThisForAirArabma = type.equals(EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE);
            totalPrice = Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, totalValue, "priceDecimal", isThisForAirArabma,isThisForPayment);

        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        // A result that fails hasValue is replaced by "0.0", so an unconverted total
        // reads as zero.
        String priceText = totalPrice.replaceAll(",", "");
        if (!AppUtils.hasValue(priceText)) {
            priceText = "0.0";
        }
        return (Double.parseDouble(priceText));
    }

    /**
     * Writes the data to a fresh HTML file in the app-specific Downloads folder. The folder is
     * deleted and recreated first, so only the new file is left. Returns true only when the file
     * was newly created and written, and false on any IOException. The writer uses the platform
     * default charset.
     */
    public static boolean writeToFile(Context context, String data) {

        try {
            // getExternalFilesDir needs no storage permission on current Android versions, and its
            // contents are removed with the app.
            File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/.Initerary");
            if (!dir.exists()) {
                dir.mkdirs();
            } else {
                deleteDirectory(dir);
                dir.mkdirs();
            }

            File gpxFile = new File(dir + "/initerary.html");

            if (gpxFile.createNewFile()) {
                FileOutputStream fOut = new FileOutputStream(gpxFile);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                osw.append(data);
                osw.close();
                fOut.flush();
                fOut.close();
                return true;
            }

            return false;

        } catch (IOException e) {
            e.fillInStackTrace();
            return false;
        }
    }

    /**
     * One-argument variant that returns plain strings. After the same comma insertion as
     * parseHtmlFareDesc, it strips li and ul tags and splits on every comma, so a comma inside an
     * item's text also splits it. Example: "<ul><li><strong>A</strong></li>\n<li><strong>B,
     * C</strong></li></ul>" gives "<strong>A</strong><strong> ", " B" and " C</strong>". Strong
     * tags and spaces remain. The list from Arrays.asList is fixed-size, so add and remove throw.
     */
    public static List<String> parseFareDescription(String fareDescription) {
        // Check for null or empty input
        if (fareDescription == null || fareDescription.isEmpty()) {
            return new ArrayList<>(); // Return an empty list
        }

        // Replace HTML tags and split the string
        String cleanedDescription = fareDescription
                .replaceAll("</li>\n<li><strong>", "</li>\n<li><strong> , ")
                .replaceAll("\n", "")
                .replaceAll("</li>", "")
                .replaceAll("<li>", "")
                .replace("<ul>", "")
                .replace("</ul>", "")
                .replace("<li>", "")
                .replace("</li>", "");

        // Split by comma and return as a list
        return Arrays.asList(cleanedDescription.split(","));
    }

}
