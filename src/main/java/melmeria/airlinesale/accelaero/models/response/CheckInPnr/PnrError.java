/*
 * Wraps the text of one error from a check-in response, parsed from JSON by Gson and passed
 * between Android components as a Parcelable that holds just that one string.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One error entry of a check-in response.
 */
public class PnrError implements Parcelable {

    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    /**
     * Reads the single string writeToParcel writes; a text written as null comes back as null.
     */
    protected PnrError(Parcel in) {
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Parcelable.Creator<PnrError> CREATOR = new Parcelable.Creator<PnrError>() {
        @Override
        public PnrError createFromParcel(Parcel in) {
            return new PnrError(in);
        }

        @Override
        public PnrError[] newArray(int size) {
            return new PnrError[size];
        }
    };
}
