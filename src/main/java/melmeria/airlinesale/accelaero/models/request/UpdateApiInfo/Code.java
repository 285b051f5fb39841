/*
 * Immutable pair of a code value and the codeType naming its code set; Codes groups several of
 * these so one country can be sent in more than one code form.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A code and the code set it belongs to (e.g. ALPHA_2).
 */
public class Code {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("codeType")
    private String codeType;

    public Code(String code, String codeType) {
        this.code = code;
        this.codeType = codeType;
    }
}
