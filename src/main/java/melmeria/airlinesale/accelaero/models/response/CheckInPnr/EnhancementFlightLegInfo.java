/*
 * Holds one flight leg from a check-in PNR response. Gson fills the annotated fields from the JSON
 * keys named in @SerializedName, and the object can be flattened into an Android Parcel and
 * rebuilt from one. writeToParcel and the Parcel constructor walk the same fields in the same
 * order, because a Parcel carries no field names and is read back purely by position. Two list
 * fields are each preceded by a presence byte so that null survives the round trip. Two boolean
 * flags hold view state set through their setters; they are neither annotated for JSON nor written
 * to the Parcel.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The only declared constructor reads a Parcel, so parsing JSON relies on Gson allocating the
 * instance and setting the annotated fields by reflection.
 */
public class EnhancementFlightLegInfo implements Parcelable {

    @Expose
    @SerializedName("departureAirport")
    private EnhancementDepartureAirport departureAirport;
    @Expose
    @SerializedName("operatingAirline")
    private EnhancementOperatingAirline operatingAirline;
    @Expose
    @SerializedName("equipment")
    private EnhancementEquipment equipment;
    /**
     * The element type is left as Object, so Gson builds generic values here. writeList passes
     * each element through writeValue, so every element must be a type Parcel can marshal or
     * writing the Parcel fails.
     */
    @Expose
    @SerializedName("comment")
    private List<Object> comment = null;
    @Expose
    @SerializedName("departureTime")
    private EnhancementDepartureTime departureTime;
    @Expose
    @SerializedName("arrivalTime")
    private EnhancementArrivalTime arrivalTime;
    @Expose
    @SerializedName("detailedDepartureDate")
    private EnhancementDetailedDepartureDate detailedDepartureDate;
    @Expose
    @SerializedName("detailedArrivalDate")
    private EnhancementDetailedArrivalDate detailedArrivalDate;
    @Expose
    @SerializedName("rph")
    private String rph;
    @Expose
    @SerializedName("flightStatus")
    private String flightStatus;
    /**
     * This field is bound to the key aPIRequiredIndicator. The apiRequiredIndicator field below
     * binds a differently spelt key, and the two are stored, read and parcelled independently.
     */
    @Expose
    @SerializedName("aPIRequiredIndicator")
    private String aPIRequiredIndicator;
    /**
     * This is a list rather than a single object like departureAirport. When parcelled it sits
     * behind its own presence byte.
     */
    @Expose
    @SerializedName("arrivalAirport")
    private List<EnhancementArrivalAirport> arrivalAirport = null;
    @Expose
    @SerializedName("marketingAirlines")
    private EnhancementMarketingAirlines marketingAirlines;
    @Expose
    @SerializedName("seatingDetails")
    private EnhancementSeatingDetails seatingDetails;
    @Expose
    @SerializedName("travelerTotals")
    private EnhancementTravelerTotals travelerTotals;
    /**
     * This field is public, unlike the others, and has a getter but no setter.
     */
    @Expose
    @SerializedName("departureDate")
    public String departureDate;

    @Expose
    @SerializedName("apiRequiredIndicator")
    private String apiRequiredIndicator;

    @Expose
    @SerializedName("boardingZone")
    private String boardingZone;

    @Expose
    @SerializedName("webBPUrl")
    private String webBPUrl;

    private boolean isHeaderSelected;

    private boolean showPassengerView;


    public boolean isShowPassengerView() {
        return showPassengerView;
    }

    public void setShowPassengerView(boolean showPassengerView) {
        this.showPassengerView = showPassengerView;
    }

    public boolean isHeaderSelected() {
        return isHeaderSelected;
    }

    public void setHeaderSelected(boolean headerSelected) {
        isHeaderSelected = headerSelected;
    }

    public String getBoardingZone() {
        return boardingZone;
    }

    public void setBoardingZone(String boardingZone) {
        this.boardingZone = boardingZone;
    }

    public String getWebBPUrl() {
        return webBPUrl;
    }

    public void setWebBPUrl(String webBPUrl) {
        this.webBPUrl = webBPUrl;
    }

    public String getApiRequiredIndicator() {
        return apiRequiredIndicator;
    }

