/*
 * Carries the customer record sent with a profile update: identity, birth date, password,
 * nationality and country codes, contact details and the promo e-mail choice. It is set once in
 * the constructor. Getters expose the name, title, codes and contact, while customer ID, birth
 * date, password and the promo flag have none and leave only through serialization.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Customer of the profile update request.
 */
public class UpdateProfileCustomer {

    @Expose
    @SerializedName("customerID")
    private String customerID;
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
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("nationalityCode")
    private String nationalityCode;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("customerContact")
    private UpdateProfileCustomerContact customerContact;
    /**
     * Primitive boolean, so it is always written, as false when the caller passes false; it is
     * never omitted the way a null String field can be.
     */
    @Expose
    @SerializedName("sendPromoEmail")
    private boolean sendPromoEmail;

    /**
     * Parameter order differs from field order, starting with dateOfBirth, lastName and title, and
     * most parameters are String, so a misplaced argument compiles silently.
     */
    public UpdateProfileCustomer(String dateOfBirth, String lastName, String title,
            String customerID, String nationalityCode, UpdateProfileCustomerContact customerContact,
            String countryCode, String firstName, String password, boolean sendPromoEmail) {
        this.dateOfBirth = dateOfBirth;
        this.lastName = lastName;
        this.title = title;
        this.customerID = customerID;
        this.nationalityCode = nationalityCode;
        this.customerContact = customerContact;
        this.countryCode = countryCode;
        this.firstName = firstName;
        this.password = password;
        this.sendPromoEmail = sendPromoEmail;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNationalityCode() {
        return nationalityCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public UpdateProfileCustomerContact getCustomerContact() {
        return customerContact;
    }
}
