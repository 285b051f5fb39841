/*
 * Holds one bundle service line for display. The two-argument constructor leaves className null
 * and paidService false, and only freeService and description can be read back.
 */
package melmeria.airlinesale.accelaero.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One service line of a fare bundle, marked as included (free) or chargeable.
 */
public class FareDetail {

    @Expose
    @SerializedName("freeService")
    private boolean freeService;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("className")
    private String className;
    /**
     * Kept separate from freeService, so a line can be neither free nor paid; no getter reads it.
     */
    @Expose
    @SerializedName("paidService")
    private boolean paidService;

    public FareDetail(boolean freeService, String description) {
        this.freeService = freeService;
        this.description = description;
    }

    public FareDetail(boolean freeService, String description, String className, boolean paidService) {
        this.freeService = freeService;
        this.description = description;
        this.className = className;
        this.paidService = paidService;
    }

    public boolean isFreeService() {
        return freeService;
    }

    public String getDescription() {
        return description;
    }
}
