/*
 * Describes one payment method offered by a gateway: card type and names, display and style data,
 * broker, gateway, currency and provider details, an optional Cash part and the amount. Besides
 * the fields Gson reads, it has setters for the routing fields, the amount and the card entry
 * fields. One object can therefore carry both the server's description and values filled in on the
 * client.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One card (payment method) of a gateway; the app adds a "Cash" entry.
 */
public class Cards implements Serializable {

    @Expose
    @SerializedName("cardType")
    private String cardType;
    @Expose
    @SerializedName("cardName")
    private String cardName;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    @Expose
    @SerializedName("cssClassName")
    private String cssClassName;
    /**
     * Boolean, so a missing allowedInModification is null rather than false, and unboxing it
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("allowedInModification")
    private Boolean allowedInModification;
    @Expose
    @SerializedName("brokerType")
    private String brokerType;
    @Expose
    @SerializedName("gatewayId")
    private String gatewayId;
    @Expose
    @SerializedName("currencyType")
    private String currencyType;
    @Expose
    @SerializedName("providerName")
    private String providerName;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Null unless the JSON has a cash object or setCash is called.
     */
    @Expose
    @SerializedName("cash")
    private Cash cash;
    /**
     * Kept as a String, so the amount is not parsed or rounded here, and any arithmetic needs a
     * conversion first.
     */
    @Expose
    @SerializedName("paymentAmount")
    private String paymentAmount;
    @Expose
    @SerializedName("cardNo")
    private String cardNo;
    @Expose
    @SerializedName("cardCvv")
    private String cardCvv;
    @Expose
    @SerializedName("cardHoldersName")
    private String cardHoldersName;
    @Expose
    @SerializedName("expiryDate")
    private String expiryDate;

    /**
     * This public no-arg constructor lets code build an entry from scratch and fill it through the
     * setters, alongside the instances Gson creates.
     */
    public Cards() {
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Overwrites the server's displayName on this instance only; other Cards built from the same
     * response are untouched.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCssClassName() {
        return cssClassName;
    }

    public Boolean getAllowedInModification() {
        return allowedInModification;
    }

    public String getBrokerType() {
        return brokerType;
    }

    public void setBrokerType(String brokerType) {
        this.brokerType = brokerType;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Cash getCash() {
        return cash;
    }

    public void setCash(Cash cash) {
        this.cash = cash;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardCvv() {
        return cardCvv;
    }

    public String getCardHoldersName() {
        return cardHoldersName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * These four setters store the values as given; no length or format check happens in this
     * class.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardCvv(String cardCvv) {
        this.cardCvv = cardCvv;
    }

    public void setCardHoldersName(String cardHoldersName) {
        this.cardHoldersName = cardHoldersName;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
