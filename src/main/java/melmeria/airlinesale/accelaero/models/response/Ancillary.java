/*
 * Read-only model filled by Gson for ancillary data. The available units are reached in steps:
 * getProviders, then each Provider's getAvailableAncillaries, then getAvailableUnits and
 * getValidationDefinitions. Whichever shape a response uses, the fields of the other shape come
 * back null. The nested classes implement Serializable because java.io serialization of an
 * Ancillary also writes them through the providers list.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Ancillary of one type with its providers, or a selected ancillary item (id, name, offer item,
 * quantity).
 */
public class Ancillary implements Serializable {

    @Expose
    @SerializedName("ancillaryType")
    private String ancillaryType;
    @Expose
    @SerializedName("providers")
    private List<Provider> providers;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("offerItemId")
    private String offerItemId;
    /**
     * Stored as a String as sent, so code doing arithmetic on it has to parse it and handle null
     * or non-numeric text.
     */
    @Expose
    @SerializedName("quantity")
    private String quantity;

    public String getAncillaryType() {
        return ancillaryType;
    }

    public List<Provider> getProviders() {
        return providers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOfferItemId() {
        return offerItemId;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Provider of an ancillary type; only its available ancillaries are read.
     */
    public static class Provider implements Serializable {

        @Expose
        @SerializedName("availableAncillaries")
        private AvailableAncillaries availableAncillaries;

        public AvailableAncillaries getAvailableAncillaries() {
            return availableAncillaries;
        }
    }

    /**
     * Units on offer and the validation rules that apply to them.
     */
    public static class AvailableAncillaries implements Serializable {

        /**
         * Either list is null when its key is missing from the response, so check before
         * iterating.
         */
        @Expose
        @SerializedName("availableUnits")
        private List<AvailableUnit> availableUnits;
        @Expose
        @SerializedName("validationDefinitions")
        private List<ValidationDefinition> validationDefinitions;

        public List<AvailableUnit> getAvailableUnits() {
            return availableUnits;
        }

        public List<ValidationDefinition> getValidationDefinitions() {
            return validationDefinitions;
        }
    }
}
