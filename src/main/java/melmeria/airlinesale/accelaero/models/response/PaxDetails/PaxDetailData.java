/*
 * Carries the passenger form setup from the server: a success flag, a transactionId, the
 * PaxDetailsConfig for each field, the age cut-offs in PaxCutOffYears and any errors. Every member
 * is an object type, so each one is null when its key is missing.
 */
package melmeria.airlinesale.accelaero.models.response.PaxDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Passenger form configuration and age cut-offs.
 */
public class PaxDetailData {

    /**
     * Boolean rather than boolean, so an absent success gives null, and unboxing it in a condition
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("paxDetailsConfig")
    private PaxDetailsConfig paxDetailsConfig;
    @Expose
    @SerializedName("paxCutOffYears")
    private PaxCutOffYears paxCutOffYears;
    @Expose
    @SerializedName("errors")
    private List<String> errors;

    public Boolean getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public PaxDetailsConfig getPaxDetailsConfig() {
        return paxDetailsConfig;
    }

    public PaxCutOffYears getPaxCutOffYears() {
        return paxCutOffYears;
    }

    public List<String> getErrors() {
        return errors;
    }

    /**
     * Age limits in years per passenger type.
     */
    public static class PaxCutOffYears {

        /**
         * Each cut-off is an Integer and stays null if the server omits it, so every value needs a
         * null check before any arithmetic.
         */
        @Expose
        @SerializedName("adultAgeCutOverYears")
        private Integer adultAgeCutOverYears;
        @Expose
        @SerializedName("childAgeCutOverYears")
        private Integer childAgeCutOverYears;
        @Expose
        @SerializedName("infantAgeCutOverYears")
        private Integer infantAgeCutOverYears;

        public Integer getAdultAgeCutOverYears() {
            return adultAgeCutOverYears;
        }

        public Integer getChildAgeCutOverYears() {
            return childAgeCutOverYears;
        }

        public Integer getInfantAgeCutOverYears() {
            return infantAgeCutOverYears;
        }
    }
}
