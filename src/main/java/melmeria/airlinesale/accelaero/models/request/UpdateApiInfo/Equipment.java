/*
 * Immutable description of the aircraft on a segment, all as Strings: equipment type,
 * change-of-gauge marker, tail number, version and a value. FlightSegmentInfo carries a list of
 * these.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Aircraft of a flight segment.
 */
public class Equipment {

    @Expose
    @SerializedName("airEquipType")
    private String airEquipType;
    @Expose
    @SerializedName("changeofGauge")
    private String changeofGauge;
    @Expose
    @SerializedName("aircraftTailNumber")
    private String aircraftTailNumber;
    @Expose
    @SerializedName("aircraftVersion")
    private String aircraftVersion;
    /**
     * Sent under the generic key value; the class does not tie it to any of the other fields.
     */
    @Expose
    @SerializedName("value")
    private String value;

    public Equipment(String airEquipType, String changeofGauge, String aircraftTailNumber,
            String aircraftVersion, String value) {
        this.airEquipType = airEquipType;
        this.changeofGauge = changeofGauge;
        this.aircraftTailNumber = aircraftTailNumber;
        this.aircraftVersion = aircraftVersion;
        this.value = value;
    }
}
