/*
 * Groups the per-carrier parameter lists that Gson reads from the commonParamsForAllCarries block,
 * one List<CommonParamCarrier> per carrier code. The code appears only as the suffix of the JSON
 * key and the getter name. No getter looks a list up by code, so a caller picks a carrier's list
 * by calling the matching getter.
 */
package melmeria.airlinesale.accelaero.models.response.AppDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Common parameters of each carrier.
 */
public class CommonParamsForAllCarries implements Serializable {

    /**
     * A carrier missing from the JSON leaves its list null. A new carrier code needs its own
     * field, key and getter here.
     */
    @Expose
    @SerializedName("commonParams9P")
    private List<CommonParamCarrier> commonParams9P;
    @Expose
    @SerializedName("commonParamsG9")
    private List<CommonParamCarrier> commonParamsG9;
    @Expose
    @SerializedName("commonParams3O")
    private List<CommonParamCarrier> commonParams3O;
    @Expose
    @SerializedName("commonParamsE5")
    private List<CommonParamCarrier> commonParamsE5;
    @Expose
    @SerializedName("commonParams3L")
    private List<CommonParamCarrier> commonParams3L;

    public List<CommonParamCarrier> getCommonParams9P() {
        return commonParams9P;
    }

    public List<CommonParamCarrier> getCommonParamsG9() {
        return commonParamsG9;
    }

    public List<CommonParamCarrier> getCommonParams3O() {
        return commonParams3O;
    }

    public List<CommonParamCarrier> getCommonParamsE5() {
        return commonParamsE5;
    }

    public List<CommonParamCarrier> getCommonParams3L() {
        return commonParams3L;
    }
}
