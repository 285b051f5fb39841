/*
 * Carries one ticket's issue data, its coupons, its city code of issue and its e-pass reference as
 * a Gson-serialized object filled once by the constructor. Every value is a String or a nested
 * object, so under Gson's default settings a field passed as null is left out of the JSON rather
 * than sent as an empty value. Nothing reads the fields back; the object exists only to be
 * written.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Ticket of a seat update passenger.
 */
public class TicketingInfoList {

    /**
     * The caller's list is kept by reference, not copied, so coupons added to it before
     * serialization still appear in the output.
     */
    @Expose
    @SerializedName("couponInfo")
    private List<CouponInfo> couponInfo;
    @Expose
    @SerializedName("cityCodeOfIssue")
    private CityCodeOfIssue cityCodeOfIssue;
    @Expose
    @SerializedName("airlineAccountingCode")
    private String airlineAccountingCode;
    @Expose
    @SerializedName("formAndSerialNumber")
    private String formAndSerialNumber;
    @Expose
    @SerializedName("ticketDocumentNbr")
    private String ticketDocumentNbr;
    @Expose
    @SerializedName("ticketType")
    private String ticketType;
    @Expose
    @SerializedName("ticketingStatus")
    private String ticketingStatus;
    /**
     * The annotation fixes the key as eTicketIndicator, so the Java field can be renamed without
     * changing the JSON.
     */
    @Expose
    @SerializedName("eTicketIndicator")
    private String eTicketIndicator;
    @Expose
    @SerializedName("conjunctiveTicketNumber")
    private String conjunctiveTicketNumber;
    @Expose
    @SerializedName("dateOfIssue")
    private String dateOfIssue;
    @Expose
    @SerializedName("placeOfIssue")
    private String placeOfIssue;
    @Expose
    @SerializedName("issuingAgentID")
    private String issuingAgentID;
    @Expose
    @SerializedName("tourCode")
    private String tourCode;
    @Expose
    @SerializedName("fareCalculation")
    private String fareCalculation;
    @Expose
    @SerializedName("epassReference")
    private EpassReference epassReference;

    /**
     * Takes fifteen arguments in field order, most of them String in a row, so the compiler cannot
     * catch two swapped String values; match each argument to its parameter name.
     */
    public TicketingInfoList(List<CouponInfo> couponInfo, CityCodeOfIssue cityCodeOfIssue,
            String airlineAccountingCode, String formAndSerialNumber, String ticketDocumentNbr,
            String ticketType, String ticketingStatus, String eTicketIndicator,
            String conjunctiveTicketNumber, String dateOfIssue, String placeOfIssue, String issuingAgentID,
            String tourCode, String fareCalculation, EpassReference epassReference) {
        this.couponInfo = couponInfo;
        this.cityCodeOfIssue = cityCodeOfIssue;
        this.airlineAccountingCode = airlineAccountingCode;
        this.formAndSerialNumber = formAndSerialNumber;
        this.ticketDocumentNbr = ticketDocumentNbr;
        this.ticketType = ticketType;
        this.ticketingStatus = ticketingStatus;
        this.eTicketIndicator = eTicketIndicator;
        this.conjunctiveTicketNumber = conjunctiveTicketNumber;
        this.dateOfIssue = dateOfIssue;
        this.placeOfIssue = placeOfIssue;
        this.issuingAgentID = issuingAgentID;
        this.tourCode = tourCode;
        this.fareCalculation = fareCalculation;
        this.epassReference = epassReference;
    }
}
