/*
 * Gson maps one flexibility entry and keeps only its segmentCode, dropping any other member of the
 * reply.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Flexibility held by a booked segment.
 */
public class FlexiInfoList implements Serializable {

    @Expose
    @SerializedName("segmentCode")
    private String segmentCode;

    public String getSegmentCode() {
        return segmentCode;
    }
}
