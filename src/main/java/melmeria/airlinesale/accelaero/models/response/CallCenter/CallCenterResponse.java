/*
 * Parses the call centre list reply into CallCenter entries, each holding a country and a phone
 * number string as sent.
 */
package melmeria.airlinesale.accelaero.models.response.CallCenter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the call centre list call: one entry per country with its phone number.
 */
public class CallCenterResponse {

    /**
     * Null if the reply has no "data" key. The list keeps the server's order, and nothing here
     * sorts it or looks entries up by country.
     */
    @Expose
    @SerializedName("data")
    private List<CallCenter> data;

    public List<CallCenter> getData() {
        return data;
    }

    public static class CallCenter {

        @Expose
        @SerializedName("country")
        private String country;
        @Expose
        @SerializedName("phoneNumber")
        private String phoneNumber;

        public String getCountry() {
            return country;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
