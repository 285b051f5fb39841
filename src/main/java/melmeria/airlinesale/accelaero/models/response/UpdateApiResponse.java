/*
 * Reads only the data object of the travel document update reply, and Gson drops any other
 * top-level keys. Its errors field reuses the check-in EnhancementErrors type.
 */
package melmeria.airlinesale.accelaero.models.response;

import melmeria.airlinesale.accelaero.models.response.CheckInPnr.EnhancementErrors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of checkIn/updateApiInfo: an empty error list means the document was stored.
 */
public class UpdateApiResponse {

    /**
     * Both data and its errors stay null when absent, so check them before reading errors.
     */
    @Expose
    @SerializedName("data")
    private UpdateApiData data;

    public UpdateApiData getData() {
        return data;
    }

    /**
     * Errors reported by the update.
     */
    public static class UpdateApiData {
        @Expose
        @SerializedName("errors")
        private EnhancementErrors errors;

        public EnhancementErrors getErrors() {
            return errors;
        }
    }
}
