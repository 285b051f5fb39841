/*
 * Item is both the Gson model of one offered ancillary and the mutable state the selection screens
 * keep on it. Parsed members include the ids, name, charges, availability, seat position,
 * validations, excluded passenger types and flexi details. The remaining members, such as checked,
 * selected, the meal price strings and counts and the visibility flags, are written through
 * setters while the user picks options. Because those members also carry @Expose and
 * SerializedName, they are included whenever Gson serializes an Item and restored when a stored
 * copy is parsed. Item is Serializable, so its Passenger list and Charge list must hold
 * serializable objects too.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.Passenger;

import java.io.Serializable;
import java.util.List;

/**
 * Ancillary item on offer (seat, meal, bag, ...) plus the selection state the screens keep on it.
 */
public class Item implements Serializable {

    @Expose
    @SerializedName("itemId")
    private String itemId;
    @Expose
    @SerializedName("itemName")
    private String itemName;
    @Expose
    @SerializedName("offerItemId")
    private String offerItemId;
    @Expose
    @SerializedName("mealCategoryCode")
    private String mealCategoryCode;
    @Expose
    @SerializedName("charges")
    private List<Charge> charges;
    /**
     * Boxed, so both getOptionServedFromBundle and isOptionServedFromBundle return null when the
     * reply omits it, and unboxing that in a condition throws.
     */
    @Expose
    @SerializedName("optionServedFromBundle")
    private Boolean optionServedFromBundle;
    /**
     * availability is a primitive, so an item whose reply lacks the member reads as unavailable;
     * setAvailability lets screens override the parsed value.
     */
    @Expose
    @SerializedName("availability")
    private boolean availability;
    @Expose
    @SerializedName("columnGroupId")
    private String columnGroupId;
    /**
     * rowNumber is a primitive int, so an item without one reads 0, which can't be told apart from
     * a real row 0.
     */
    @Expose
    @SerializedName("rowNumber")
    private int rowNumber;
    @Expose
    @SerializedName("validations")
    private List<Integer> validations;
    @Expose
    @SerializedName("notAllowedPassengerType")
    private List<String> notAllowedPassengerType;
    /**
     * defaultSelected and defaultSelection are two separate members of the reply with their own
     * getters, and neither is derived from the other.
     */
    @Expose
    @SerializedName("defaultSelected")
    private boolean defaultSelected;
    @Expose
    @SerializedName("defaultSelection")
    private boolean defaultSelection;
    /**
     * flexiCharge is boxed and null when absent. flexiOptions is left as Object, so Gson fills it
     * with whatever generic structure the JSON holds, such as maps, lists, strings or doubles.
     */
    @Expose
    @SerializedName("flexiCharge")
    private Double flexiCharge;
    @Expose
    @SerializedName("flexiOptionName")
    private String flexiOptionName;
    @Expose
    @SerializedName("flexiOptions")
    private Object flexiOptions;
    /**
     * passengers is typed with the request Passenger class and can be replaced through
     * setPassengers, so the list held here is whatever the last caller set.
     */
    @Expose
    @SerializedName("passengers")
    private List<Passenger> passengers;
    @Expose
    @SerializedName("checked")
    private boolean checked;
    @Expose
    @SerializedName("selected")
    private boolean selected;
    @Expose
    @SerializedName("defaultBaggage")
    private boolean defaultBaggage;
    /**
     * whichType, airportCode, bottomMultiMealTvVisible and extraMeals have setters but no getters,
     * so their values are only observable by serializing the Item.
     */
    @Expose
    @SerializedName("whichType")
    private String whichType;
    @Expose
    @SerializedName("flightRph")
    private String flightRph;
    @Expose
    @SerializedName("airportCode")
    private String airportCode;
    /**
     * mealPrice and mealCountPrice are strings while mealAdditionPrice is a Double, so arithmetic
     * across them needs parsing first, and a malformed price string is not rejected here.
     */
    @Expose
    @SerializedName("mealPrice")
    private String mealPrice;
    @Expose
    @SerializedName("mealAdditionPrice")
    private Double mealAdditionPrice;
    @Expose
    @SerializedName("mealCountPrice")
    private String mealCountPrice;
    /**
     * multiMealCount is boxed and starts null, so count arithmetic needs a null check before
     * unboxing.
     */
    @Expose
    @SerializedName("multiMealCount")
    private Integer multiMealCount;
    @Expose
    @SerializedName("mealAmountTvVisible")
    private boolean mealAmountTvVisible;
    @Expose
    @SerializedName("showMultiMealEditButton")
    private boolean showMultiMealEditButton;
    @Expose
    @SerializedName("bottomMultiMealTvVisible")
    private boolean bottomMultiMealTvVisible;
    @Expose
    @SerializedName("extraMeals")
    private boolean extraMeals;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getOfferItemId() {
        return offerItemId;
    }

