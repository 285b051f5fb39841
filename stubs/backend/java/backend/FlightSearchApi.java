// Local stand-in for the airline's flight search and fare services (availability, calendar, fare quotes).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The flight search of the booking flow, answered from the weekly schedule (flight-schedule.json), the
 * fares (fares.json), routes.json, carriers.json and the currency rates:
 * <ul>
 * <li>POST {@code commonData/currencyCarrierCode}: the carrier of the route and the currencies it sells in.</li>
 * <li>POST {@code flightsAvailability}: for each day from today, whether a flight of the route still
 * departs that day with a seat left.</li>
 * <li>POST {@code flightSearch} / {@code moveFlightCalendar}: per leg, the flights of the asked day
 * ± {@code departureVariance} days that have seats for the party, each with the price of every fare class
 * (fare + tax + surcharge of one adult) in the asked currency ({@code models.response.serachflight.SelectTicket}).
 * flightSearch issues the session (unless the app sends one the backend knows) and the transaction.</li>
 * <li>POST {@code flightSearchFare}: the price of the chosen flights and fare classes for the party, less the
 * discount of its promo code (fares.json promoCodes).</li>
 * </ul>
 * Times: the schedule gives departures in the origin's local time; local times are written
 * {@code yyyy-MM-dd'T'HH:mm:ss}, UTC times the same with a trailing {@code Z}.
 */
final class FlightSearchApi {

    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter ZULU = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static final DateTimeFormatter RPH_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private final BackendData data;
    private final Sessions sessions;

    FlightSearchApi(BackendData data, Sessions sessions) {
        this.data = data;
        this.sessions = sessions;
    }

    /** One departure of a scheduled flight on one day. */
    private static final class Departure {
        JsonObject flight;
        ZonedDateTime departure;
        ZonedDateTime arrival;
        int seatsLeft;

        String flightNumber() {
            return flight.get("flightNumber").getAsString();
        }

        String carrierCode() {
            return flight.get("carrierCode").getAsString();
        }

        String origin() {
            return flight.get("origin").getAsString();
        }

        String destination() {
            return flight.get("destination").getAsString();
        }
    }

    /** An answer of failure: the app shows the first error. */
    private static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    // -------------------------------------------------------------------------
    //  commonData/currencyCarrierCode
    // -------------------------------------------------------------------------

