/*
 * Groups a new customer's contact channels, nesting SignUpAddress and number objects, so Gson
 * serializes them as one customerContact object of the sign-up customer. Every value arrives
 * through the constructor and none can change afterwards.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contact details of a new customer.
 */
public class SignUpCustomerContact {

    @Expose
    @SerializedName("fax")
    private Fax fax;
    @Expose
    @SerializedName("address")
    private SignUpAddress address;
    @Expose
    @SerializedName("emailAddress")
    private String emailAddress;
    @Expose
    @SerializedName("mobileNumber")
    private MobileNumber mobileNumber;
    /**
     * The landline reuses the MobileNumber type, so it serializes with the same shape as
     * mobileNumber.
     */
    @Expose
    @SerializedName("telephoneNumber")
    private MobileNumber telephoneNumber;
    @Expose
    @SerializedName("alternativeEmailId")
    private String alternativeEmailId;

    /**
     * Both number parameters have the same type, so swapping them compiles and sends each number
     * under the other's key.
     */
    public SignUpCustomerContact(Fax fax, SignUpAddress address, String emailAddress,
            MobileNumber mobileNumber, MobileNumber telephoneNumber, String alternativeEmailId) {
        this.fax = fax;
        this.address = address;
        this.emailAddress = emailAddress;
        this.mobileNumber = mobileNumber;
        this.telephoneNumber = telephoneNumber;
        this.alternativeEmailId = alternativeEmailId;
    }
}
