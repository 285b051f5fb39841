/*
 * Splits the response into a status envelope and a data part. getMessage gives the code, title and
 * description, and getData gives the AncillaryPriceResp with the success flag, transaction id and
 * lists. Both are filled by Gson and are null when their key is missing.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the ancillary price calls; also kept in a Bundle and in preferences.
 */
public class AncillaryPriceResponse implements Serializable {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private AncillaryPriceResp data;

    public Message getMessage() {
        return message;
    }

    public AncillaryPriceResp getData() {
        return data;
    }

    /**
     * Status block of the response envelope: code "200" on success, title and description for
     * messages.
     */
    public static class Message implements Serializable {

        /**
         * The code is a String, so compare it with equals rather than ==.
         */
        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("description")
        private String description;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
