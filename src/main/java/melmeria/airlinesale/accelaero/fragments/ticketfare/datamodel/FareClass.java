/*
 * Extends the search FareClass with a soldOut flag that Gson fills from the response field of that
 * name; isSoldOut() reads it and returns false when the field is absent.
 */
package melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The search FareClass as used by the fare screens, plus the sold-out state of a fare row.
 */
public class FareClass extends melmeria.airlinesale.accelaero.models.response.serachflight.FareClass {

    @Expose
    @SerializedName("soldOut")
    private boolean soldOut;

    protected FareClass(Parcel in) {
        super(in);
    }

    public boolean isSoldOut() {
        return soldOut;
    }
}
