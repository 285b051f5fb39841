/*
 * Gson maps the ancillary-defaults reply onto a message/data envelope, where message carries the
 * status code, title and description and data carries the ExtraDefData payload. Fields are filled
 * by reflection and only read through getters, so nothing changes an instance after parsing, and
 * toString turns the whole object back into JSON.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of ancillaries/defaults.
 */
public class ExtraDefaultData implements Serializable {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private ExtraDefData data;

    public Message getMessage() {
        return message;
    }

    public ExtraDefData getData() {
        return data;
    }

    // Callers hand toString() to NetworkError as the JSON error body.
    @Override
    public String toString() {
        // A fresh default Gson ignores @Expose and skips null fields, so any block missing from
        // the reply also drops out of the error body.
        return new Gson().toJson(this);
    }

    /**
     * Status block of the response envelope: code "200" on success, title and description for
     * messages.
     */
    public static class Message implements Serializable {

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
