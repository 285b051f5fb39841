/*
 * Gson maps the customer block of the profile reply into this class and four nested types, with
 * CustomerContact grouping the email addresses, a MobileNumber, an Address and a Fax. All fields
 * are Strings or nested objects filled by reflection and read only through getters. Any member
 * missing from the reply therefore comes back as null rather than as an empty value.
 * FetchProfileData holds one of these under its customer member.
 */
package melmeria.airlinesale.accelaero.models.response.FetchUserProfileData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Customer part of the profile.
 */
public class CustomerData {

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
    @SerializedName("gender")
    private String gender;
    /**
     * Kept as the raw string from the reply, with no date parsing here, so its format is whatever
     * the server sends.
     */
    @Expose
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    /**
     * nationalityCode and countryCode are separate members of the reply and are stored
     * independently, so neither is derived from the other.
     */
    @Expose
    @SerializedName("nationalityCode")
    private String nationalityCode;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("secretQuestion")
    private String secretQuestion;
    @Expose
    @SerializedName("secretAnswer")
    private String secretAnswer;
    @Expose
    @SerializedName("customerID")
    private String customerID;
    /**
     * status is kept as a free string, and no set of allowed values is checked here.
     */
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Held exactly as received, like every other member, and returned by getPassword to any code
     * holding this object.
     */
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("customerContact")
    private CustomerContact customerContact;

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getNationalityCode() {
        return nationalityCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getSecretQuestion() {
        return secretQuestion;
    }

    public String getSecretAnswer() {
        return secretAnswer;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getStatus() {
        return status;
    }

    public String getPassword() {
        return password;
    }

    public CustomerContact getCustomerContact() {
        return customerContact;
    }

    /**
     * Contact details of the customer.
     */
    public static class CustomerContact {

        /**
         * Nested contact block in which emailAddress and alternativeEmailId are separate strings.
         * getMobileNumber, getAddress and getFax return null when their objects are absent from
         * the reply.
         */
        @Expose
        @SerializedName("emailAddress")
        private String emailAddress;
        @Expose
        @SerializedName("mobileNumber")
        private MobileNumber mobileNumber;
        @Expose
        @SerializedName("address")
        private Address address;
        @Expose
        @SerializedName("fax")
        private Fax fax;
        @Expose
        @SerializedName("alternativeEmailId")
        private String alternativeEmailId;

        public String getEmailAddress() {
            return emailAddress;
        }

        public MobileNumber getMobileNumber() {
            return mobileNumber;
        }

        public Address getAddress() {
            return address;
        }

        public Fax getFax() {
            return fax;
        }

        public String getAlternativeEmailId() {
            return alternativeEmailId;
        }
    }

    /**
     * Mobile number of the customer.
     */
    public static class MobileNumber {

        /**
         * The mobile number arrives split into countryCode and number, and nothing here joins the
         * two.
         */
        @Expose
        @SerializedName("countryCode")
        private String countryCode;
        @Expose
        @SerializedName("number")
        private String number;

        public String getCountryCode() {
            return countryCode;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * Postal address of the customer.
     */
    public static class Address {

        /**
         * The two street lines, city and zipCode arrive as separate strings, and none of them is
         * required to be present.
         */
        @Expose
        @SerializedName("streetAddress1")
        private String streetAddress1;
        @Expose
        @SerializedName("streetAddress2")
        private String streetAddress2;
        @Expose
        @SerializedName("city")
        private String city;
        @Expose
        @SerializedName("zipCode")
        private String zipCode;

        public String getStreetAddress1() {
            return streetAddress1;
        }

        public String getStreetAddress2() {
            return streetAddress2;
        }

        public String getCity() {
            return city;
        }

        public String getZipCode() {
            return zipCode;
        }
    }

    /**
     * Fax number of the customer.
     */
    public static class Fax {

        /**
         * Fax carries only a number, with no countryCode member, unlike MobileNumber.
         */
        @Expose
        @SerializedName("number")
        private String number;

        public String getNumber() {
            return number;
        }
    }
}
