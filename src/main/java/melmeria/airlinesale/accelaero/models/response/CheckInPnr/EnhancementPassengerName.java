/*
 * Holds a passenger's name parts from a check-in response. Every part except the surname comes as
 * a list of strings, and the surname comes as a single string. Gson fills the fields from JSON,
 * and the object travels between Android components as a Parcelable. writeToParcel puts a 0/1
 * presence byte before each list and writes the surname as a plain string; the Parcel constructor
 * reads the same sequence back in the same order.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnhancementPassengerName implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor. newArray only allocates an
     * empty array.
     */
    public static final Creator<EnhancementPassengerName> CREATOR = new Creator<EnhancementPassengerName>() {
        @Override
        public EnhancementPassengerName createFromParcel(Parcel source) {
            return new EnhancementPassengerName(source);
        }

        @Override
        public EnhancementPassengerName[] newArray(int size) {
            return new EnhancementPassengerName[size];
        }
    };
    @SerializedName("namePrefix")
    @Expose
    private List<String> namePrefix = null;
    @SerializedName("givenName")
    @Expose
    private List<String> givenName = null;
    @SerializedName("middleName")
    @Expose
    private List<String> middleName = null;
    /**
     * A single nullable string with no presence byte; writeString and readString carry null
     * through as null.
     */
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("nameSuffix")
    @Expose
    private List<String> nameSuffix = null;
    @SerializedName("nameTitle")
    @Expose
    private List<String> nameTitle = null;

    public List<String> getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(List<String> namePrefix) {
        this.namePrefix = namePrefix;
    }

    public List<String> getGivenName() {
        return givenName;
    }

    public void setGivenName(List<String> givenName) {
        this.givenName = givenName;
    }

    public List<String> getMiddleName() {
        return middleName;
    }

    public void setMiddleName(List<String> middleName) {
        this.middleName = middleName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public List<String> getNameSuffix() {
        return nameSuffix;
    }

    public void setNameSuffix(List<String> nameSuffix) {
        this.nameSuffix = nameSuffix;
    }

    public List<String> getNameTitle() {
        return nameTitle;
    }

    public void setNameTitle(List<String> nameTitle) {
        this.nameTitle = nameTitle;
    }

    @Override
    public String toString() {
        return "EnhancementPassengerName{" +
                "namePrefix=" + namePrefix +
                ", givenName=" + givenName +
                ", middleName=" + middleName +
                ", surname='" + surname + '\'' +
                ", nameSuffix=" + nameSuffix +
                ", nameTitle=" + nameTitle +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes, in order, namePrefix, givenName, middleName, surname, nameSuffix and nameTitle. Each
     * list is written as a 0 byte when null, or as a 1 byte followed by the list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.namePrefix == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.namePrefix);
        }
        if (this.givenName == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.givenName);
        }
        if (this.middleName == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.middleName);
        }
        // The surname sits between the flagged lists. Moving it on only one side would make the
        // constructor read a list flag as part of a string.
        dest.writeString(this.surname);
        if (this.nameSuffix == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.nameSuffix);
        }
        if (this.nameTitle == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.nameTitle);
        }
    }

    /**
     * Gson and callers use this constructor, which leaves all name parts null.
     */
    public EnhancementPassengerName() {
    }

    /**
     * Mirrors writeToParcel step by step. For example, givenName ["Ann"], middleName null and the
     * surname "Lee" are read back as a 1 byte and the list, then a 0 byte giving null, then the
     * string.
     */
    protected EnhancementPassengerName(Parcel in) {
        if (in.readByte() == 1) {
            this.namePrefix = new ArrayList<String>();
            // String elements need no class loader to be read, so the loader passed for these
            // String lists does not change the result.
            in.readList(this.namePrefix, Object.class.getClassLoader());
        } else {
            this.namePrefix = null;
        }
        if (in.readByte() == 1) {
            this.givenName = new ArrayList<String>();
            in.readList(this.givenName, String.class.getClassLoader());
        } else {
            this.givenName = null;
        }
        if (in.readByte() == 1) {
            this.middleName = new ArrayList<String>();
            in.readList(this.middleName, Object.class.getClassLoader());
        } else {
            this.middleName = null;
        }
        this.surname = in.readString();
        if (in.readByte() == 1) {
            this.nameSuffix = new ArrayList<String>();
            in.readList(this.nameSuffix, Object.class.getClassLoader());
        } else {
            this.nameSuffix = null;
        }
        if (in.readByte() == 1) {
            this.nameTitle = new ArrayList<String>();
            in.readList(this.nameTitle, Object.class.getClassLoader());
        } else {
            this.nameTitle = null;
        }
    }
}