    public void setApiRequiredIndicator(String apiRequiredIndicator) {
        this.apiRequiredIndicator = apiRequiredIndicator;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side without the other shifts every later read onto the wrong
     * bytes. readValue returns null where writeValue wrote null, so the nested objects need no
     * marker byte of their own.
     */
    protected EnhancementFlightLegInfo(Parcel in) {
        departureAirport = (EnhancementDepartureAirport) in.readValue(EnhancementDepartureAirport.class.getClassLoader());
        operatingAirline = (EnhancementOperatingAirline) in.readValue(EnhancementOperatingAirline.class.getClassLoader());
        equipment = (EnhancementEquipment) in.readValue(EnhancementEquipment.class.getClassLoader());
        // A marker byte of 0x01 means a list follows; any other value means the field was null and
        // nothing more was written for it. Example: a null comment list costs one byte and comes
        // back null, while an empty list is written as 0x01 plus a zero-length list and comes back
        // as an empty ArrayList.
        if (in.readByte() == 0x01) {
            comment = new ArrayList<Object>();
            in.readList(comment, Object.class.getClassLoader());
        } else {
            comment = null;
        }
        departureTime = (EnhancementDepartureTime) in.readValue(EnhancementDepartureTime.class.getClassLoader());
        arrivalTime = (EnhancementArrivalTime) in.readValue(EnhancementArrivalTime.class.getClassLoader());
        detailedDepartureDate = (EnhancementDetailedDepartureDate) in.readValue(EnhancementDetailedDepartureDate.class.getClassLoader());
        detailedArrivalDate = (EnhancementDetailedArrivalDate) in.readValue(EnhancementDetailedArrivalDate.class.getClassLoader());
        // readString returns null for a string that was written as null, so absent JSON strings
        // stay null after the round trip.
        rph = in.readString();
        flightStatus = in.readString();
        aPIRequiredIndicator = in.readString();
        // Uses the same presence-byte scheme as comment. It is read only after all the strings
        // before it.
        if (in.readByte() == 0x01) {
            arrivalAirport = new ArrayList<EnhancementArrivalAirport>();
            in.readList(arrivalAirport, EnhancementArrivalAirport.class.getClassLoader());
        } else {
            arrivalAirport = null;
        }
        marketingAirlines = (EnhancementMarketingAirlines) in.readValue(EnhancementMarketingAirlines.class.getClassLoader());
        seatingDetails = (EnhancementSeatingDetails) in.readValue(EnhancementSeatingDetails.class.getClassLoader());
        travelerTotals = (EnhancementTravelerTotals) in.readValue(EnhancementTravelerTotals.class.getClassLoader());
        departureDate = in.readString();
        apiRequiredIndicator = in.readString();
        boardingZone = in.readString();
        webBPUrl = in.readString();
    }

    public String getrPH() {
        return rph;
    }

    public List<EnhancementArrivalAirport> getArrivalAirport() {
        return arrivalAirport;
    }


    public String getFlightStatus() {
        return flightStatus;
    }

    public String getaPIRequiredIndicator() {
        return aPIRequiredIndicator;
    }

    public EnhancementDepartureAirport getDepartureAirport() {
        return departureAirport;
    }

    public EnhancementOperatingAirline getOperatingAirline() {
        return operatingAirline;
    }

    public EnhancementEquipment getEquipment() {
        return equipment;
    }

    public List<Object> getComment() {
        return comment;
    }

    public EnhancementDepartureTime getDepartureTime() {
        return departureTime;
    }

    public EnhancementArrivalTime getArrivalTime() {
        return arrivalTime;
    }

    public EnhancementMarketingAirlines getMarketingAirlines() {
        return marketingAirlines;
    }

    public EnhancementSeatingDetails getSeatingDetails() {
        return seatingDetails;
    }

    public EnhancementTravelerTotals getTravelerTotals() {
        return travelerTotals;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public EnhancementDetailedDepartureDate getDetailedDepartureDate() {
        return detailedDepartureDate;
    }

    public EnhancementDetailedArrivalDate getDetailedArrivalDate() {
        return detailedArrivalDate;
    }

    /**
     * Nested objects and lists print through their own toString. String fields such as rph are
     * wrapped in quotes, so a null value shows as 'null'.
     */
    @Override
    public String toString() {
        return "EnhancementFlightLegInfo{" +
                "departureAirport=" + departureAirport +
                ", operatingAirline=" + operatingAirline +
                ", equipment=" + equipment +
                ", comment=" + comment +
                ", departureTime=" + departureTime +
                ", arrivalTime=" + arrivalTime +
                ", detailedDepartureDate=" + detailedDepartureDate +
                ", detailedArrivalDate=" + detailedArrivalDate +
                ", rph='" + rph + '\'' +
                ", flightStatus='" + flightStatus + '\'' +
                ", aPIRequiredIndicator='" + aPIRequiredIndicator + '\'' +
                ", arrivalAirport=" + arrivalAirport +
                ", marketingAirlines=" + marketingAirlines +
                ", seatingDetails=" + seatingDetails +
                ", travelerTotals=" + travelerTotals +
                ", apiRequiredIndicator=" + apiRequiredIndicator +
                ", boardingZone=" + boardingZone +
                ", webBPUrl=" + webBPUrl +
                '}';
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence below is the wire format that the Parcel constructor reads back. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(departureAirport);
        dest.writeValue(operatingAirline);
        dest.writeValue(equipment);
        // The presence byte goes first, because the constructor checks it before deciding whether
        // to call readList.
        if (comment == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(comment);
        }
        dest.writeValue(departureTime);
        dest.writeValue(arrivalTime);
        dest.writeValue(detailedDepartureDate);
        dest.writeValue(detailedArrivalDate);
        dest.writeString(rph);
        dest.writeString(flightStatus);
        dest.writeString(aPIRequiredIndicator);
        if (arrivalAirport == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(arrivalAirport);
        }
        dest.writeValue(marketingAirlines);
        dest.writeValue(seatingDetails);
        dest.writeValue(travelerTotals);
        // departureDate and the three strings after it close the layout, and the constructor reads
        // them last in this same order.
        dest.writeString(departureDate);
        dest.writeString(apiRequiredIndicator);
        dest.writeString(boardingZone);
        dest.writeString(webBPUrl);
    }

    /**
     * The Parcelable machinery looks this static field up by name to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray supplies typed arrays of
     * the requested size.
     */
    public static final Parcelable.Creator<EnhancementFlightLegInfo> CREATOR = new Parcelable.Creator<EnhancementFlightLegInfo>() {
        @Override
        public EnhancementFlightLegInfo createFromParcel(Parcel in) {
            return new EnhancementFlightLegInfo(in);
        }

        @Override
        public EnhancementFlightLegInfo[] newArray(int size) {
            return new EnhancementFlightLegInfo[size];
        }
    };

}
