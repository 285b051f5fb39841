/*
 * Holds one passenger's identity, links to other passengers and ancillary selections, and can be
 * passed on either by Java serialization or as an Android Parcel. On the Parcel path,
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR hands that constructor to Android. Gson works on the fields themselves, so the JSON keys
 * follow the @SerializedName values rather than the getter names.
 */
package melmeria.airlinesale.accelaero.models.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.ancillaries.PassengerWiseSelectedAncillary;
import melmeria.airlinesale.accelaero.models.response.Extra;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Passenger of a booking, used both as request data (passenger details screen) and as the per-item
 * selection holder of the ancillary screens. Built from PassengerBook by a Gson copy, so the JSON
 * names match. selItemNumbers starts as an empty list because callers add to it without a null
 * check.
 */
public class Passenger implements Serializable, Parcelable {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("nationality")
    private String nationality;
    @Expose
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("paxType")
    private String paxType;
    /**
     * passengerRph and travelWith are boxed Integer, so they can be null and are then omitted from
     * JSON under Gson's default settings. paxSequence, mealCount and passengerOldPosition are int,
     * so they are always written and are 0 when unset.
     */
    @Expose
    @SerializedName("passengerRph")
    private Integer passengerRph;
    @Expose
    @SerializedName("paxSequence")
    private int paxSequence;
    @Expose
    @SerializedName("travelWith")
    private Integer travelWith;
    @Expose
    @SerializedName("additionalInfo")
    private AdditionalInfo additionalInfo;
    /**
     * extras and passengerWiseSelectedAncillaries start null, so a caller must set a list before
     * adding to it; only selItemNumbers is created up front.
     */
    @Expose
    @SerializedName("extras")
    private List<Extra> extras;
    @Expose
    @SerializedName("passengerWiseSelectedAncillaries")
    private List<PassengerWiseSelectedAncillary> passengerWiseSelectedAncillaries;
    /**
     * infantTravelling and selected are primitive booleans; in a Parcel each one takes a single
     * byte.
     */
    @Expose
    @SerializedName("infantTravelling")
    private boolean infantTravelling;
    @Expose
    @SerializedName("selected")
    private boolean selected;
    @Expose
    @SerializedName("itemNumber")
    private String itemNumber;
    /**
     * Because the class has a no-argument constructor, Gson starts from this empty list, and JSON
     * without the selItemNumbers key leaves it empty. setSelItemNumbers(null), or a Parcel
     * carrying the null marker, can still make it null.
     */
    @Expose
    @SerializedName("selItemNumbers")
    private List<String> selItemNumbers = new ArrayList<String>();
    @Expose
    @SerializedName("mealCount")
    private int mealCount;
    @Expose
    @SerializedName("passengerOldPosition")
    private int passengerOldPosition;

    /**
     * Leaves every field at its Java default except selItemNumbers. Gson calls it when building
     * instances, so the list initializer runs.
     */
    public Passenger() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPaxType() {
        return paxType;
    }

    public void setPaxType(String paxType) {
        this.paxType = paxType;
    }

    public Integer getPassengerRph() {
        return passengerRph;
    }

    public void setPassengerRph(Integer passengerRph) {
        this.passengerRph = passengerRph;
    }

    public int getPaxSequence() {
        return paxSequence;
    }

    public void setPaxSequence(int paxSequence) {
        this.paxSequence = paxSequence;
    }

    public Integer getTravelWith() {
        return travelWith;
    }