    Reply currencyCarrier(Request request) {
        JsonObject body = request.json();
        JsonObject route = route(Request.text(body, "dataModel.origin"), Request.text(body, "dataModel.destination"));
        JsonArray list = new JsonArray();
        if (route != null) {
            String carrierCode = route.get("carrierCode").getAsString();
            JsonObject carrier = BackendData.find(data.carriers, "code", carrierCode);
            JsonObject item = new JsonObject();
            item.addProperty("carrierCode", carrierCode);
            item.add("availableCurrencies", carrier.getAsJsonArray("currencies"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return Reply.json(answer);
    }

    // -------------------------------------------------------------------------
    //  flightsAvailability
    // -------------------------------------------------------------------------

    Reply availability(Request request) {
        JsonObject body = request.json();
        String origin = Request.text(body, "dataModel.origin");
        String destination = Request.text(body, "dataModel.destination");
        JsonObject answerData = new JsonObject();
        JsonObject message = new JsonObject();
        JsonArray days = new JsonArray();
        if (route(origin, destination) == null) {
            String text = "There are no flights from " + origin + " to " + destination + ".";
            message.addProperty("code", "404");
            message.addProperty("title", "No flights");
            message.addProperty("description", text);
            answerData.addProperty("success", false);
            answerData.add("flightAvailability", days);
            answerData.add("errors", list(text));
            answerData.add("messages", list(text));
        } else {
            Instant now = Instant.now();
            LocalDate today = LocalDate.now(data.zone(origin));
            int count = data.schedule.get("availabilityDays").getAsInt();
            for (int i = 0; i < count; i++) {
                LocalDate date = today.plusDays(i);
                boolean available = false;
                for (Departure departure : departures(origin, destination, date)) {
                    if (departure.departure.toInstant().isAfter(now) && departure.seatsLeft > 0) {
                        available = true;
                        break;
                    }
                }
                JsonObject day = new JsonObject();
                day.addProperty("departureDateLocal", date.toString());
                day.addProperty("flightAvailable", available);
                days.add(day);
            }
            message.addProperty("code", "200");
            message.addProperty("title", "OK");
            message.addProperty("description", "OK");
            answerData.addProperty("success", true);
            answerData.add("flightAvailability", days);
            answerData.add("messages", new JsonArray());
        }
        JsonObject answer = new JsonObject();
        answer.add("message", message);
        answer.add("data", answerData);
        return Reply.json(answer);
    }

    // -------------------------------------------------------------------------
    //  flightSearch, moveFlightCalendar
    // -------------------------------------------------------------------------

    Reply flightSearch(Request request) {
        return search(request, false);
    }

    Reply moveFlightCalendar(Request request) {
        return search(request, true);
    }

    private Reply search(Request request, boolean move) {
        JsonObject model = dataModel(request);
        try {
            String transactionId = Request.text(model, "transactionId");
            if (move && !sessions.knowsTransaction(transactionId)) {
                throw new Failure("Your search has expired. Please search again.");
            }
            int[] party = party(model);
            JsonArray journeys = model.getAsJsonArray("journeyInfo");
            if (journeys == null || journeys.size() == 0) {
                throw new Failure("Choose where and when to fly.");
            }
            JsonObject firstLeg = journeys.get(0).getAsJsonObject();
            JsonObject firstRoute = servedRoute(Request.text(firstLeg, "origin"), Request.text(firstLeg, "destination"));
            String carrierCode = firstRoute.get("carrierCode").getAsString();
            String currency = currency(Request.text(model, "preferences.currency"), carrierCode);

            Instant now = Instant.now();
            JsonArray legs = new JsonArray();
            for (JsonElement element : journeys) {
                JsonObject journey = element.getAsJsonObject();
                String origin = Request.text(journey, "origin");
                String destination = Request.text(journey, "destination");
                servedRoute(origin, destination);
                LocalDate day = date(Request.text(journey, "departureDateTime"));
                int variance = journey.has("departureVariance") ? journey.get("departureVariance").getAsInt() : 0;
                List<Departure> found = new ArrayList<>();
                for (int i = -variance; i <= variance; i++) {
                    for (Departure departure : departures(origin, destination, day.plusDays(i))) {
                        if (departure.departure.toInstant().isAfter(now) && departure.seatsLeft >= party[0] + party[1]) {
                            found.add(departure);
                        }
                    }
                }
                found.sort(Comparator.comparing(departure -> departure.departure.toInstant()));
                JsonArray options = new JsonArray();
                for (Departure departure : found) {
                    options.add(option(List.of(departure), currency, null));
                }
                legs.add(leg(origin, destination, options));
            }

            String sessionId = sessions.session(Request.text(model, "sessionId"));
            if (!sessions.knowsTransaction(transactionId)) {
                transactionId = sessions.newTransaction(sessionId);
            }
            JsonObject answerData = new JsonObject();
            answerData.addProperty("success", true);
            answerData.add("errors", new JsonArray());
            answerData.addProperty("carrierCode", carrierCode);
            answerData.addProperty("sessionId", sessionId);
            answerData.addProperty("transactionId", transactionId);
            answerData.addProperty("currency", currency);
            answerData.add("fareClasses", fareClasses(Request.text(model, "app.language")));
            answerData.add("originDestinationResponse", legs);
            return ticket(answerData);
        } catch (Failure failure) {
            return ticketFailure(failure.getMessage(), Request.text(model, "transactionId"));
        }
    }

    /**
     * The flights from origin to destination on the day, as flightSearch offers them for {@code seats}
     * travellers, in the currency (booking/checkCalendarFlights of a booking being changed); null when the
     * route is not served.
     */
    JsonObject dayOffers(String origin, String destination, LocalDate day, String currency, int seats, String language) {
        try {
            servedRoute(origin, destination);
            Instant now = Instant.now();
            JsonArray options = new JsonArray();
            for (Departure departure : departures(origin, destination, day)) {
                if (departure.departure.toInstant().isAfter(now) && departure.seatsLeft >= seats) {
                    options.add(option(List.of(departure), currency, null));
                }
            }
            JsonArray legs = new JsonArray();
            legs.add(leg(origin, destination, options));
            JsonObject answerData = new JsonObject();
            answerData.addProperty("currency", currency);
            answerData.add("fareClasses", fareClasses(language));
            answerData.add("originDestinationResponse", legs);
            return answerData;
        } catch (Failure failure) {
            return null;
        }
    }

    /** A leg of the answer's originDestinationResponse: its route and the options offered on it. */
    static JsonObject leg(String origin, String destination, JsonArray options) {
        JsonObject leg = new JsonObject();
        leg.addProperty("origin", origin);
        leg.addProperty("destination", destination);
        leg.add("availableOptions", options);
        return leg;
    }

    // -------------------------------------------------------------------------
    //  flightSearchFare
    // -------------------------------------------------------------------------

    Reply flightSearchFare(Request request) {
        JsonObject model = dataModel(request);
        String transactionId = Request.text(model, "transactionId");
        try {
            if (!sessions.knowsTransaction(transactionId)) {
                throw new Failure("Your search has expired. Please search again.");
            }
            int[] party = party(model);
            JsonArray journeys = model.getAsJsonArray("journeyInfo");
            if (journeys == null || journeys.size() == 0) {
                throw new Failure("Choose your flights.");
            }
            Instant now = Instant.now();
            String carrierCode = null;
            String currency = null;
            // Per passenger, all legs: fare, tax and surcharge of an adult or child, and of an infant.
            double fare = 0;
            double tax = 0;
            double surcharge = 0;
            double infantFare = 0;
            double infantTax = 0;
            double infantSurcharge = 0;
            double infantShare = data.fares.get("infantShare").getAsDouble();
            JsonArray legs = new JsonArray();
            for (JsonElement element : journeys) {
                JsonObject journey = element.getAsJsonObject();
                JsonObject fareClass = fareClass(Request.text(journey, "preferences.additionalPreferences.fareClassId"));
                JsonArray specificFlights = journey.getAsJsonArray("specificFlights");
                if (specificFlights == null || specificFlights.size() == 0) {
                    throw new Failure("Choose a flight from " + Request.text(journey, "origin") + " to "
                            + Request.text(journey, "destination") + ".");
                }
                List<Departure> segments = new ArrayList<>();
                for (JsonElement flightElement : specificFlights) {
                    JsonObject specific = flightElement.getAsJsonObject();
                    Departure departure = departure(Request.text(specific, "filghtDesignator"),
                            Request.text(specific, "segmentCode"), Request.text(specific, "departureDateTime"));
                    if (!departure.departure.toInstant().isAfter(now)) {
                        throw new Failure("Flight " + departure.flightNumber() + " has already departed.");
                    }
                    if (departure.seatsLeft < party[0] + party[1]) {
                        throw new Failure("Flight " + departure.flightNumber() + " on "
                                + departure.departure.toLocalDate() + (departure.seatsLeft == 0 ? " is sold out."
                                : " has only " + departure.seatsLeft + " seats left."));
                    }
                    if (carrierCode == null) {
                        carrierCode = departure.carrierCode();
                        currency = currency(Request.text(model, "preferences.currency"), carrierCode);
                    }
                    double[] amounts = amounts(departure, fareClass, currency);
                    fare += amounts[0];
                    tax += amounts[1];
                    surcharge += amounts[2];
                    infantFare += round(amounts[0] * infantShare);
                    infantTax += round(amounts[1] * infantShare);
                    infantSurcharge += round(amounts[2] * infantShare);
                    segments.add(departure);
                }
                JsonArray options = new JsonArray();
                options.add(option(segments, currency, fareClass.get("fareClassCode").getAsString()));
                legs.add(leg(Request.text(journey, "origin"), Request.text(journey, "destination"), options));
            }

            // A promo code of fares.json (promoCodes) takes its percent off every passenger's fare; others take none.
            String promoCode = Request.text(model, "preferences.promotion.code");
            JsonObject promoCodes = data.fares.getAsJsonObject("promoCodes");
            double percentOff = promoCode != null && promoCodes.has(promoCode.trim().toUpperCase())
                    ? promoCodes.get(promoCode.trim().toUpperCase()).getAsDouble() : 0;
            double fareOff = round(fare * percentOff / 100);
            double infantFareOff = round(infantFare * percentOff / 100);
            fare = round(fare - fareOff);
            infantFare = round(infantFare - infantFareOff);

            JsonArray paxWise = new JsonArray();
            addPax(paxWise, "AD", party[0], fare, fare + tax + surcharge);
            addPax(paxWise, "CH", party[1], fare, fare + tax + surcharge);
            addPax(paxWise, "IN", party[2], infantFare, infantFare + infantTax + infantSurcharge);
            int seated = party[0] + party[1];
            JsonObject total = new JsonObject();
            double totalFare = round(seated * fare + party[2] * infantFare);
            double totalTax = round(seated * tax + party[2] * infantTax);
            double totalSurcharge = round(seated * surcharge + party[2] * infantSurcharge);
            double discountAmount = round(seated * fareOff + party[2] * infantFareOff);
            JsonObject discount = new JsonObject();
            discount.addProperty("amount", discountAmount);
            total.addProperty("price", round(totalFare + totalTax + totalSurcharge));
            total.addProperty("fare", totalFare);
            total.addProperty("tax", totalTax);
            total.addProperty("surcharge", totalSurcharge);
            total.add("discount", discount);
            total.add("paxWise", paxWise);

            JsonObject pricing = new JsonObject();
            pricing.add("total", total);
            JsonArray promoInfo = new JsonArray();
            if (discountAmount > 0) {
                JsonObject promo = new JsonObject();
                promo.addProperty("promoCode", promoCode.trim().toUpperCase());
                promo.addProperty("discountAmount", discountAmount);
                promoInfo.add(promo);
            }
            pricing.add("promoInfo", promoInfo);
            double administrationFee = data.fares.getAsJsonObject("administrationFee").get(carrierCode).getAsDouble();
            pricing.addProperty("administrationFee",
                    round(administrationFee * data.rate(data.baseCurrency(carrierCode), currency)));
            pricing.addProperty("serviceTaxAmountForSegmentFares", 0.0);

            JsonObject answerData = new JsonObject();
            answerData.addProperty("success", true);
            answerData.add("errors", new JsonArray());
            answerData.addProperty("carrierCode", carrierCode);
            answerData.addProperty("sessionId", sessions.session(Request.text(model, "sessionId")));
            answerData.addProperty("transactionId", transactionId);
            answerData.addProperty("currency", currency);
            answerData.add("fareClasses", fareClasses(Request.text(model, "app.language")));
            answerData.add("originDestinationResponse", legs);
            answerData.add("selectedFlightPricing", pricing);
            sessions.quote(transactionId, answerData);
            return ticket(answerData);
        } catch (Failure failure) {
            return ticketFailure(failure.getMessage(), transactionId);
        }
    }

    private static void addPax(JsonArray paxWise, String type, int count, double farePerPax, double totalPerPax) {
        if (count == 0) {
            return;
        }
        JsonObject pax = new JsonObject();
        pax.addProperty("paxType", type);
        pax.addProperty("noOfPax", count);
        pax.addProperty("total", round(count * totalPerPax));
        pax.addProperty("fare", round(farePerPax));
        paxWise.add(pax);
    }

    // -------------------------------------------------------------------------
    //  Answers
    // -------------------------------------------------------------------------

    private static Reply ticket(JsonObject answerData) {
        JsonObject message = new JsonObject();
        message.addProperty("code", "200");
        message.addProperty("description", "OK");
        JsonObject answer = new JsonObject();
        answer.add("message", message);
        answer.add("data", answerData);
        return Reply.json(answer);
    }

    private static Reply ticketFailure(String text, String transactionId) {
        JsonObject answerData = new JsonObject();
        answerData.addProperty("success", false);
        answerData.add("errors", list(text));
        answerData.add("messages", list(text));
        answerData.addProperty("transactionId", transactionId);
        return ticket(answerData);
    }

    private static JsonArray list(String text) {
        JsonArray list = new JsonArray();
        list.add(text);
        return list;
    }

    /**
     * An option of the answer: the flights one after the other, with the price of each fare class for one
     * adult; {@code selectedCode} marks the chosen fare class and the option (fare quote), or is null.
     */
    private JsonObject option(List<Departure> segments, String currency, String selectedCode) throws Failure {
        Departure first = segments.get(0);
        Departure last = segments.get(segments.size() - 1);
        JsonObject option = new JsonObject();
        option.addProperty("originAirportCode", first.origin());
        option.addProperty("destinationAirportCode", last.destination());
        long minutes = Duration.between(first.departure, last.arrival).toMinutes();
        option.addProperty("totalDuration", String.format("%d:%02d", minutes / 60, minutes % 60));
        JsonArray segmentList = new JsonArray();
        for (Departure departure : segments) {
            segmentList.add(segment(departure));
        }
        option.add("segments", segmentList);
        JsonArray fareClasses = new JsonArray();
        for (JsonElement element : data.fares.getAsJsonArray("fareClasses")) {
            JsonObject fareClass = element.getAsJsonObject();
            double price = 0;
            for (Departure departure : segments) {
                double[] amounts = amounts(departure, fareClass, currency);
                price += amounts[0] + amounts[1] + amounts[2];
            }
            JsonObject available = new JsonObject();
            available.add("fareClassCode", fareClass.get("fareClassCode"));
            available.add("description", fareClass.get("description"));
            available.addProperty("price", round(price));
            if (selectedCode != null) {
                available.addProperty("selected", selectedCode.equals(fareClass.get("fareClassCode").getAsString()));
            }
            fareClasses.add(available);
        }
        option.add("availableFareClasses", fareClasses);
        if (selectedCode != null) {
            option.addProperty("selected", true);
        }
        return option;
    }

    private JsonObject segment(Departure departure) throws Failure {
        String segmentCode = departure.origin() + "/" + departure.destination();
        JsonObject segment = new JsonObject();
        segment.addProperty("filghtDesignator", departure.flightNumber());
        segment.addProperty("flightSegmentRPH", departure.carrierCode() + "$" + segmentCode + "$"
                + departure.flightNumber() + "$" + departure.departure.format(RPH_TIME));
        segment.addProperty("segmentCode", segmentCode);
        segment.addProperty("routeRefNumber", String.valueOf(routeNumber(departure.origin(), departure.destination())));
        segment.addProperty("travelMode", "FLIGHT");
        segment.add("departureDateTime", dateTime(departure.departure));
        segment.add("arrivalDateTime", dateTime(departure.arrival));
        return segment;
    }

    private static JsonObject dateTime(ZonedDateTime time) {
        JsonObject dateTime = new JsonObject();
        dateTime.addProperty("local", time.format(LOCAL));
        dateTime.addProperty("zulu", time.withZoneSameInstant(ZoneOffset.UTC).format(ZULU));
        return dateTime;
    }

    /** The fare classes of fares.json as the app's FareClass list, with the comment in the language. */
    private JsonArray fareClasses(String language) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.fares.getAsJsonArray("fareClasses")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject comments = source.getAsJsonObject("comment");
            JsonObject fareClass = new JsonObject();
            fareClass.add("fareClassId", source.get("fareClassId"));
            fareClass.add("rank", source.get("rank"));
            fareClass.add("fareClassCode", source.get("fareClassCode"));
            fareClass.add("logicalCabinClass", source.get("logicalCabinClass"));
            fareClass.add("description", source.get("description"));
            fareClass.addProperty("comment", BackendData.text(comments, language));
            fareClass.add("fareClassType", source.get("fareClassType"));
            fareClass.add("freeServices", source.get("freeServices"));
            JsonObject translations = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : comments.entrySet()) {
                JsonObject translation = new JsonObject();
                translation.add("freeServicesContent", entry.getValue());
                translations.add(entry.getKey(), translation);
            }
            JsonObject template = new JsonObject();
            template.addProperty("defaultFreeServicesContent", BackendData.text(comments, "en"));
            template.add("translationTemplates", translations);
            fareClass.add("templateDTO", template);
            list.add(fareClass);
        }
        return list;
    }

