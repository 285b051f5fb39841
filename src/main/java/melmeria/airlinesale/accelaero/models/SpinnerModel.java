/*
 * Wraps one title string for the spinner; the constructor fixes the value and getName() reads it.
 */
package melmeria.airlinesale.accelaero.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry (a title code) of the passenger title spinner.
 */
public class SpinnerModel {

    @Expose
    @SerializedName("name")
    private String name;

    public SpinnerModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
