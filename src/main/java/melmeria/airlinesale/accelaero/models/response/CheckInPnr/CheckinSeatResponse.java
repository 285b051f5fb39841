/*
 * Wraps the seat-map call, with a message carrying a status code and the seat-map payload as
 * DetailSeatResponse.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of checkIn/displaySeatMap.
 */
public class CheckinSeatResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private DetailSeatResponse data;

    public Message getMessage() {
        return message;
    }

    public DetailSeatResponse getData() {
        return data;
    }

    /**
     * Message part of the response; code "200" means success.
     */
    public static class Message {

        /**
         * Kept as a String, so a check must compare text, for example "200".equals(code), which
         * also handles a null code.
         */
        @Expose
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }
}
