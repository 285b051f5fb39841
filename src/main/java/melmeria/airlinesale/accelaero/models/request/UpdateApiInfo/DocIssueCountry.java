/*
 * Immutable issuing country of a travel document: a Codes group with the country's code forms,
 * plus its display name.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Issuing country of a travel document.
 */
public class DocIssueCountry {

    @Expose
    @SerializedName("codes")
    private Codes codes;
    @Expose
    @SerializedName("name")
    private String name;

    public DocIssueCountry(Codes codes, String name) {
        this.codes = codes;
        this.name = name;
    }
}