    // -------------------------------------------------------------------------
    //  Schedule
    // -------------------------------------------------------------------------

    /** The departures on the day (local at the origin) of the flights from origin to destination. */
    private List<Departure> departures(String origin, String destination, LocalDate date) {
        List<Departure> list = new ArrayList<>();
        String dayOfWeek = String.valueOf(date.getDayOfWeek().getValue());
        for (JsonElement element : data.schedule.getAsJsonArray("flights")) {
            JsonObject flight = element.getAsJsonObject();
            if (!data.matches(flight.get("origin").getAsString(), origin)
                    || !data.matches(flight.get("destination").getAsString(), destination)
                    || !flight.get("days").getAsString().contains(dayOfWeek)) {
                continue;
            }
            Departure departure = new Departure();
            departure.flight = flight;
            departure.departure = ZonedDateTime.of(date, LocalTime.parse(flight.get("departure").getAsString()),
                    data.zone(flight.get("origin").getAsString()));
            String[] duration = flight.get("duration").getAsString().split(":");
            departure.arrival = departure.departure
                    .plusMinutes(Integer.parseInt(duration[0]) * 60L + Integer.parseInt(duration[1]))
                    .withZoneSameInstant(data.zone(flight.get("destination").getAsString()));
            JsonObject seatsOn = flight.getAsJsonObject("seatsLeftOn");
            departure.seatsLeft = seatsOn != null && seatsOn.has(dayOfWeek) ? seatsOn.get(dayOfWeek).getAsInt()
                    : flight.get("seatsLeft").getAsInt();
            list.add(departure);
        }
        return list;
    }

