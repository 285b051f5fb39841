/*
 * Holds the booking contact as plain getters and setters over private fields, and Gson turns it to
 * and from JSON using the key in each @SerializedName rather than the Java field name. Because it
 * implements Serializable, Java serialization also copies every field. Any non-null address,
 * landNumber or mobileNumber must therefore be Serializable too, or writing the object throws
 * NotSerializableException. No serialVersionUID is declared, so the JVM derives one from the class
 * shape, and adding or removing a field makes earlier serialized copies unreadable.
 */
package melmeria.airlinesale.accelaero.models.request;

import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfoAddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Booking contact entered before payment; travels inside the Parcelable ReservationData.
 */
public class ContactInfo implements Serializable {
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
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("emailAddress")
    private String emailAddress;
    /**
     * PaxInfoAddress is the nested class from PaymentOption, so the contact's address and the
     * payment passenger address share one JSON shape.
     */
    @Expose
    @SerializedName("address")
    private PaxInfoAddress address;
    /**
     * The landline reuses the MobileNumber type, so both numbers serialize with the same nested
     * structure.
     */
    @Expose
    @SerializedName("landNumber")
    private MobileNumber landNumber;
    @Expose
    @SerializedName("mobileNumber")
    private MobileNumber mobileNumber;
    @Expose
    @SerializedName("preferredLangauge")
    private String preferredLangauge;
    /**
     * No setter is declared for state, so only Gson deserialization, which writes private fields
     * directly, can fill it.
     */
    @Expose
    @SerializedName("state")
    private String state;
    /**
     * Like state, this field has only a getter and is filled only when Gson reads JSON into this
     * object.
     */
    @Expose
    @SerializedName("gstIN")
    private String gstIN;
    /**
     * As a primitive it defaults to false and is always written to JSON, whereas null String
     * fields are left out under Gson's default settings.
     */
    @Expose
    @SerializedName("sendPromoEmail")
    private boolean sendPromoEmail;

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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public PaxInfoAddress getAddress() {
        return address;
    }

    public void setAddress(PaxInfoAddress address) {
        this.address = address;
    }

    public MobileNumber getLandNumber() {
        return landNumber;
    }

    public void setLandNumber(MobileNumber landNumber) {
        this.landNumber = landNumber;
    }

    public MobileNumber getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(MobileNumber mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPreferredLangauge() {
        return preferredLangauge;
    }

    public void setPreferredLangauge(String preferredLangauge) {
        this.preferredLangauge = preferredLangauge;
    }

    public String getState() {
        return state;
    }

    public String getGstIN() {
        return gstIN;
    }

    public boolean isSendPromoEmail() {
        return sendPromoEmail;
    }

    public void setSendPromoEmail(boolean sendPromoEmail) {
        this.sendPromoEmail = sendPromoEmail;
    }
}
