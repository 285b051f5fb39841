/*
 * Follows the same layout as FlightSearchRequest, with app at the top level beside dataModel. The
 * nested DataModel here holds a route instead of a flight number. Because both classes name their
 * nested type DataModel, callers must import or qualify the one they mean.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the flight status call by route (flightStatus): the app's details, origin and destination
 * (airport or city codes) and the departure date (yyyy-MM-dd, local at the origin).
 */
public class FlightSearchRouteRequest {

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
     * Static nested holder for the route fields; each is set separately, and an unset one is
     * omitted from the JSON under Gson defaults.
     */
    public static class DataModel {
        @Expose
        @SerializedName("origin")
        private String origin;
        @Expose
        @SerializedName("destination")
        private String destination;
        @Expose
        @SerializedName("departureDate")
        private String departureDate;

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        /**
         * Kept as a raw string; nothing here checks its format.
         */
        public void setDepartureDate(String departureDate) {
            this.departureDate = departureDate;
        }
    }
}
