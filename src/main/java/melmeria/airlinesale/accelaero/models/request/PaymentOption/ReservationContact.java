/*
 * Collects the contact details sent with the payment options body. It combines plain String fields
 * with nested objects for fax, land number, mobile number and address. Each value is set through
 * its own setter with no checks, and only Gson's reflection reads the fields back.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.Fax;

/**
 * Reservation contact of a payment options request.
 */
public class ReservationContact {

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
    @Expose
    @SerializedName("fax")
    private Fax fax;
    /**
     * zipCode here and the zipCode inside address are separate keys. Setting one never fills the
     * other, so a caller wanting both must set both.
     */
    @Expose
    @SerializedName("zipCode")
    private String zipCode;
    @Expose
    @SerializedName("taxRegNo")
    private String taxRegNo;
    /**
     * Gson uses the annotation's spelling as the key, so only editing the annotation changes what
     * is sent.
     */
    @Expose
    @SerializedName("preferredLangauge")
    private String preferredLangauge;
    @Expose
    @SerializedName("preferredCurrency")
    private String preferredCurrency;
    @Expose
    @SerializedName("state")
    private String state;
    /**
     * sendPromoEmail is a primitive boolean, so it is always written, as false unless set.
     */
    @Expose
    @SerializedName("sendPromoEmail")
    private boolean sendPromoEmail;
    /**
     * Land and mobile numbers use two classes, TelephoneNumber and PaxInfoMobileNumber, with the
     * same three keys. Their JSON looks alike, but the two cannot be swapped in these setters.
     */
    @Expose
    @SerializedName("telephoneNumber")
    private TelephoneNumber telephoneNumber;
    @Expose
    @SerializedName("mobileNumber")
    private PaxInfoMobileNumber mobileNumber;
    @Expose
    @SerializedName("address")
    private PaxInfoAddress address;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFax(Fax fax) {
        this.fax = fax;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setTaxRegNo(String taxRegNo) {
        this.taxRegNo = taxRegNo;
    }

    public void setPreferredLangauge(String preferredLangauge) {
        this.preferredLangauge = preferredLangauge;
    }

    public void setPreferredCurrency(String preferredCurrency) {
        this.preferredCurrency = preferredCurrency;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSendPromoEmail(boolean sendPromoEmail) {
        this.sendPromoEmail = sendPromoEmail;
    }

    public void setTelephoneNumber(TelephoneNumber telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public void setMobileNumber(PaxInfoMobileNumber mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAddress(PaxInfoAddress address) {
        this.address = address;
    }
}
