/*
 * Describes one card and its amount for the payment request as ten fields, each filled through its
 * own setter. The number, CVV and expiry are kept as strings, so leading zeros are kept and no
 * numeric overflow can occur. Gson writes every field that is non-null.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Card sent with a payment gateway in a payment request.
 */
public class GetCards {
    @Expose
    @SerializedName("cardType")
    private String cardType;
    /**
     * Boxed Double, not double: when left null the key is omitted under Gson defaults, unlike the
     * primitive amounts in FinalSummary, which are always sent.
     */
    @Expose
    @SerializedName("paymentAmount")
    private Double paymentAmount;
    /**
     * Boxed Boolean, so it has three states. Null omits the key under Gson defaults, and only an
     * explicit true or false is sent.
     */
    @Expose
    @SerializedName("allowedInModification")
    private Boolean allowedInModification;
    @Expose
    @SerializedName("cardName")
    private String cardName;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    @Expose
    @SerializedName("cssClassName")
    private String cssClassName;
    @Expose
    @SerializedName("cardCvv")
    private String cardCvv;
    @Expose
    @SerializedName("cardHoldersName")
    private String cardHoldersName;
    @Expose
    @SerializedName("cardNo")
    private String cardNo;
    @Expose
    @SerializedName("expiryDate")
    private String expiryDate;

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setAllowedInModification(Boolean allowedInModification) {
        this.allowedInModification = allowedInModification;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCssClassName(String cssClassName) {
        this.cssClassName = cssClassName;
    }

    public void setCardCvv(String cardCvv) {
        this.cardCvv = cardCvv;
    }

    public void setCardHoldersName(String cardHoldersName) {
        this.cardHoldersName = cardHoldersName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
