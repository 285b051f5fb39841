/*
 * Holds a passenger's passport number, nationality and expiry date as plain strings taken from the
 * JSON response. The same three fields travel in a Parcel in one fixed order. writeToParcel writes
 * them in the order passportNumber, passportHolderNationality, expDate, and the Parcel constructor
 * reads them back in that same order.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnhancementPassportDetails implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates an empty array.
     */
    public static final Creator<EnhancementPassportDetails> CREATOR = new Creator<EnhancementPassportDetails>() {
        @Override
        public EnhancementPassportDetails createFromParcel(Parcel in) {
            return new EnhancementPassportDetails(in);
        }

        @Override
        public EnhancementPassportDetails[] newArray(int size) {
            return new EnhancementPassportDetails[size];
        }
    };
    @SerializedName("passportNumber")
    @Expose
    private String passportNumber;
    @SerializedName("passportHolderNationality")
    @Expose
    private String passportHolderNationality;
    @SerializedName("expDate")
    @Expose
    private String expDate;

    /**
     * This is the only constructor shown, so code outside this package and subclasses can't create
     * an instance with new. Values are read in the exact order writeToParcel wrote them. A null
     * string comes back null.
     */
    protected EnhancementPassportDetails(Parcel in) {
        passportNumber = in.readString();
        passportHolderNationality = in.readString();
        expDate = in.readString();
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public String getPassportHolderNationality() {
        return passportHolderNationality;
    }

    public void setPassportHolderNationality(String passportHolderNationality) {
        this.passportHolderNationality = passportHolderNationality;
    }

    /**
     * The expiry date is kept as the raw string from the response; it is not parsed.
     */
    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    @Override
    public String toString() {
        return "EnhancementPassportDetails{" +
                "passportNumber=" + passportNumber +
                ", passportHolderNationality=" + passportHolderNationality +
                ", expDate=" + expDate +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in the order the constructor reads them. writeString needs no null
     * check.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(passportNumber);
        dest.writeString(passportHolderNationality);
        dest.writeString(expDate);
    }
}
