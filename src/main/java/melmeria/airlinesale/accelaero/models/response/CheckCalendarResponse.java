/*
 * Parses the calendar flight check reply into a Message status block and a
 * CheckCalendarResponseData payload. Both are Serializable, so the whole reply can be put into an
 * Intent or Bundle as one extra.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of booking/checkCalendarFlights; its data goes to the flight and fare screens.
 */
public class CheckCalendarResponse implements Serializable {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private CheckCalendarResponseData data;

    public Message getMessage() {
        return message;
    }

    public CheckCalendarResponseData getData() {
        return data;
    }

    /**
     * Status block of the response envelope: code "200" on success, title and description for
     * messages.
     */
    public static class Message implements Serializable {

        /**
         * Kept as a String, so the success check compares text such as "200" rather than a number.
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
