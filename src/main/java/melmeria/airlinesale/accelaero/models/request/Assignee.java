/*
 * Names who a selection is for with two strings, an assignType and a passengerRph. Both are sent
 * as set, and nothing here checks that passengerRph fits the chosen assignType.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Who an ancillary selection belongs to: one passenger or all passengers.
 */
public class Assignee implements Serializable {
    @Expose
    @SerializedName("assignType")
    private String assignType;
    @Expose
    @SerializedName("passengerRph")
    private String passengerRph;

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public void setPassengerRph(String passengerRph) {
        this.passengerRph = passengerRph;
    }
}
