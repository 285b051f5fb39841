/*
 * Holds the contact person of a reservation/create body: name, nationality and location, e-mail,
 * postal address, phone and fax numbers, preferred language and currency, tax number and the promo
 * e-mail choice. Every field has only a setter, so the object is filled one field at a time and
 * read back only through Gson. Object fields left null are omitted from the JSON by default, while
 * the primitive sendPromoEmail is always written.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfoAddress;

/**
 * Reservation contact of the reservation/create request, copied from the stored ContactInfo.
 */
public class ReservationContactCreate {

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
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("emailAddress")
    private String emailAddress;
    /**
     * Reuses the address type nested in PaymentOption, so a change to that class also alters this
     * key's JSON.
     */
    @Expose
    @SerializedName("address")
    private PaxInfoAddress address;
    @Expose
    @SerializedName("zipCode")
    private String zipCode;
    @Expose
    @SerializedName("mobileNumber")
    private MobileNumber mobileNumber;
    /**
     * Has the same MobileNumber type as the mobile number, so both phone keys share one JSON
     * shape.
     */
    @Expose
    @SerializedName("telephoneNumber")
    private MobileNumber telephoneNumber;
    @Expose
    @SerializedName("fax")
    private Fax fax;
    /**
     * The JSON key is exactly preferredLangauge as written in the annotation; renaming the field
     * or its setter does not change it.
     */
    @Expose
    @SerializedName("preferredLangauge")
    private String preferredLangauge;
    @Expose
    @SerializedName("preferredCurrency")
    private String preferredCurrency;
    @Expose
    @SerializedName("taxRegNo")
    private String taxRegNo;
    /**
     * Because this is a primitive, an unset value is sent as false rather than left out.
     */
    @Expose
    @SerializedName("sendPromoEmail")
    private boolean sendPromoEmail;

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

    public void setState(String state) {
        this.state = state;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setAddress(PaxInfoAddress address) {
        this.address = address;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setMobileNumber(MobileNumber mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setTelephoneNumber(MobileNumber telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public void setFax(Fax fax) {
        this.fax = fax;
    }

    public void setPreferredLangauge(String preferredLangauge) {
        this.preferredLangauge = preferredLangauge;
    }

    public void setPreferredCurrency(String preferredCurrency) {
        this.preferredCurrency = preferredCurrency;
    }

    public void setTaxRegNo(String taxRegNo) {
        this.taxRegNo = taxRegNo;
    }

    public void setSendPromoEmail(boolean sendPromoEmail) {
        this.sendPromoEmail = sendPromoEmail;
    }
}
