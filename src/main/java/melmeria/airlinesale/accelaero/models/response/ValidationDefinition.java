/*
 * Holds one ancillary validation rule: its id, its message text, and a map of type
 * RowSeatPassengetCountMap.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Ancillary validation rule (e.g. seat-row infant limit), keyed by its rule validation id.
 */
public class ValidationDefinition implements Serializable {

    @Expose
    @SerializedName("ruleValidationId")
    private Integer ruleValidationId;
    @Expose
    @SerializedName("ruleMessage")
    private String ruleMessage;
    @Expose
    @SerializedName("rowSeatPassengetCountMap")
    private RowSeatPassengetCountMap rowSeatPassengetCountMap;

    public Integer getRuleValidationId() {
        return ruleValidationId;
    }

    public String getRuleMessage() {
        return ruleMessage;
    }

    public RowSeatPassengetCountMap getRowSeatPassengetCountMap() {
        return rowSeatPassengetCountMap;
    }

    /**
     * Returns the same Integer as getRuleValidationId, so a lookup by key uses the rule id. It is
     * null when ruleValidationId is missing, and unboxing it to int would then throw a
     * NullPointerException.
     */
    public Integer getKey() {
        return ruleValidationId;
    }
}
