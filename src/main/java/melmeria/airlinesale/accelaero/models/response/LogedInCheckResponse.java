/*
 * Envelope of the logged-in check: the data block goes to LogedInCheckData, and messages sits
 * beside it at the top level rather than inside a Message block.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of profile/checkLogged.
 */
public class LogedInCheckResponse {

    @Expose
    @SerializedName("data")
    private LogedInCheckData data;
    @Expose
    @SerializedName("messages")
    private List<String> messages;

    public LogedInCheckData getData() {
        return data;
    }

    public List<String> getMessages() {
        return messages;
    }

    // Callers pass this to NetworkError.getErrorMessageUserDescription, which parses JSON.
    @Override
    public String toString() {
        // A plain Gson instance ignores @Expose and writes only the non-null fields.
        return new Gson().toJson(this);
    }
}
