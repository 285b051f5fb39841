/*
 * Wraps a single string read from freeServicesContent. It is the value type of the FreeTemplateDTO
 * map and is Serializable along with it.
 */
package melmeria.airlinesale.accelaero.models.response.serachflight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Free-services text of a fare class in one language.
 */
public class FreeTranslationDescription implements Serializable {

    @Expose
    @SerializedName("freeServicesContent")
    private String freeServicesContent;

    public String getFreeServicesContent() {
        return freeServicesContent;
    }
}
