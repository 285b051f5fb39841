/*
 * Holds the customer section of a sign-up request: name and credentials, nationality and country,
 * a secret question, status, and consent to promotional email. It nests SignUpCustomerContact and
 * a list of questionnaire entries. Gson maps each field to the key in its SerializedName, and the
 * constructor sets every value once.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Customer of the sign-up request.
 */
public class SignUpRequestCustomer {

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
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("nationalityCode")
    private String nationalityCode;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("customerContact")
    private SignUpCustomerContact customerContact;
    @Expose
    @SerializedName("secretQuestion")
    private String secretQuestion;
    @Expose
    @SerializedName("secretAnswer")
    private String secretAnswer;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * The caller's list reference is kept; an empty list is written as [] while null drops the
     * key.
     */
    @Expose
    @SerializedName("customerQuestionaire")
    private List<CustomerQuestionaire> customerQuestionaire;
    /**
     * A primitive, so the key is always serialized, even as false, unlike the String fields, which
     * disappear when null.
     */
    @Expose
    @SerializedName("sendPromoEmail")
    private boolean sendPromoEmail;

    /**
     * Parameter order (lastName before title, gender near the end) differs from field order, and
     * most parameters are Strings, so the compiler cannot catch an argument passed in the wrong
     * position.
     */
    public SignUpRequestCustomer(String lastName, String title, String emailId,
            String nationalityCode, SignUpCustomerContact customerContact, String countryCode,
            String firstName, String password, String secretQuestion, String secretAnswer,
            String status, List<CustomerQuestionaire> customerQuestionaire, String gender,
            boolean sendPromoEmail) {
        this.lastName = lastName;
        this.title = title;
        this.emailId = emailId;
        this.nationalityCode = nationalityCode;
        this.customerContact = customerContact;
        this.countryCode = countryCode;
        this.firstName = firstName;
        this.password = password;
        this.secretQuestion = secretQuestion;
        this.secretAnswer = secretAnswer;
        this.status = status;
        this.customerQuestionaire = customerQuestionaire;
        this.gender = gender;
        this.sendPromoEmail = sendPromoEmail;
    }
}
