/*
 * Holds the customer profile parsed from the login reply. Being Serializable, it is written out
 * along with the LoginDataResponse that contains it. Its setters let callers replace the names,
 * contact and country values on the stored copy. dateOfBirth has only a getter, so it keeps
 * whatever value the reply or the stored copy held.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Logged-in customer profile returned by the login call and kept in the preferences.
 */
public class LoggedInCustomerDetails implements Serializable {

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
    @SerializedName("emailId")
    private String emailId;
    /**
     * Kept as the text the reply sent, and nothing here parses or checks the date.
     */
    @Expose
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName("nationality")
    private String nationality;
    @Expose
    @SerializedName("country")
    private String country;
    /**
     * Mobile is Serializable too, so Java serialization of this object carries the number with it;
     * the field is null when the reply has no mobile block.
     */
    @Expose
    @SerializedName("mobile")
    private Mobile mobile;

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

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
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

    public Mobile getMobile() {
        return mobile;
    }

    public void setMobile(Mobile mobile) {
        this.mobile = mobile;
    }
}
