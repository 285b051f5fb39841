/*
 * Holds the boarding pass flight list parsed by Gson. It is Parcelable so it can be put into an
 * Intent or Bundle: writeToParcel writes the list, and CREATOR rebuilds it through the protected
 * constructor. Write and read must use the same typed-list format.
 */
package melmeria.airlinesale.accelaero.models.response.PrintBoardingPass;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.CheckInPnr.EnhancementFlightInfoDetail;

import java.util.List;

/**
 * Boarding pass data: the flights with their web boarding pass URLs.
 */
public class PrintBoardingPass implements Parcelable {

    @Expose
    @SerializedName("flightInfoDetails")
    private List<EnhancementFlightInfoDetail> flightInfoDetails;

    public List<EnhancementFlightInfoDetail> getFlightInfoDetails() {
        return flightInfoDetails;
    }

    /**
     * Only CREATOR uses this constructor; it reads back what writeToParcel wrote. A list written
     * as null comes back as null, not as an empty list.
     */
    protected PrintBoardingPass(Parcel in) {
        flightInfoDetails = in.createTypedArrayList(EnhancementFlightInfoDetail.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is flattened with its own writeToParcel, so EnhancementFlightInfoDetail
        // must stay Parcelable.
        dest.writeTypedList(flightInfoDetails);
    }

    /**
     * Android finds this field by reflection under the exact name CREATOR when it unparcels the
     * object, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<PrintBoardingPass> CREATOR = new Parcelable.Creator<PrintBoardingPass>() {
        @Override
        public PrintBoardingPass createFromParcel(Parcel in) {
            return new PrintBoardingPass(in);
        }

        @Override
        public PrintBoardingPass[] newArray(int size) {
            return new PrintBoardingPass[size];
        }
    };
}
