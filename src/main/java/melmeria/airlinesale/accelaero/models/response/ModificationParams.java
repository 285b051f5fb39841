/*
 * Holds the server's answer on which parts of a loaded booking may be changed: one list for the
 * segments and two nested flag objects for the reservation and the contact. Gson fills the private
 * fields by reflection from the keys named in @SerializedName, so there are no setters. Each part
 * is null when its key is missing.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * What may be changed in a loaded booking: reservation, contact and each segment.
 */
public class ModificationParams implements Serializable {

    @Expose
    @SerializedName("segmentModificationParams")
    private List<SegmentModificationParam> segmentModificationParams;
    @Expose
    @SerializedName("reservationModificationParams")
    private ReservationModificationParams reservationModificationParams;
    @Expose
    @SerializedName("contactModificationParams")
    private ContactModificationParams contactModificationParams;

    /**
     * Null when the JSON has no segmentModificationParams key, and empty when the server sends an
     * empty array, so callers must tell the two apart before iterating.
     */
    public List<SegmentModificationParam> getSegmentModificationParams() {
        return segmentModificationParams;
    }

    public ReservationModificationParams getReservationModificationParams() {
        return reservationModificationParams;
    }

    public ContactModificationParams getContactModificationParams() {
        return contactModificationParams;
    }

    /**
     * Whether the reservation may be modified or cancelled.
     */
    public static class ReservationModificationParams implements Serializable {

        /**
         * Primitive booleans default to false when the key is absent, so a response that omits
         * modifiable or cancellable reads as not allowed.
         */
        @Expose
        @SerializedName("modifiable")
        private boolean modifiable;
        @Expose
        @SerializedName("cancellable")
        private boolean cancellable;

        public boolean getModifiable() {
            return modifiable;
        }

        public boolean getCancellable() {
            return cancellable;
        }
    }

    /**
     * Whether the contact details may be changed.
     */
    public static class ContactModificationParams implements Serializable {

        @Expose
        @SerializedName("contactModifiable")
        private boolean contactModifiable;

        public boolean isContactModifiable() {
            return contactModifiable;
        }
    }
}
