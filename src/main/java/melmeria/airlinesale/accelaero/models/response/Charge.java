/*
 * Holds an ancillary item's charge as Gson reads it: a Double amount, null when absent, and a
 * chargeBasis string kept as sent with no parsing here.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Charge of an ancillary item and the passengers it applies to.
 */
public class Charge implements Serializable {

    @Expose
    @SerializedName("amount")
    private Double amount;
    @Expose
    @SerializedName("chargeBasis")
    private String chargeBasis;

    public Double getAmount() {
        return amount;
    }

    public String getChargeBasis() {
        return chargeBasis;
    }
}