    public void setTravelWith(Integer travelWith) {
        this.travelWith = travelWith;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public List<Extra> getExtras() {
        return extras;
    }

    public void setExtras(List<Extra> extras) {
        this.extras = extras;
    }

    public List<PassengerWiseSelectedAncillary> getPassengerWiseSelectedAncillaries() {
        return passengerWiseSelectedAncillaries;
    }

    public void setPassengerWiseSelectedAncillaries(List<PassengerWiseSelectedAncillary> passengerWiseSelectedAncillaries) {
        this.passengerWiseSelectedAncillaries = passengerWiseSelectedAncillaries;
    }

    public boolean isInfantTravelling() {
        return infantTravelling;
    }

    public void setInfantTravelling(boolean infantTravelling) {
        this.infantTravelling = infantTravelling;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this passenger's
     * selection directly.
     */
    public List<String> getSelItemNumbers() {
        return selItemNumbers;
    }

    public void setSelItemNumbers(List<String> selItemNumbers) {
        this.selItemNumbers = selItemNumbers;
    }

    public int getMealCount() {
        return mealCount;
    }

    public void setMealCount(int mealCount) {
        this.mealCount = mealCount;
    }

    /**
     * passengerOldPosition has no setter. Its value comes only from the Parcel constructor or from
     * Gson, which assigns fields reflectively.
     */
    public int getPassengerOldPosition() {
        return passengerOldPosition;
    }

/**
 * Reads must follow the exact order of writeToParcel.
 */
protected Passenger(Parcel in) {
    title = in.readString();
    firstName = in.readString();
    lastName = in.readString();
    nationality = in.readString();
    dateOfBirth = in.readString();
    type = in.readString();
    paxType = in.readString();
    // readValue returns null when the write side stored a null, so a missing passengerRph or
    // travelWith stays null after the round trip.
    passengerRph = (Integer) in.readValue(Integer.class.getClassLoader());
    paxSequence = in.readInt();
    travelWith = (Integer) in.readValue(Integer.class.getClassLoader());
    // Needs AdditionalInfo's class loader to rebuild the object written with writeValue.
    additionalInfo = (AdditionalInfo) in.readValue(AdditionalInfo.class.getClassLoader());
    // Each list follows only when its marker byte is 0x01, matching the write side.
    if (in.readByte() == 0x01) {
        extras = new ArrayList<Extra>();
        in.readList(extras, Extra.class.getClassLoader());
    } else {
        extras = null;
    }
    // Uses the same marker scheme as extras: 0x00 restores null and 0x01 rebuilds a fresh list, so
    // an empty list comes back empty rather than null.
    if (in.readByte() == 0x01) {
        passengerWiseSelectedAncillaries = new ArrayList<PassengerWiseSelectedAncillary>();
        in.readList(passengerWiseSelectedAncillaries, PassengerWiseSelectedAncillary.class.getClassLoader());
    } else {
        passengerWiseSelectedAncillaries = null;
    }
    // Any nonzero byte reads as true; the write side only ever uses 0x01 or 0x00.
    infantTravelling = in.readByte() != 0x00;
    selected = in.readByte() != 0x00;
    itemNumber = in.readString();
    // Unlike a newly constructed Passenger, the result can have selItemNumbers null here when the
    // writer had it null.
    if (in.readByte() == 0x01) {
        selItemNumbers = new ArrayList<String>();
        in.readStringList(selItemNumbers);
    } else {
        selItemNumbers = null;
    }
    // These two ints are read last because they are written last; a new field must go in the same
    // position in both methods.
    mealCount = in.readInt();
    passengerOldPosition = in.readInt();
}

@Override
public int describeContents() {
    // 0 declares that the parcel holds no file descriptors.
    return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    // The write order here sets the layout that the Parcel constructor reads; changing one side
    // without the other shifts every later field.
    dest.writeString(title);
    dest.writeString(firstName);
    dest.writeString(lastName);
    dest.writeString(nationality);
    dest.writeString(dateOfBirth);
    dest.writeString(type);
    dest.writeString(paxType);
    // writeValue tags each value with its type, so a null Integer can be written, which writeInt
    // could not do.
    dest.writeValue(passengerRph);
    dest.writeInt(paxSequence);
    dest.writeValue(travelWith);
    // Parcel.writeValue throws for a value of a type it cannot write, so AdditionalInfo, Extra and
    // PassengerWiseSelectedAncillary must be Parcelable or Serializable.
    dest.writeValue(additionalInfo);
    // A marker byte comes before each list so that the read side can tell null apart from a list.
    if (extras == null) {
        dest.writeByte((byte) (0x00));
    } else {
        dest.writeByte((byte) (0x01));
        dest.writeList(extras);
    }
    if (passengerWiseSelectedAncillaries == null) {
        dest.writeByte((byte) (0x00));
    } else {
        dest.writeByte((byte) (0x01));
        dest.writeList(passengerWiseSelectedAncillaries);
    }
    // Each flag becomes one byte: 0x01 for true and 0x00 for false.
    dest.writeByte((byte) (infantTravelling ? 0x01 : 0x00));
    dest.writeByte((byte) (selected ? 0x01 : 0x00));
    dest.writeString(itemNumber);
    if (selItemNumbers == null) {
        dest.writeByte((byte) (0x00));
    } else {
        dest.writeByte((byte) (0x01));
        dest.writeStringList(selItemNumbers);
    }
    dest.writeInt(mealCount);
    dest.writeInt(passengerOldPosition);
}

/**
 * Android finds this field by name when it rebuilds a Passenger from a Parcel, so it must stay
 * public, static, final and named CREATOR even though nothing here calls it.
 */
@SuppressWarnings("unused")
public static final Parcelable.Creator<Passenger> CREATOR = new Parcelable.Creator<Passenger>() {
    @Override
    public Passenger createFromParcel(Parcel in) {
        return new Passenger(in);
    }

    // newArray only allocates the array; its slots stay null until they are filled.
    @Override
    public Passenger[] newArray(int size) {
        return new Passenger[size];
    }
};
}
