/*
 * Stores an airline accounting code and a form and serial number as two strings fixed at
 * construction and written under their SerializedName keys; both are Strings, so passing them in
 * reverse order still compiles.
 */
package melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Ticket identification used when searching for a passenger.
 */
public class TicketingInfo {

    @Expose
    @SerializedName("airlineAccountingCode")
    private String airlineAccountingCode;
    @Expose
    @SerializedName("formAndSerialNumber")
    private String formAndSerialNumber;

    public TicketingInfo(String airlineAccountingCode, String formAndSerialNumber) {
        this.airlineAccountingCode = airlineAccountingCode;
        this.formAndSerialNumber = formAndSerialNumber;
    }
}
