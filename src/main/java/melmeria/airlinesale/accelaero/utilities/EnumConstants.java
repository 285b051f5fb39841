/*
 * Enums that select the app configuration and tell screens and adapters which ancillary type, trip
 * direction or opening context they are handling.
 */
package melmeria.airlinesale.accelaero.utilities;

public class EnumConstants {

    /**
     * The airline configuration the app is built for.
     */
    public enum AppConfiguration {
        AIR_ARABIA
    }

    public enum AncillariesDisplayRequestType {
        INSURANCE, SEAT, MEAL, BAGGAGE, AIRPORT_SERVICE, PASSENGER_SERVICE, FLEXIBILITY
    }

    public enum BaggageAdapterRequestType {
        DEPARTURE_TYPE, RETURN_TYPE
    }

    public enum SummaryFragmentOpenIntentType {
        PASSENGER, FINAL_EDIT_ANCILLARY
    }

    public enum AncillarySelectionFragmentOpenFrom {
        FINAL_EDIT_ANCILLARY
    }
}
