/*
 * Carries six departure timestamps as raw strings that Gson fills from the JSON keys named in the
 * annotations. The object can travel between Android components as a Parcel. The Parcel
 * constructor reads the strings in exactly the order writeToParcel writes them: scheduled,
 * estimated, boarding, bagDrop, boardingGateArrival, gateClose. Nothing here parses or checks the
 * strings, so whatever format or null value the server sends is kept as it is.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnhancementDepartureTime implements Parcelable {

    /**
     * Each JSON key is fixed by its annotation, not by the field name. A key absent from the
     * response leaves its field null.
     */
    @SerializedName("scheduled")
    @Expose
    private String scheduled;
    @SerializedName("estimated")
    @Expose
    private String estimated;
    @SerializedName("boarding")
    @Expose
    private String boarding;
    @SerializedName("bagDrop")
    @Expose
    private String bagDrop;
    @SerializedName("boardingGateArrival")
    @Expose
    private String boardingGateArrival;
    @SerializedName("gateClose")
    @Expose
    private String gateClose;

    /**
     * A Parcel stores values by position only, with no field names. If these reads were reordered
     * without the same change to writeToParcel, the estimated time would land in scheduled, and
     * every later field would shift too.
     */
    protected EnhancementDepartureTime(Parcel in) {
        scheduled = in.readString();
        estimated = in.readString();
        boarding = in.readString();
        bagDrop = in.readString();
        boardingGateArrival = in.readString();
        gateClose = in.readString();
    }

    public static final Creator<EnhancementDepartureTime> CREATOR = new Creator<EnhancementDepartureTime>() {
        @Override
        public EnhancementDepartureTime createFromParcel(Parcel in) {
            return new EnhancementDepartureTime(in);
        }

        @Override
        public EnhancementDepartureTime[] newArray(int size) {
            return new EnhancementDepartureTime[size];
        }
    };

    public String getBagDrop() {
        return bagDrop;
    }

    public String getBoarding() {
        return boarding;
    }

    public String getBoardingGateArrival() {
        return boardingGateArrival;
    }

    public String getEstimated() {
        return estimated;
    }

    public String getGateClose() {
        return gateClose;
    }

    public String getScheduled() {
        return scheduled;
    }

    public void setBagDrop(String bagDrop) {
        this.bagDrop = bagDrop;
    }

    public void setBoarding(String boarding) {
        this.boarding = boarding;
    }

    public void setBoardingGateArrival(String boardingGateArrival) {
        this.boardingGateArrival = boardingGateArrival;
    }

    public void setEstimated(String estimated) {
        this.estimated = estimated;
    }

    public void setGateClose(String gateClose) {
        this.gateClose = gateClose;
    }

    public void setScheduled(String scheduled) {
        this.scheduled = scheduled;
    }

    @Override
    public String toString() {
        return "EnhancementDepartureTime{" +
                "scheduled='" + scheduled + '\'' +
                ", estimated='" + estimated + '\'' +
                ", boarding='" + boarding + '\'' +
                ", bagDrop='" + bagDrop + '\'' +
                ", boardingGateArrival='" + boardingGateArrival + '\'' +
                ", gateClose='" + gateClose + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheduled);
        dest.writeString(estimated);
        dest.writeString(boarding);
        dest.writeString(bagDrop);
        dest.writeString(boardingGateArrival);
        dest.writeString(gateClose);
    }
}
