/*
 * Immutable record of one travel document for the API info update: the holder's name and the
 * issuing country as nested objects, then identity, validity and issue details as flat values.
 * Instances are collected in an APIInfoList. The single constructor fixes every value, and Gson
 * writes each under the key in its SerializedName.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Travel document (passport) of a passenger.
 */
public class DocumentInfo {

    /**
     * Structured name; docHolderName further down holds a single-String name, and each is sent on
     * its own whenever it is non-null.
     */
    @Expose
    @SerializedName("docHolderFormattedName")
    private DocHolderFormattedName docHolderFormattedName;
    @Expose
    @SerializedName("docIssueCountry")
    private DocIssueCountry docIssueCountry;
    @Expose
    @SerializedName("docIssueAuthority")
    private String docIssueAuthority;
    @Expose
    @SerializedName("docIssueLocation")
    private String docIssueLocation;
    /**
     * Document number kept as text, so leading zeros and letters pass through unchanged.
     */
    @Expose
    @SerializedName("docID")
    private String docID;
    /**
     * The only primitive field: it can never be null, so the docType key is always in the JSON,
     * even when the caller passes 0.
     */
    @Expose
    @SerializedName("docType")
    private int docType;
    @Expose
    @SerializedName("gender")
    private String gender;
    /**
     * Dates are plain Strings; this class enforces no format and does not check that expireDate
     * falls after effectiveDate.
     */
    @Expose
    @SerializedName("birthDate")
    private String birthDate;
    @Expose
    @SerializedName("effectiveDate")
    private String effectiveDate;
    @Expose
    @SerializedName("expireDate")
    private String expireDate;
    @Expose
    @SerializedName("birthCountry")
    private String birthCountry;
    @Expose
    @SerializedName("docHolderNationality")
    private String docHolderNationality;
    @Expose
    @SerializedName("birthPlace")
    private String birthPlace;
    @Expose
    @SerializedName("docIssueStateProv")
    private String docIssueStateProv;
    @Expose
    @SerializedName("contactName")
    private String contactName;
    @Expose
    @SerializedName("holderType")
    private String holderType;
    @Expose
    @SerializedName("remark")
    private String remark;
    @Expose
    @SerializedName("postalCode")
    private String postalCode;
    @Expose
    @SerializedName("hometown")
    private String hometown;
    @Expose
    @SerializedName("docHolderInd")
    private String docHolderInd;
    /**
     * Indicator fields are Strings rather than booleans, so whatever text the caller supplies is
     * sent unchanged.
     */
    @Expose
    @SerializedName("expireDateExclusiveIndicator")
    private String expireDateExclusiveIndicator;
    @Expose
    @SerializedName("shareSynchInd")
    private String shareSynchInd;
    @Expose
    @SerializedName("shareMarketInd")
    private String shareMarketInd;
    @Expose
    @SerializedName("docLimitations")
    private String docLimitations;
    @Expose
    @SerializedName("additionalPersonNames")
    private String additionalPersonNames;
    @Expose
    @SerializedName("docHolderName")
    private String docHolderName;

    /**
     * Takes 26 arguments, 23 of them Strings, bound purely by position. Swapping adjacent ones
     * such as birthDate and effectiveDate compiles and sends each under the other's key. Adding a
     * field means updating every caller in the same order.
     */
    public DocumentInfo(DocHolderFormattedName docHolderFormattedName, DocIssueCountry docIssueCountry,
            String docIssueAuthority, String docIssueLocation, String docID, int docType, String gender,
            String birthDate, String effectiveDate, String expireDate, String birthCountry,
            String docHolderNationality, String birthPlace, String docIssueStateProv, String contactName,
            String holderType, String remark, String postalCode, String hometown, String docHolderInd,
            String expireDateExclusiveIndicator, String shareSynchInd, String shareMarketInd,
            String docLimitations, String additionalPersonNames, String docHolderName) {
        this.docHolderFormattedName = docHolderFormattedName;
        this.docIssueCountry = docIssueCountry;
        this.docIssueAuthority = docIssueAuthority;
        this.docIssueLocation = docIssueLocation;
        this.docID = docID;
        this.docType = docType;
        this.gender = gender;
        this.birthDate = birthDate;
        this.effectiveDate = effectiveDate;
        this.expireDate = expireDate;
        this.birthCountry = birthCountry;
        this.docHolderNationality = docHolderNationality;
        this.birthPlace = birthPlace;
        this.docIssueStateProv = docIssueStateProv;
        this.contactName = contactName;
        this.holderType = holderType;
        this.remark = remark;
        this.postalCode = postalCode;
        this.hometown = hometown;
        this.docHolderInd = docHolderInd;
        this.expireDateExclusiveIndicator = expireDateExclusiveIndicator;
        this.shareSynchInd = shareSynchInd;
        this.shareMarketInd = shareMarketInd;
        this.docLimitations = docLimitations;
        this.additionalPersonNames = additionalPersonNames;
        this.docHolderName = docHolderName;
    }
}
