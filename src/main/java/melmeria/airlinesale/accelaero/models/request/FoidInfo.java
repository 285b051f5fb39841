/*
 * Holds one passenger's document details as six strings, each set separately. Because the class
 * implements Serializable and holds only Strings, Java serialization of it always succeeds. It
 * declares no serialVersionUID, so adding a field changes the derived one.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Passport data of one passenger.
 */
public class FoidInfo implements Serializable {
    @Expose
    @SerializedName("foidNumber")
    private String foidNumber;
    /**
     * Expiry and issue dates are plain strings with no parsing or validation here.
     */
    @Expose
    @SerializedName("foidExpiry")
    private String foidExpiry;
    @Expose
    @SerializedName("foidIssue")
    private String foidIssue;
    @Expose
    @SerializedName("foidPlace")
    private String foidPlace;
    @Expose
    @SerializedName("foidFullName")
    private String foidFullName;
    @Expose
    @SerializedName("placeOfBirth")
    private String placeOfBirth;

    public void setFoidNumber(String foidNumber) {
        this.foidNumber = foidNumber;
    }

    public void setFoidExpiry(String foidExpiry) {
        this.foidExpiry = foidExpiry;
    }

    public void setFoidIssue(String foidIssue) {
        this.foidIssue = foidIssue;
    }

    public void setFoidPlace(String foidPlace) {
        this.foidPlace = foidPlace;
    }

    public void setFoidFullName(String foidFullName) {
        this.foidFullName = foidFullName;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }
}
