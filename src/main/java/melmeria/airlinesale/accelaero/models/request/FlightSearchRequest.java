/*
 * Unlike the payloads that hold app inside dataModel, this request keeps app at the top level next
 * to dataModel. The flight number and date sit one level down in the nested DataModel, which is
 * filled through setters.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the flight status call by flight number (flightStatus): the app's details and the flight
 * number with its departure date (yyyy-MM-dd, local at the origin).
 */
public class FlightSearchRequest {

    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("dataModel")
    private DataModel dataModel;

    public void setApp(App app) {
        this.app = app;
    }

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * A static nested class, so it needs no outer instance and can be built and filled before
     * being passed to setDataModel.
     */
    public static class DataModel {
        @Expose
        @SerializedName("flightNumber")
        private String flightNumber;
        @Expose
        @SerializedName("departureDate")
        private String departureDate;

        public void setFlightNumber(String flightNumber) {
            this.flightNumber = flightNumber;
        }

        /**
         * The date is stored and sent as a plain string with no parsing or format check in this
         * class.
         */
        public void setDepartureDate(String departureDate) {
            this.departureDate = departureDate;
        }
    }
}
