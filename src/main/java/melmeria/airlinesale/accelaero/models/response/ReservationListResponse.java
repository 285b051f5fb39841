/*
 * Wraps the reservation list response. A message carries only a code, and the data holds the
 * customer's reservations plus messages and errors. Gson fills all of it, and callers read it
 * through getters.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of profile/reservationList.
 */
public class ReservationListResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private ReservationListData data;

    public Message getMessage() {
        return message;
    }

    public ReservationListData getData() {
        return data;
    }

    /**
     * Status block of the response envelope.
     */
    public static class Message {

        /**
         * Kept as text, so callers compare it as a string.
         */
        @Expose
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }

    /**
     * Reservations of the logged-in customer, with messages and errors.
     */
    public static class ReservationListData {

        /**
         * Declared as an ArrayList rather than a List, so Gson creates an ArrayList, and callers
         * can hand it straight to APIs that need one. It is null when the key is absent.
         */
        @Expose
        @SerializedName("reservationDetails")
        private ArrayList<MyReservationList> reservationDetails;
        @Expose
        @SerializedName("messages")
        private List<String> messages;
        @Expose
        @SerializedName("errors")
        private List<String> errors;

        public ArrayList<MyReservationList> getReservationDetails() {
            return reservationDetails;
        }

        public List<String> getMessages() {
            return messages;
        }

        public List<String> getErrors() {
            return errors;
        }
    }
}
