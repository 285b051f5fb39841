/*
 * Bundles a profile's contact data: a fax, an address, three phone numbers of the
 * UpdateMobileNumber shape, and several e-mail and language strings. Values are set in the
 * constructor; only the mobile number and the email field can be read back.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contact details of a profile update.
 */
public class UpdateProfileCustomerContact {

    @Expose
    @SerializedName("fax")
    private Fax fax;
    @Expose
    @SerializedName("address")
    private UpdateProfileAddress address;
    @Expose
    @SerializedName("landNumber")
    private UpdateMobileNumber landNumber;
    @Expose
    @SerializedName("emailAddress")
    private String emailAddress;
    @Expose
    @SerializedName("mobileNumber")
    private UpdateMobileNumber mobileNumber;
    @Expose
    @SerializedName("telephoneNumber")
    private UpdateMobileNumber telephoneNumber;
    @Expose
    @SerializedName("alternativeEmailId")
    private String alternativeEmailId;
    @Expose
    @SerializedName("preferredLanguage")
    private String preferredLanguage;
    /**
     * Separate from emailAddress and alternativeEmailId; getEmail returns this field only, so a
     * value passed only as emailAddress is not seen through the getter.
     */
    @Expose
    @SerializedName("email")
    private String email;

    public UpdateProfileCustomerContact(Fax fax, UpdateProfileAddress address,
            UpdateMobileNumber landNumber, String emailAddress, UpdateMobileNumber mobileNumber,
            UpdateMobileNumber telephoneNumber, String alternativeEmailId, String preferredLanguage,
            String email) {
        this.fax = fax;
        this.address = address;
        this.landNumber = landNumber;
        this.emailAddress = emailAddress;
        this.mobileNumber = mobileNumber;
        this.telephoneNumber = telephoneNumber;
        this.alternativeEmailId = alternativeEmailId;
        this.preferredLanguage = preferredLanguage;
        this.email = email;
    }

    /**
     * Returns null when the constructor got a null mobile number, so callers chaining getNumber
     * must check for that first.
     */
    public UpdateMobileNumber getMobileNumber() {
        return mobileNumber;
    }

    public String getEmail() {
        return email;
    }
}
