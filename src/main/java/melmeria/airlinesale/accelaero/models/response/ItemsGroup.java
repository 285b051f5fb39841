/*
 * Gson maps a typed group of Item offers, and setType and setItems let callers build or replace a
 * group. getItems returns the held list itself, so changes to it alter the group.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Group of items offered in an available unit.
 */
public class ItemsGroup implements Serializable {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("items")
    private ArrayList<Item> items;

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }
}
