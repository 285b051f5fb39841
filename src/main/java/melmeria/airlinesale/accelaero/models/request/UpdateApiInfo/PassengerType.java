/*
 * Immutable passenger type of an update entry: a code with its codeContext and uri, plus quantity
 * and age.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Passenger type of a seat update passenger.
 */
public class PassengerType {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("codeContext")
    private String codeContext;
    @Expose
    @SerializedName("uri")
    private String uri;
    /**
     * quantity and age are Strings, so numbers must be turned into text by the caller, and nothing
     * checks their range.
     */
    @Expose
    @SerializedName("quantity")
    private String quantity;
    @Expose
    @SerializedName("age")
    private String age;

    /**
     * Five positional Strings; quantity and age come last and are adjacent, so reversing them is
     * not caught at compile time.
     */
    public PassengerType(String code, String codeContext, String uri, String quantity, String age) {
        this.code = code;
        this.codeContext = codeContext;
        this.uri = uri;
        this.quantity = quantity;
        this.age = age;
    }
}