    public String getMealCategoryCode() {
        return mealCategoryCode;
    }

    public List<Charge> getCharges() {
        return charges;
    }

    public Boolean getOptionServedFromBundle() {
        return optionServedFromBundle;
    }

    public Boolean isOptionServedFromBundle() {
        return optionServedFromBundle;
    }

    public boolean getAvailability() {
        return availability;
    }

    public void setAvailability(boolean availability) {
        this.availability = availability;
    }

    public String getColumnGroupId() {
        return columnGroupId;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public List<Integer> getValidations() {
        return validations;
    }

    public List<String> getNotAllowedPassengerType() {
        return notAllowedPassengerType;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public boolean isDefaultSelection() {
        return defaultSelection;
    }

    public Double getFlexiCharge() {
        return flexiCharge;
    }

    public String getFlexiOptionName() {
        return flexiOptionName;
    }

    public Object getFlexiOptions() {
        return flexiOptions;
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getPassengers.
     */
    public void setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getDefaultBaggage() {
        return defaultBaggage;
    }

    public void setDefaultBaggage(boolean defaultBaggage) {
        this.defaultBaggage = defaultBaggage;
    }

    public void setWhichType(String whichType) {
        this.whichType = whichType;
    }

    public String getFlightRph() {
        return flightRph;
    }

    public void setFlightRph(String flightRph) {
        this.flightRph = flightRph;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public String getMealPrice() {
        return mealPrice;
    }

    public void setMealPrice(String mealPrice) {
        this.mealPrice = mealPrice;
    }

    public Double getMealAdditionPrice() {
        return mealAdditionPrice;
    }

    public void setMealAdditionPrice(Double mealAdditionPrice) {
        this.mealAdditionPrice = mealAdditionPrice;
    }

    public String getMealCountPrice() {
        return mealCountPrice;
    }

    public void setMealCountPrice(String mealCountPrice) {
        this.mealCountPrice = mealCountPrice;
    }

    public Integer getMultiMealCount() {
        return multiMealCount;
    }

    public void setMultiMealCount(Integer multiMealCount) {
        this.multiMealCount = multiMealCount;
    }

    public boolean isMealAmountTvVisible() {
        return mealAmountTvVisible;
    }

    public void setMealAmountTvVisible(boolean mealAmountTvVisible) {
        this.mealAmountTvVisible = mealAmountTvVisible;
    }

    public boolean isShowMultiMealEditButton() {
        return showMultiMealEditButton;
    }

    public void setShowMultiMealEditButton(boolean showMultiMealEditButton) {
        this.showMultiMealEditButton = showMultiMealEditButton;
    }

    public void setBottomMultiMealTvVisible(boolean bottomMultiMealTvVisible) {
        this.bottomMultiMealTvVisible = bottomMultiMealTvVisible;
    }

    public void setExtraMeals(boolean extraMeals) {
        this.extraMeals = extraMeals;
    }
}
