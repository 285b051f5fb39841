/*
 * Models the app reference data reply that Gson builds from JSON: a hash string plus a Data block
 * of lists such as airports, countries, currencies, languages, nationalities, titles and cabin
 * classes. The nested AirportsCheckInNew, FlightClass and SecretQuestion classes are small
 * wrappers for parts of that block, and the last two carry only a list of Names. Every class in
 * the tree is Serializable, so the whole reply can be stored or passed between components as one
 * object. Only the hash can be replaced after parsing; the data keeps the shape it was received
 * in.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.AppDataModel.CommonParamsForAllCarries;
import melmeria.airlinesale.accelaero.models.response.AppDataModel.CurrencyRatesForAllCarriers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * App reference data (airports, countries, currencies, parameters) with the hash sent back to
 * refresh it.
 */
public class AppData implements Serializable {

    /**
     * The only field in the tree with a setter, so code can overwrite the stored hash without
     * touching any of the lists.
     */
    @Expose
    @SerializedName("hash")
    private String hash;
    /**
     * Null when the reply has no "data" key. The getters below return the lists themselves, not
     * copies, so a change made through one caller is seen by every holder of this object.
     */
    @Expose
    @SerializedName("data")
    private Data data;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Data getData() {
        return data;
    }

    /**
     * Reference lists of the app data.
     */
    public static class Data implements Serializable {

        /**
         * Shared parameters as one list; the per-carrier parameter lists arrive separately in
         * commonParamsForAllCarries. Like every list here, it is null rather than empty when its
         * key is missing.
         */
        @Expose
        @SerializedName("commonParams")
        private List<CommonParams> commonParams;
        @Expose
        @SerializedName("commonParamsForAllCarries")
        private CommonParamsForAllCarries commonParamsForAllCarries;
        @Expose
        @SerializedName("currencies")
        private List<Currencies> currencies;
        /**
         * Rates as one list. The per-carrier rate lists are in currencyRatesForAllCarriers, which
         * reuses the same CurrencyRates type.
         */
        @Expose
        @SerializedName("currencyRates")
        private List<CurrencyRates> currencyRates;
        @Expose
        @SerializedName("currencyRatesForAllCarriers")
        private CurrencyRatesForAllCarriers currencyRatesForAllCarriers;
        @Expose
        @SerializedName("airports")
        private List<Airports> airports;
        /**
         * An object, not a list: the airport entries sit one level down in its airPorts array.
         */
        @Expose
        @SerializedName("airportsCheckInNew")
        private AirportsCheckInNew airportsCheckInNew;
        @Expose
        @SerializedName("countries")
        private List<Country> countries;
        @Expose
        @SerializedName("languages")
        private List<Languages> languages;
        @Expose
        @SerializedName("nationalities")
        private List<Nationalities> nationalities;
        @Expose
        @SerializedName("titles")
        private List<Titles> titles;
        @Expose
        @SerializedName("flightClasses")
        private List<FlightClass> flightClasses;
        @Expose
        @SerializedName("mainlyRoutes")
        private List<MainlyRoutes> mainlyRoutes;
        @Expose
        @SerializedName("secretQuestions")
        private List<SecretQuestion> secretQuestions;

        public List<CommonParams> getCommonParams() {
            return commonParams;
        }

        public CommonParamsForAllCarries getCommonParamsForAllCarries() {
            return commonParamsForAllCarries;
        }

        public List<Currencies> getCurrencies() {
            return currencies;
        }

        public List<CurrencyRates> getCurrencyRates() {
            return currencyRates;
        }

        public CurrencyRatesForAllCarriers getCurrencyRatesForAllCarriers() {
            return currencyRatesForAllCarriers;
        }

        public List<Airports> getAirports() {
            return airports;
        }

        public AirportsCheckInNew getAirportsCheckInNew() {
            return airportsCheckInNew;
        }

        public List<Country> getCountries() {
            return countries;
        }

        public List<Languages> getLanguages() {
            return languages;
        }

        public List<Nationalities> getNationalities() {
            return nationalities;
        }

        public List<Titles> getTitles() {
            return titles;
        }

        public List<FlightClass> getFlightClasses() {
            return flightClasses;
        }

        public List<MainlyRoutes> getMainlyRoutes() {
            return mainlyRoutes;
        }

        public List<SecretQuestion> getSecretQuestions() {
            return secretQuestions;
        }
    }

    /**
     * Airports with their online check-in boarding card options.
     */
    public static class AirportsCheckInNew implements Serializable {

        /**
         * Declared as ArrayList rather than List, so Gson builds an ArrayList and callers get that
         * concrete type.
         */
        @Expose
        @SerializedName("airPorts")
        private ArrayList<AirportsNew> airPorts;

        public ArrayList<AirportsNew> getAirPorts() {
            return airPorts;
        }
    }

    /**
     * Cabin class entry with localized names.
     */
    public static class FlightClass implements Serializable {

        @Expose
        @SerializedName("names")
        private List<Names> names;

        public List<Names> getNames() {
            return names;
        }
    }

    /**
     * Security question offered at sign-up, with localized names.
     */
    public static class SecretQuestion implements Serializable {

        @Expose
        @SerializedName("names")
        private List<Names> names;

        public List<Names> getNames() {
            return names;
        }
    }
}
