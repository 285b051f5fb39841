/*
 * Holds what a send-boarding-pass call needs: the app, the passengers, two date strings, the print
 * flag, language, recipient e-mail and mobile number, tenant code and message ID.
 * SendBoardingPassModel wraps it under dataModel for both the e-mail and WhatsApp endpoints. Every
 * field has only a setter and is read only through Gson, which leaves out null fields by default.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data model of the send-boarding-pass request (e-mail or WhatsApp).
 */
public class SendBoard {

    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("paxList")
    private List<PaxList> paxList;
    @Expose
    @SerializedName("currentDateTime")
    private String currentDateTime;
    @Expose
    @SerializedName("curDate")
    private String curDate;
    /**
     * As a primitive, it is sent as false when never set.
     */
    @Expose
    @SerializedName("boardingCardPrint")
    private boolean boardingCardPrint;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber;
    /**
     * The key here is tenantCode, while SendBoardHtml uses tenentCode, so the two bodies differ in
     * that key.
     */
    @Expose
    @SerializedName("tenantCode")
    private String tenantCode;
    @Expose
    @SerializedName("messageID")
    private String messageID;

    public void setApp(App app) {
        this.app = app;
    }

    public void setPaxList(List<PaxList> paxList) {
        this.paxList = paxList;
    }

    public void setCurrentDateTime(String currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public void setBoardingCardPrint(boolean boardingCardPrint) {
        this.boardingCardPrint = boardingCardPrint;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }
}
