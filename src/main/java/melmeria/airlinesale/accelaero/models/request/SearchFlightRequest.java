/*
 * Wraps a SearchRequest under the dataModel key so the search can be sent as one body and passed
 * between screens through Java serialization, which requires SearchRequest and everything it holds
 * to be Serializable.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Flight search request; passed between the search screens under BOOKING_REQUEST.
 */
public class SearchFlightRequest implements Serializable {

    @Expose
    @SerializedName("dataModel")
    private SearchRequest dataModel;

    public SearchRequest getDataModel() {
        return dataModel;
    }

    public void setDataModel(SearchRequest dataModel) {
        this.dataModel = dataModel;
    }
}