    /** The departure a fare quote names: flight number, "AAA/BBB" and local departure time. */
    private Departure departure(String flightNumber, String segmentCode, String departureDateTime) throws Failure {
        if (flightNumber == null || segmentCode == null || departureDateTime == null || !segmentCode.contains("/")) {
            throw new Failure("The chosen flight is incomplete. Please search again.");
        }
        String[] airports = segmentCode.split("/");
        LocalDateTime time;
        try {
            time = LocalDateTime.parse(departureDateTime.substring(0, Math.min(19, departureDateTime.length())));
        } catch (DateTimeParseException e) {
            throw new Failure("The departure time " + departureDateTime + " is not valid.");
        }
        for (Departure departure : departures(airports[0], airports[airports.length - 1], time.toLocalDate())) {
            if (departure.flightNumber().equalsIgnoreCase(flightNumber)
                    && departure.departure.toLocalDateTime().equals(time)) {
                return departure;
            }
        }
        throw new Failure("Flight " + flightNumber + " " + segmentCode + " does not depart at " + departureDateTime + ".");
    }

    /** The route of routes.json (flown both ways) between the two codes, else one of their cities, or null. */
    private JsonObject route(String origin, String destination) {
        int number = routeNumber(origin, destination);
        return number == 0 ? null : data.routes.get(number - 1).getAsJsonObject();
    }

