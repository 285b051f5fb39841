/*
 * Describes one chosen gateway for Gson to serialize. It bundles the gateway id, two display
 * flags, a card component result reused from the response model package, and the list of cards.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponse;

import java.util.List;

/**
 * Gateway chosen for a payment, with the card that is paid with.
 */
public class PaymentGateway {

    /**
     * gatewayId is an Integer, so an unset id is null and is dropped under Gson's default
     * settings. The two boolean flags are always written, as false when they were never set.
     */
    @Expose
    @SerializedName("gatewayId")
    private Integer gatewayId;
    @Expose
    @SerializedName("viewPaymentInIframe")
    private boolean viewPaymentInIframe;
    @Expose
    @SerializedName("switchToExternalUrl")
    private boolean switchToExternalUrl;
    @Expose
    @SerializedName("adyenCardComponentResponse")
    private AdyenCardComponentResponse adyenCardComponentResponse;
    @Expose
    @SerializedName("cards")
    private List<GetCards> cards;

    public void setGatewayId(Integer gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setViewPaymentInIframe(boolean viewPaymentInIframe) {
        this.viewPaymentInIframe = viewPaymentInIframe;
    }

    public void setSwitchToExternalUrl(boolean switchToExternalUrl) {
        this.switchToExternalUrl = switchToExternalUrl;
    }

    public void setAdyenCardComponentResponse(AdyenCardComponentResponse adyenCardComponentResponse) {
        this.adyenCardComponentResponse = adyenCardComponentResponse;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in the serialized
     * body.
     */
    public void setCards(List<GetCards> cards) {
        this.cards = cards;
    }
}
