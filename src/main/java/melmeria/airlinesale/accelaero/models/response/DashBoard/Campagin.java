/*
 * Holds one campaign's image address and link as plain strings read by Gson; neither is checked to
 * be a valid URL.
 */
package melmeria.airlinesale.accelaero.models.response.DashBoard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One home screen campaign: image URL and link.
 */
public class Campagin {

    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("link")
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
