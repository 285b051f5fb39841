// Local stand-in for the airline's flight status service.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * POST {@code flightStatus}: the status of the flights of one day, answered from the weekly schedule
 * (flight-schedule.json). The body names either a flight ({@code dataModel.flightNumber}) or a route
 * ({@code dataModel.origin}, {@code dataModel.destination}, airport or city codes), and the day
 * ({@code dataModel.departureDate}, {@code yyyy-MM-dd}, local at the origin).
 * <p>
 * Each flight found is answered with its scheduled and estimated departure and arrival (local times
 * {@code yyyy-MM-dd'T'HH:mm:ss}; the schedule knows no delays, so the estimate is the schedule) and a
 * status from the clock: Scheduled until boarding starts ({@link #BOARDING_MINUTES} before departure),
 * Boarding until departure, Departed until arrival, then Landed.
 */
final class FlightStatusApi {

    static final long BOARDING_MINUTES = 40;

    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final BackendData data;

    FlightStatusApi(BackendData data) {
        this.data = data;
    }

    Reply flightStatus(Request request) {
        JsonObject body = request.json();
        String flightNumber = Request.text(body, "dataModel.flightNumber");
        String origin = Request.text(body, "dataModel.origin");
        String destination = Request.text(body, "dataModel.destination");
        String dateText = Request.text(body, "dataModel.departureDate");

        JsonArray flights = new JsonArray();
        JsonArray errors = new JsonArray();
        LocalDate date = null;
        try {
            date = dateText == null ? null : LocalDate.parse(dateText.substring(0, Math.min(10, dateText.length())));
        } catch (DateTimeParseException e) {
            errors.add("The date " + dateText + " is not valid.");
        }
        boolean byFlight = flightNumber != null && !flightNumber.trim().isEmpty();
        if (date == null && errors.size() == 0) {
            errors.add("Choose a date.");
        } else if (!byFlight && (empty(origin) || empty(destination))) {
            errors.add("Enter a flight number, or where from and where to.");
        }
        if (errors.size() == 0) {
            Instant now = Instant.now();
            for (JsonElement element : data.schedule.getAsJsonArray("flights")) {
                JsonObject flight = element.getAsJsonObject();
                boolean wanted = byFlight
                        ? flight.get("flightNumber").getAsString().equalsIgnoreCase(flightNumber.trim())
                        : data.matches(flight.get("origin").getAsString(), origin.trim())
                                && data.matches(flight.get("destination").getAsString(), destination.trim());
                if (wanted && flight.get("days").getAsString().contains(String.valueOf(date.getDayOfWeek().getValue()))) {
                    flights.add(status(flight, date, now));
                }
            }
            if (flights.size() == 0) {
                errors.add(byFlight
                        ? "Flight " + flightNumber.trim().toUpperCase() + " does not fly on " + date + "."
                        : "There are no flights from " + origin.trim().toUpperCase() + " to "
                                + destination.trim().toUpperCase() + " on " + date + ".");
            }
        }

        JsonObject answerData = new JsonObject();
        answerData.addProperty("success", errors.size() == 0);
        answerData.add("errors", errors);
        answerData.add("flights", flights);
        JsonObject answer = new JsonObject();
        answer.add("data", answerData);
        return Reply.json(answer);
    }

    /** The flight's departure on the day with its times and the status the clock gives. */
    private JsonObject status(JsonObject flight, LocalDate date, Instant now) {
        String origin = flight.get("origin").getAsString();
        String destination = flight.get("destination").getAsString();
        ZonedDateTime departure = ZonedDateTime.of(date, LocalTime.parse(flight.get("departure").getAsString()), data.zone(origin));
        String[] duration = flight.get("duration").getAsString().split(":");
        ZonedDateTime arrival = departure
                .plusMinutes(Integer.parseInt(duration[0]) * 60L + Integer.parseInt(duration[1]))
                .withZoneSameInstant(data.zone(destination));
        String status;
        if (now.isBefore(departure.minus(Duration.ofMinutes(BOARDING_MINUTES)).toInstant())) {
            status = "Scheduled";
        } else if (now.isBefore(departure.toInstant())) {
            status = "Boarding";
        } else if (now.isBefore(arrival.toInstant())) {
            status = "Departed";
        } else {
            status = "Landed";
        }
        JsonObject answer = new JsonObject();
        answer.add("flightNumber", flight.get("flightNumber"));
        answer.addProperty("origin", origin);
        answer.addProperty("destination", destination);
        answer.addProperty("departureDate", date.toString());
        answer.addProperty("scheduledDeparture", departure.format(LOCAL));
        answer.addProperty("estimatedDeparture", departure.format(LOCAL));
        answer.addProperty("scheduledArrival", arrival.format(LOCAL));
        answer.addProperty("estimatedArrival", arrival.format(LOCAL));
        answer.addProperty("status", status);
        return answer;
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
