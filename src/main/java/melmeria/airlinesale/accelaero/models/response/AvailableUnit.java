/*
 * Holds one ancillary offer for a scope, parsed by Gson, plus UI flags (tab, return tab,
 * multi-meal header) that screens set later through setters. It can cross component boundaries in
 * two ways: as Serializable, or as Parcelable through writeToParcel and the Parcel constructor,
 * which CREATOR calls. The Parcel path writes values one after another with no field names. Adding
 * a field therefore means adding a write and a read at the same position in both methods.
 */
package melmeria.airlinesale.accelaero.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unit of an ancillary on offer for one scope (segment, OND or airport), plus the tab state the
 * selection screens keep on it. Moves through Serializable copies and Parcel bundles.
 */
public class AvailableUnit implements Serializable, Parcelable {

    @Expose
    @SerializedName("scope")
    private Scope scope;
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives, such as a map, a list, a
     * string or a number.
     */
    @Expose
    @SerializedName("applicability")
    private Object applicability;
    @Expose
    @SerializedName("validations")
    private List<Integer> validations;
    @Expose
    @SerializedName("itemsGroup")
    private ItemsGroup itemsGroup;
    @Expose
    @SerializedName("originDestination")
    private String originDestination;
    @Expose
    @SerializedName("whichType")
    private String whichType;
    @Expose
    @SerializedName("flexInfo")
    private String flexInfo;
    /**
     * Must stay a HashMap, because the Parcel constructor casts the value it reads back to
     * HashMap.
     */
    @Expose
    @SerializedName("segValidationMap")
    private HashMap<Integer, ValidationDefinition> segValidationMap;
    /**
     * Primitive flags: each defaults to false when the JSON lacks it and travels in the Parcel as
     * one byte.
     */
    @Expose
    @SerializedName("multiMealsHeaderSelected")
    private boolean multiMealsHeaderSelected;
    @Expose
    @SerializedName("tabSelected")
    private boolean tabSelected;
    @Expose
    @SerializedName("connectReturnTabSelected")
    private boolean connectReturnTabSelected;

    /**
     * No-argument constructor for building a unit in code; Gson can also use it when parsing.
     */
    public AvailableUnit() {
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public Object getApplicability() {
        return applicability;
    }

    public void setApplicability(Object applicability) {
        this.applicability = applicability;
    }

    public List<Integer> getValidations() {
        return validations;
    }

    public void setValidations(List<Integer> validations) {
        this.validations = validations;
    }

    public ItemsGroup getItemsGroup() {
        return itemsGroup;
    }

    public void setItemsGroup(ItemsGroup itemsGroup) {
        this.itemsGroup = itemsGroup;
    }

    public String getOriginDestination() {
        return originDestination;
    }

    public void setOriginDestination(String originDestination) {
        this.originDestination = originDestination;
    }

    public String getWhichType() {
        return whichType;
    }

    public void setWhichType(String whichType) {
        this.whichType = whichType;
    }

    public void setFlexInfo(String flexInfo) {
        this.flexInfo = flexInfo;
    }

    public HashMap<Integer, ValidationDefinition> getSegValidationMap() {
        return segValidationMap;
    }

    public boolean isMultiMealsHeaderSelected() {
        return multiMealsHeaderSelected;
    }

    public void setMultiMealsHeaderSelected(boolean multiMealsHeaderSelected) {
        this.multiMealsHeaderSelected = multiMealsHeaderSelected;
    }

    public boolean isTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(boolean tabSelected) {
        this.tabSelected = tabSelected;
    }

    public void setConnectReturnTabSelected(boolean connectReturnTabSelected) {
        this.connectReturnTabSelected = connectReturnTabSelected;
    }

    /**
     * Reads must follow the exact order of writeToParcel. Object-valued fields go through
     * readValue, so their types must be Parcelable or Serializable.
     */
    @SuppressWarnings("unchecked")
    protected AvailableUnit(Parcel in) {
        // Reads with Scope's class loader so the nested Scope can be rebuilt. It returns null when
        // writeToParcel wrote a null scope.
        scope = (Scope) in.readValue(Scope.class.getClassLoader());
        // Uses this class's loader because the runtime type of applicability is not fixed.
        applicability = in.readValue(AvailableUnit.class.getClassLoader());
        // The presence byte comes before the list. 0x01 means a list follows and any other value
        // means null, so a null list and an empty list stay distinct after the round trip.
        if (in.readByte() == 0x01) {
            validations = new ArrayList<Integer>();
            in.readList(validations, Integer.class.getClassLoader());
        } else {
            validations = null;
        }
        itemsGroup = (ItemsGroup) in.readValue(ItemsGroup.class.getClassLoader());
        originDestination = in.readString();
        whichType = in.readString();
        flexInfo = in.readString();
        // readValue rebuilds the map as a HashMap, so this generic cast is why the constructor
        // carries @SuppressWarnings.
        segValidationMap = (HashMap<Integer, ValidationDefinition>) in.readValue(ValidationDefinition.class.getClassLoader());
        // Each flag comes back from one byte, and any non-zero value is true. Trace: true is
        // written as 0x01, which reads back as true.
        multiMealsHeaderSelected = in.readByte() != 0x00;
        tabSelected = in.readByte() != 0x00;
        connectReturnTabSelected = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        // 0 marks that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(scope);
        dest.writeValue(applicability);
        // Writes the presence byte that the constructor checks. A null list writes only this byte
        // and nothing after it.
        if (validations == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(validations);
        }
        // ItemsGroup is Serializable, so writeValue writes the whole item tree.
        dest.writeValue(itemsGroup);
        dest.writeString(originDestination);
        dest.writeString(whichType);
        dest.writeString(flexInfo);
        dest.writeValue(segValidationMap);
        // The three flags go out in the order the constructor reads them: multi-meal header, tab,
        // connect-return tab.
        dest.writeByte((byte) (multiMealsHeaderSelected ? 0x01 : 0x00));
        dest.writeByte((byte) (tabSelected ? 0x01 : 0x00));
        dest.writeByte((byte) (connectReturnTabSelected ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AvailableUnit> CREATOR = new Parcelable.Creator<AvailableUnit>() {
        @Override
        public AvailableUnit createFromParcel(Parcel in) {
            return new AvailableUnit(in);
        }

        @Override
        public AvailableUnit[] newArray(int size) {
            return new AvailableUnit[size];
        }
    };
}
