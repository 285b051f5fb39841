/*
 * Wraps a SendEmail payload under the single dataModel key, so Gson writes the outer object of the
 * request body.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of booking/itineraryToEmail.
 */
public class SendEmailRequest {

    @Expose
    @SerializedName("dataModel")
    private SendEmail dataModel;

    /**
     * The payload is attached after construction and stays null until this runs; Gson leaves out
     * null fields unless serializeNulls is enabled.
     */
    public void setDataModel(SendEmail dataModel) {
        this.dataModel = dataModel;
    }
}
