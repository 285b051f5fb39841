/*
 * Describes one ancillary item chosen for a scope: its IDs, whether a bundle serves it, free-form
 * input, quantity, price and flexi details. Optional values use boxed types, so values never set
 * stay null and Gson omits their keys by default. The primitive selected flag is always written.
 * Every field has only a setter.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One selected ancillary item in an ancillary request.
 */
public class SelectedItem implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("offerItemId")
    private String offerItemId;
    @Expose
    @SerializedName("optionServedFromBundle")
    private Boolean optionServedFromBundle;
    /**
     * Declared as Object, so Gson writes whatever value is set according to its runtime type, and
     * the JSON shape depends on the caller. For Java serialization the value must also be
     * serializable.
     */
    @Expose
    @SerializedName("input")
    private Object input;
    @Expose
    @SerializedName("quantity")
    private Integer quantity;
    @Expose
    @SerializedName("price")
    private Double price;
    @Expose
    @SerializedName("flexiId")
    private String flexiId;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * When unset this is false, and it is still sent.
     */
    @Expose
    @SerializedName("selected")
    private boolean selected;
    @Expose
    @SerializedName("flexiOptionName")
    private String flexiOptionName;
    /**
     * Handled the same way as input: its JSON shape follows the runtime type of the value set.
     */
    @Expose
    @SerializedName("flexiOptions")
    private Object flexiOptions;

    public void setId(String id) {
        this.id = id;
    }

    public void setOfferItemId(String offerItemId) {
        this.offerItemId = offerItemId;
    }

    public void setOptionServedFromBundle(Boolean optionServedFromBundle) {
        this.optionServedFromBundle = optionServedFromBundle;
    }

    public void setInput(Object input) {
        this.input = input;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setFlexiId(String flexiId) {
        this.flexiId = flexiId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFlexiOptionName(String flexiOptionName) {
        this.flexiOptionName = flexiOptionName;
    }

    public void setFlexiOptions(Object flexiOptions) {
        this.flexiOptions = flexiOptions;
    }
}
