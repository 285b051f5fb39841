/*
 * Models the campaigns reply as a status message and a data block, both filled by Gson from JSON.
 * The two parts are independent, so a reply that has a message but no data key leaves getData
 * returning null.
 */
package melmeria.airlinesale.accelaero.models.response.DashBoard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the home screen campaigns call.
 */
public class CampaingsResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private CampaingsResponseData data;

    public Message getMessage() {
        return message;
    }

    public CampaingsResponseData getData() {
        return data;
    }

    /**
     * Message part of the response; code "200" means success.
     */
    public static class Message {

        @Expose
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }
}
