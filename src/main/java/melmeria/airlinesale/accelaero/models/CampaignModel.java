/*
 * A plain holder built through its constructor or by Gson. index is stored and serialised but has
 * no getter, so only image and link can be read back.
 */
package melmeria.airlinesale.accelaero.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of the home campaign carousel: its position, image URL and link.
 */
public class CampaignModel {

    @Expose
    @SerializedName("index")
    private int index;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("link")
    private String link;

    /**
     * There are no setters, so the values are fixed at construction.
     */
    public CampaignModel(int index, String image, String link) {
        this.index = index;
        this.image = image;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
