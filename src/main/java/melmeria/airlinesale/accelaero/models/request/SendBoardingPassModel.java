/*
 * Places a SendBoard under the dataModel key for both send endpoints.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of checkIn/sendBoardingPass and checkIn/sendBoardingPassWhatsapp.
 */
public class SendBoardingPassModel {

    /**
     * The field is named datamodel, but the annotation writes the key as dataModel.
     */
    @Expose
    @SerializedName("dataModel")
    private SendBoard datamodel;

    public void setDatamodel(SendBoard datamodel) {
        this.datamodel = datamodel;
    }
}
