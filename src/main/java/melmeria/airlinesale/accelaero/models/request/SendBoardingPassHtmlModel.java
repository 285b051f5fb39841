/*
 * Places a SendBoardHtml under the dataModel key to form the sendBoardingPassHtml body; without
 * setDataModel, Gson writes an empty object.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of checkIn/sendBoardingPassHtml.
 */
public class SendBoardingPassHtmlModel {

    @Expose
    @SerializedName("dataModel")
    private SendBoardHtml dataModel;

    public void setDataModel(SendBoardHtml dataModel) {
        this.dataModel = dataModel;
    }
}
