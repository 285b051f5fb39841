/*
 * Gson unwraps the editable-ancillary summary reply through its data member into a list of
 * AncillarySummeryList entries, one per ancillary type.
 */
package melmeria.airlinesale.accelaero.models.response.ExtraVisibilitySummary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the editable ancillary summary call.
 */
public class ExtraVisibilityResponseSummary {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The ancillary summary list.
     */
    public static class Data {

        @Expose
        @SerializedName("ancillarySummeryList")
        private List<AncillarySummeryList> ancillarySummeryList;

        /**
         * Returns the parsed list as is, which is null when the reply omits the member.
         */
        public List<AncillarySummeryList> getAncillarySummeryList() {
            return ancillarySummeryList;
        }
    }
}
