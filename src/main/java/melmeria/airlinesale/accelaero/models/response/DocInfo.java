/*
 * Holds a passenger's travel document number, issue and expiry dates, place of issue, applicable
 * country and document type, all as strings. The class has setters only, so callers fill it and
 * its values leave the object through Gson under the given keys or through Java serialization.
 * Dates are stored exactly as the strings given, with no parsing or format check.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Travel document (visa) details of a passenger.
 */
public class DocInfo implements Serializable {

    @Expose
    @SerializedName("docNumber")
    private String docNumber;
    @Expose
    @SerializedName("docIssueDate")
    private String docIssueDate;
    @Expose
    @SerializedName("docExpiryDate")
    private String docExpiryDate;
    @Expose
    @SerializedName("docPlaceOfIssue")
    private String docPlaceOfIssue;
    @Expose
    @SerializedName("applicableCountry")
    private String applicableCountry;
    @Expose
    @SerializedName("travelDocumentType")
    private String travelDocumentType;

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    public void setDocIssueDate(String docIssueDate) {
        this.docIssueDate = docIssueDate;
    }

    public void setDocExpiryDate(String docExpiryDate) {
        this.docExpiryDate = docExpiryDate;
    }

    public void setDocPlaceOfIssue(String docPlaceOfIssue) {
        this.docPlaceOfIssue = docPlaceOfIssue;
    }

    public void setApplicableCountry(String applicableCountry) {
        this.applicableCountry = applicableCountry;
    }

    public void setTravelDocumentType(String travelDocumentType) {
        this.travelDocumentType = travelDocumentType;
    }
}
