/*
 * Maps each passenger form field, from title through ffid, to a PaxFieldConfig read from the JSON
 * key of the same name. Each PaxFieldConfig holds the server's field name and two PaxTypeFlags,
 * one for visibility and one for mandatory, each with a Boolean per passenger type. The rule for
 * one field and one passenger is found by picking the field's PaxFieldConfig, then the flag set,
 * then the adult, child or infant value. Every level is nullable, so a lookup such as
 * getDob().getMandatory().getInfant() can meet null at any step.
 */
package melmeria.airlinesale.accelaero.models.response.PaxDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Configuration of each field of the passenger form.
 */
public class PaxDetailsConfig {

    /**
     * Any field config is null when its key is missing from the response, so a value read through
     * a getter needs a null check before going deeper.
     */
    @Expose
    @SerializedName("title")
    private PaxFieldConfig title;
    @Expose
    @SerializedName("firstName")
    private PaxFieldConfig firstName;
    @Expose
    @SerializedName("lastName")
    private PaxFieldConfig lastName;
    @Expose
    @SerializedName("nationality")
    private PaxFieldConfig nationality;
    @Expose
    @SerializedName("dob")
    private PaxFieldConfig dob;
    @Expose
    @SerializedName("passportNo")
    private PaxFieldConfig passportNo;
    @Expose
    @SerializedName("passportExpiry")
    private PaxFieldConfig passportExpiry;
    @Expose
    @SerializedName("passportIssuedCntry")
    private PaxFieldConfig passportIssuedCntry;
    @Expose
    @SerializedName("placeOfBirth")
    private PaxFieldConfig placeOfBirth;
    @Expose
    @SerializedName("travelWith")
    private PaxFieldConfig travelWith;
    @Expose
    @SerializedName("travelDocumentType")
    private PaxFieldConfig travelDocumentType;
    @Expose
    @SerializedName("visaDocNumber")
    private PaxFieldConfig visaDocNumber;
    @Expose
    @SerializedName("visaDocIssueDate")
    private PaxFieldConfig visaDocIssueDate;
    @Expose
    @SerializedName("eticketNo")
    private PaxFieldConfig eticketNo;
    @Expose
    @SerializedName("nationalIDNo")
    private PaxFieldConfig nationalIDNo;
    @Expose
    @SerializedName("visaApplicableCountry")
    private PaxFieldConfig visaApplicableCountry;
    @Expose
    @SerializedName("groupId")
    private PaxFieldConfig groupId;
    @Expose
    @SerializedName("docFullName")
    private PaxFieldConfig docFullName;
    @Expose
    @SerializedName("passportIssue")
    private PaxFieldConfig passportIssue;
    @Expose
    @SerializedName("visaDocExpiryDate")
    private PaxFieldConfig visaDocExpiryDate;
    @Expose
    @SerializedName("visaDocPlaceOfIssue")
    private PaxFieldConfig visaDocPlaceOfIssue;
    @Expose
    @SerializedName("ffid")
    private PaxFieldConfig ffid;

    public PaxFieldConfig getTitle() {
        return title;
    }

    public PaxFieldConfig getFirstName() {
        return firstName;
    }

    public PaxFieldConfig getLastName() {
        return lastName;
    }

    public PaxFieldConfig getNationality() {
        return nationality;
    }

    public PaxFieldConfig getDob() {
        return dob;
    }

    public PaxFieldConfig getPassportNo() {
        return passportNo;
    }

    public PaxFieldConfig getPassportExpiry() {
        return passportExpiry;
    }

    public PaxFieldConfig getPassportIssuedCntry() {
        return passportIssuedCntry;
    }

    public PaxFieldConfig getPlaceOfBirth() {
        return placeOfBirth;
    }

    public PaxFieldConfig getTravelWith() {
        return travelWith;
    }

    public PaxFieldConfig getTravelDocumentType() {
        return travelDocumentType;
    }

    public PaxFieldConfig getVisaDocNumber() {
        return visaDocNumber;
    }

    public PaxFieldConfig getVisaDocIssueDate() {
        return visaDocIssueDate;
    }

    public PaxFieldConfig getEticketNo() {
        return eticketNo;
    }

    public PaxFieldConfig getNationalIDNo() {
        return nationalIDNo;
    }

    public PaxFieldConfig getVisaApplicableCountry() {
        return visaApplicableCountry;
    }

    public PaxFieldConfig getGroupId() {
        return groupId;
    }

    public PaxFieldConfig getDocFullName() {
        return docFullName;
    }

    public PaxFieldConfig getPassportIssue() {
        return passportIssue;
    }

    public PaxFieldConfig getVisaDocExpiryDate() {
        return visaDocExpiryDate;
    }

    public PaxFieldConfig getVisaDocPlaceOfIssue() {
        return visaDocPlaceOfIssue;
    }

    public PaxFieldConfig getFfid() {
        return ffid;
    }

    /**
     * Name, visibility and mandatory flags of one form field.
     */
    public static class PaxFieldConfig {

        /**
         * Read from the JSON as sent; nothing in this class ties it to the getter through which
         * the config was reached.
         */
        @Expose
        @SerializedName("fieldName")
        private String fieldName;
        /**
         * visibility and mandatory are independent flag sets; nothing here links a field's
         * mandatory flag to its visibility flag for the same passenger type.
         */
        @Expose
        @SerializedName("visibility")
        private PaxTypeFlags visibility;
        @Expose
        @SerializedName("mandatory")
        private PaxTypeFlags mandatory;

        public String getFieldName() {
            return fieldName;
        }

        public PaxTypeFlags getVisibility() {
            return visibility;
        }

        public PaxTypeFlags getMandatory() {
            return mandatory;
        }
    }

    /**
     * One flag per passenger type.
     */
    public static class PaxTypeFlags {

        /**
         * Boolean, so each flag has three states. For {"adult":true,"child":false}, getAdult() is
         * TRUE, getChild() is FALSE and getInfant() is null, and unboxing that null throws
         * NullPointerException.
         */
        @Expose
        @SerializedName("adult")
        private Boolean adult;
        @Expose
        @SerializedName("child")
        private Boolean child;
        @Expose
        @SerializedName("infant")
        private Boolean infant;

        public Boolean getAdult() {
            return adult;
        }

        public Boolean getChild() {
            return child;
        }

        public Boolean getInfant() {
            return infant;
        }
    }
}
