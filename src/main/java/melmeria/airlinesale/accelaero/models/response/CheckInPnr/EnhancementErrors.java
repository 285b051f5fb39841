/*
 * Wraps the list of PnrError entries that Gson fills from the JSON key "error", and lets it travel
 * as a Parcel. Before the list, a flag byte is written: 0x00 means null, and 0x01 means a list
 * follows. An empty list therefore comes back empty rather than null. After unparceling, the list
 * is always a fresh ArrayList, whatever list type Gson created.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnhancementErrors implements Parcelable {

    public static final Creator<EnhancementErrors> CREATOR = new Creator<EnhancementErrors>() {
        @Override
        public EnhancementErrors createFromParcel(Parcel in) {
            return new EnhancementErrors(in);
        }

        @Override
        public EnhancementErrors[] newArray(int size) {
            return new EnhancementErrors[size];
        }
    };
    @SerializedName("error")
    @Expose
    private List<PnrError> error = null;

    /**
     * The flag byte has to be read first because writeToParcel writes it before the list. readList
     * uses PnrError's class loader to rebuild each element.
     */
    protected EnhancementErrors(Parcel in) {
        if (in.readByte() == 0x01) {
            error = new ArrayList<PnrError>();
            in.readList(error, PnrError.class.getClassLoader());
        } else {
            error = null;
        }
    }

    public List<PnrError> getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (error == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(error);
        }
    }
}