    /** The 1-based place in routes.json of the route between the codes (see {@link #route}), or 0. */
    private int routeNumber(String origin, String destination) {
        if (origin == null || destination == null) {
            return 0;
        }
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < data.routes.size(); i++) {
                JsonObject route = data.routes.get(i).getAsJsonObject();
                String from = route.get("origin").getAsString();
                String to = route.get("destination").getAsString();
                boolean found = pass == 0
                        ? from.equalsIgnoreCase(origin) && to.equalsIgnoreCase(destination)
                                || from.equalsIgnoreCase(destination) && to.equalsIgnoreCase(origin)
                        : data.matches(origin, from) && data.matches(destination, to)
                                || data.matches(destination, from) && data.matches(origin, to);
                if (found) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    private JsonObject servedRoute(String origin, String destination) throws Failure {
        JsonObject route = route(origin, destination);
        if (route == null) {
            throw new Failure("There are no flights from " + origin + " to " + destination + ".");
        }
        return route;
    }

    // -------------------------------------------------------------------------
    //  Fares
    // -------------------------------------------------------------------------

    /** Fare, tax and surcharge of one adult on the departure in the fare class, in the currency. */
    private double[] amounts(Departure departure, JsonObject fareClass, String currency) throws Failure {
        int number = routeNumber(departure.origin(), departure.destination());
        JsonObject route = number == 0 ? null : data.routes.get(number - 1).getAsJsonObject();
        JsonObject routeFare = null;
        if (route != null) {
            for (JsonElement element : data.fares.getAsJsonArray("routeFares")) {
                JsonObject candidate = element.getAsJsonObject();
                if (candidate.get("origin").getAsString().equals(route.get("origin").getAsString())
                        && candidate.get("destination").getAsString().equals(route.get("destination").getAsString())) {
                    routeFare = candidate;
                }
            }
        }
        if (routeFare == null) {
            throw new Failure("No fare is on sale for " + departure.origin() + "/" + departure.destination() + ".");
        }
        double rate = data.rate(data.baseCurrency(departure.carrierCode()), currency);
        String code = fareClass.get("fareClassCode").getAsString();
        return new double[]{
                round(routeFare.getAsJsonObject("fares").get(code).getAsDouble() * rate),
                round(routeFare.get("tax").getAsDouble() * rate),
                round(routeFare.get("surcharge").getAsDouble() * rate)};
    }

    private JsonObject fareClass(String fareClassId) throws Failure {
        for (JsonElement element : data.fares.getAsJsonArray("fareClasses")) {
            JsonObject fareClass = element.getAsJsonObject();
            if (fareClass.get("fareClassId").getAsString().equals(fareClassId)) {
                return fareClass;
            }
        }
        throw new Failure("Choose a fare for each flight.");
    }

    /** The asked currency, or the carrier's base currency when none is asked; it must be one the carrier sells in. */
    private String currency(String asked, String carrierCode) throws Failure {
        if (asked == null || asked.isEmpty()) {
            return data.baseCurrency(carrierCode);
        }
        JsonObject carrier = BackendData.find(data.carriers, "code", carrierCode);
        for (JsonElement currency : carrier.getAsJsonArray("currencies")) {
            if (currency.getAsString().equalsIgnoreCase(asked)) {
                return currency.getAsString();
            }
        }
        if (asked.equalsIgnoreCase(data.baseCurrency(carrierCode))) {
            return data.baseCurrency(carrierCode);
        }
        throw new Failure("Prices on this route are not available in " + asked + ".");
    }

    // -------------------------------------------------------------------------
    //  Request
    // -------------------------------------------------------------------------

    private static JsonObject dataModel(Request request) {
        JsonObject body = request.json();
        return body.has("dataModel") && body.get("dataModel").isJsonObject() ? body.getAsJsonObject("dataModel")
                : new JsonObject();
    }

    /** Adults, children and infants of travellerQuantity (strings in the request). */
    private static int[] party(JsonObject model) throws Failure {
        int[] party = {count(model, "adultCount"), count(model, "childCount"), count(model, "infantCount")};
        if (party[0] < 1) {
            throw new Failure("At least one adult must travel.");
        }
        if (party[2] > party[0]) {
            throw new Failure("Each infant must travel with an adult.");
        }
        return party;
    }

    private static int count(JsonObject model, String name) throws Failure {
        String text = Request.text(model, "travellerQuantity." + name);
        try {
            return text == null || text.isEmpty() ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new Failure("The number of passengers is not valid.");
        }
    }

    /** The day of a date text the app sends ("2026-12-14T22:05:21.000+0000", "2026-12-14T00:00:00"). */
    private static LocalDate date(String text) throws Failure {
        if (text == null || text.length() < 10) {
            throw new Failure("Choose a departure date.");
        }
        try {
            return LocalDate.parse(text.substring(0, 10));
        } catch (DateTimeParseException e) {
            throw new Failure("The date " + text + " is not valid.");
        }
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
