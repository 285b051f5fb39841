/*
 * Wraps a passenger's DocumentInfo travel documents under the documentInfo key; the constructor
 * keeps the caller's list reference, and no setter can replace it later.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * API (travel document) info of a passenger sent with checkIn/updateApiInfo, as
 * PassengerInfoList.aPIInfo entries.
 */
public class APIInfoList {

    @Expose
    @SerializedName("documentInfo")
    private List<DocumentInfo> documentInfo;

    public APIInfoList(List<DocumentInfo> documentInfo) {
        this.documentInfo = documentInfo;
    }
}
