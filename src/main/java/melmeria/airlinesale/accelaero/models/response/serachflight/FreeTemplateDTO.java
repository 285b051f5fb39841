/*
 * Gson builds translationTemplates as a map keyed by the JSON object's property names and parses
 * each value into a FreeTranslationDescription.
 */
package melmeria.airlinesale.accelaero.models.response.serachflight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Free-services template of a fare class: default content and translations keyed by language code.
 */
public class FreeTemplateDTO implements Serializable {

    @Expose
    @SerializedName("defaultFreeServicesContent")
    private String defaultFreeServicesContent;
    /**
     * get returns null for a language without an entry, and the map itself is null when the key is
     * absent.
     */
    @Expose
    @SerializedName("translationTemplates")
    private Map<String, FreeTranslationDescription> translationTemplates;

    public String getDefaultFreeServicesContent() {
        return defaultFreeServicesContent;
    }

    public Map<String, FreeTranslationDescription> getTranslationTemplates() {
        return translationTemplates;
    }
}
