// Local stand-in for the airline's booking checkout services (passenger details, extras, price quotes, reservation).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

/**
 * The checkout of a new booking, after the flights are priced (flightSearchFare keeps the priced choice per
 * transaction in {@link Sessions#quote}): passenger form and loyalty-id check, extras (ancillaries) and their
 * prices, seat holds, payment options, the booking itself ({@link BookingStore}) and its confirmation.
 * What is on sale comes from {@code data/checkout.json}; state per booking flow (transaction) is a {@link Cart}.
 * <ul>
 * <li>POST {@code paxDetails}: the passenger form of the route; {@code lmsPaxValidation}: names, passenger
 * types and AirRewards ids (the customers of accounts.json).</li>
 * <li>POST {@code ancillaries/availability} (keeps the passengers), {@code ancillaries/available} (the extras
 * of each flight / leg, seat map with the seats taken), {@code ancillaries/defaults} (the default baggage),
 * {@code ancillaries/set} and {@code ancillaries/price} (check and price the chosen extras into the cart),
 * {@code reservation/block} (holds the chosen seats for this booking flow).</li>
 * <li>Payment and booking: see {@link PaymentApi}.</li>
 * </ul>
 */
final class CheckoutApi {

    /** One booking flow (transaction): what the user chose so far. */
    static final class Cart {
        String transactionId;
        /** flightSearchFare's answer data: the flights, fare classes and price. */
        JsonObject quote;
        /** The app's ReservationData: passengers and contact. */
        JsonObject reservation;
        /** The chosen extras, priced by ancillaries/price (or set). */
        List<BookingStore.Ancillary> ancillaries = new ArrayList<>();
        /** flightSegmentRPH → seat → passengerRph, held by reservation/block. */
        Map<String, Map<String, String>> heldSeats = new ConcurrentHashMap<>();
        /** The text of the last captcha image. */
        String captcha;
        boolean captchaPassed;
        /** Points redeemed (amount in the booking currency) by payment/balance/effectivePayment. */
        double redeemedAmount;
        /** The booking made from this flow, once reservation/create ran. */
        String pnr;

        String currency() {
            return quote.get("currency").getAsString();
        }

        String carrierCode() {
            return quote.get("carrierCode").getAsString();
        }

        double flightTotal() {
            JsonObject pricing = quote.getAsJsonObject("selectedFlightPricing");
            return BookingStore.round(pricing.getAsJsonObject("total").get("price").getAsDouble()
                    + pricing.get("administrationFee").getAsDouble());
        }

        double ancillaryTotal() {
            double sum = 0;
            for (BookingStore.Ancillary ancillary : ancillaries) {
                sum += ancillary.amount;
            }
            return BookingStore.round(sum);
        }

        double total() {
            return BookingStore.round(flightTotal() + ancillaryTotal());
        }
    }

    /** A failure the app shows (data.errors[0]). */
    static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    /** The modifications of bookings, whose held seats booking flows cannot have. */
    ModifyApi modify;

    private final BackendData data;
    private final Sessions sessions;
    private final BookingStore bookings;
    private final Map<String, Cart> carts = new ConcurrentHashMap<>();

    CheckoutApi(BackendData data, Sessions sessions, BookingStore bookings) {
        this.data = data;
        this.sessions = sessions;
        this.bookings = bookings;
    }

    // -------------------------------------------------------------------------
    //  Carts
    // -------------------------------------------------------------------------

    /** The cart of the request's transaction (dataModel.transactionId); it must have priced flights. */
    Cart cart(JsonObject model) throws Failure {
        String transactionId = Request.text(model, "transactionId");
        JsonObject quote = sessions.quote(transactionId);
        if (quote == null) {
            throw new Failure("Your booking session has expired. Please search again.");
        }
        Cart cart = carts.computeIfAbsent(transactionId, id -> new Cart());
        cart.transactionId = transactionId;
        cart.quote = quote;
        return cart;
    }

    Cart cartOf(String transactionId) {
        return transactionId == null ? null : carts.get(transactionId);
    }

    /** The flights of the quote, leg by leg: [leg][segment] → segment JSON (filghtDesignator, flightSegmentRPH, …). */
    static List<List<JsonObject>> legs(JsonObject quote) {
        List<List<JsonObject>> legs = new ArrayList<>();
        for (JsonElement legElement : quote.getAsJsonArray("originDestinationResponse")) {
            JsonObject option = legElement.getAsJsonObject().getAsJsonArray("availableOptions").get(0).getAsJsonObject();
            List<JsonObject> segments = new ArrayList<>();
            for (JsonElement segment : option.getAsJsonArray("segments")) {
                segments.add(segment.getAsJsonObject());
            }
            legs.add(segments);
        }
        return legs;
    }

    /** The fare class code chosen on the leg. */
    static String fareClassCode(JsonObject quote, int leg) {
        JsonObject option = quote.getAsJsonArray("originDestinationResponse").get(leg).getAsJsonObject()
                .getAsJsonArray("availableOptions").get(0).getAsJsonObject();
        for (JsonElement element : option.getAsJsonArray("availableFareClasses")) {
            JsonObject fareClass = element.getAsJsonObject();
            if (fareClass.has("selected") && fareClass.get("selected").getAsBoolean()) {
                return fareClass.get("fareClassCode").getAsString();
            }
        }
        return null;
    }

    /** The free services (fares.json) of the fare class. */
    private List<String> freeServices(String fareClassCode) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : data.fares.getAsJsonArray("fareClasses")) {
            JsonObject fareClass = element.getAsJsonObject();
            if (fareClass.get("fareClassCode").getAsString().equals(fareClassCode)) {
                for (JsonElement service : fareClass.getAsJsonArray("freeServices")) {
                    list.add(service.getAsString());
                }
            }
        }
        return list;
    }

    /** The passengers of the cart's reservation (app Passenger objects). */
    static List<JsonObject> passengers(Cart cart) {
        List<JsonObject> list = new ArrayList<>();
        if (cart.reservation != null && cart.reservation.has("passengers")) {
            for (JsonElement element : cart.reservation.getAsJsonArray("passengers")) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    static String paxType(JsonObject passenger) {
        String type = Request.text(passenger, "type");
        return type != null ? type : Request.text(passenger, "paxType");
    }

    private static int seated(Cart cart) {
        int count = 0;
        for (JsonObject passenger : passengers(cart)) {
            if (!"IN".equals(paxType(passenger))) {
                count++;
            }
        }
        return count;
    }

    // -------------------------------------------------------------------------
    //  paxDetails, lmsPaxValidation
    // -------------------------------------------------------------------------

    Reply paxDetails(Request request) {
        JsonObject model = dataModel(request);
        try {
            Cart cart = cart(model);
            JsonObject config = data.checkout.getAsJsonObject("paxDetails");
            JsonObject answerData = success(cart.transactionId);
            answerData.add("paxDetailsConfig", config.get("paxDetailsConfig"));
            answerData.add("paxCutOffYears", config.get("paxCutOffYears"));
            return answer(answerData);
        } catch (Failure failure) {
            return failure(failure, model);
        }
    }

    Reply lmsPaxValidation(Request request) {
        JsonObject model = dataModel(request);
        JsonArray list = new JsonArray();
        JsonArray details = model.getAsJsonArray("lmsPaxDetails");
        for (JsonElement element : details == null ? new JsonArray() : details) {
            JsonObject pax = element.getAsJsonObject();
            String firstName = Request.text(pax, "firstName");
            String lastName = Request.text(pax, "lastName");
            String ffid = Request.text(pax, "ffid");
            String type = Request.text(pax, "paxType");
            JsonObject result = new JsonObject();
            result.addProperty("validName", validName(firstName) && validName(lastName));
            result.addProperty("validPaxType", "AD".equals(type) || "CH".equals(type) || "IN".equals(type));
            result.addProperty("validFFID", ffid == null || ffid.trim().isEmpty() || member(ffid, firstName, lastName) != null);
            list.add(result);
        }
        JsonObject answerData = success(Request.text(model, "transactionId"));
        answerData.add("paxValidationList", list);
        return answer(answerData);
    }

    private static boolean validName(String name) {
        return name != null && name.trim().matches("[\\p{L}][\\p{L} '\\-]+");
    }

    /** The AirRewards member (accounts.json customer) of the id whose name matches (case-insensitive), or null. */
    JsonObject member(String ffid, String firstName, String lastName) {
        JsonObject member = BackendData.find(data.accounts.getAsJsonArray("customers"), "airRewardsId", ffid.trim());
        if (member == null || firstName == null || lastName == null
                || !member.get("firstName").getAsString().equalsIgnoreCase(firstName.trim())
                || !member.get("lastName").getAsString().equalsIgnoreCase(lastName.trim())) {
            return null;
        }
        return member;
    }

    // -------------------------------------------------------------------------
    //  ancillaries/availability, available, defaults
    // -------------------------------------------------------------------------

    Reply availability(Request request) {
        JsonObject model = dataModel(request);
        try {
            Cart cart = cart(model);
            if (model.has("reservationData") && model.get("reservationData").isJsonObject()) {
                cart.reservation = model.getAsJsonObject("reservationData");
            }
            JsonObject catalog = data.checkout.getAsJsonObject("ancillaries");
            JsonArray list = new JsonArray();
            JsonArray asked = model.getAsJsonArray("ancillaries");
            for (JsonElement element : asked == null ? new JsonArray() : asked) {
                String type = Request.text(element.getAsJsonObject(), "type");
                JsonObject availability = new JsonObject();
                availability.addProperty("type", type);
                availability.addProperty("available", "SEAT".equals(type) ? data.checkout.has("seatMap") : catalog.has(type));
                list.add(availability);
            }
            JsonObject answerData = success(cart.transactionId, new JsonArray());
            answerData.add("availability", list);
            return answer(answerData);
        } catch (Failure failure) {
            return failure(failure, model);
        }
    }

    Reply available(Request request) {
        JsonObject model = dataModel(request);
        try {
            Cart cart = cart(model);
            List<String> types = new ArrayList<>();
            JsonArray asked = model.getAsJsonArray("ancillaries");
            for (JsonElement element : asked == null ? new JsonArray() : asked) {
                types.add(Request.text(element.getAsJsonObject(), "type"));
            }
            JsonArray ancillaries = new JsonArray();
            for (String type : types) {
                ancillaries.add(availableAncillary(type, units(cart, type)));
            }
            JsonObject answerData = success(cart.transactionId, new JsonArray());
            answerData.add("metaData", metaData(cart));
            answerData.add("ancillaries", ancillaries);
            return answer(answerData);
        } catch (Failure failure) {
            return failure(failure, model);
        }
    }

    /** The extras of a type on sale as the app reads them: one provider with the units and, for seats, the rules. */
    JsonObject availableAncillary(String type, JsonArray units) {
        JsonObject available = new JsonObject();
        available.add("availableUnits", units);
        JsonArray definitions = new JsonArray();
        if ("SEAT".equals(type)) {
            JsonObject rule = data.checkout.getAsJsonObject("seatMap").getAsJsonObject("emergencyExitRule");
            JsonObject definition = new JsonObject();
            definition.add("ruleValidationId", rule.get("ruleValidationId"));
            definition.add("ruleMessage", rule.get("ruleMessage"));
            definitions.add(definition);
        }
        available.add("validationDefinitions", definitions);
        JsonObject provider = new JsonObject();
        provider.add("availableAncillaries", available);
        JsonArray providers = new JsonArray();
        providers.add(provider);
        JsonObject ancillary = new JsonObject();
        ancillary.addProperty("ancillaryType", type);
        ancillary.add("providers", providers);
        return ancillary;
    }

    /** One OND preference per leg: ondId = leg index, its segments' RPHs. */
    private static JsonObject metaData(Cart cart) {
        JsonArray preferences = new JsonArray();
        List<List<JsonObject>> legs = legs(cart.quote);
        for (int i = 0; i < legs.size(); i++) {
            JsonObject preference = new JsonObject();
            preference.addProperty("ondId", String.valueOf(i));
            JsonArray rphs = new JsonArray();
            for (JsonObject segment : legs.get(i)) {
                rphs.add(segment.get("flightSegmentRPH"));
            }
            preference.add("flightSegmentRPH", rphs);
            preferences.add(preference);
        }
        JsonObject metaData = new JsonObject();
        metaData.add("ondPreferences", preferences);
        return metaData;
    }

    /** The units of the type: per segment (seat, meal, in-flight service), airport, leg (baggage, flexibility) or booking (insurance). */
    private JsonArray units(Cart cart, String type) {
        JsonArray units = new JsonArray();
        List<List<JsonObject>> legs = legs(cart.quote);
        JsonArray catalog = data.checkout.getAsJsonObject("ancillaries").getAsJsonArray(type);
        if ("INSURANCE".equals(type)) {
            units.add(unit(scope("ALL_SEGMENTS", null, null, null, null), items(cart, type, catalog, null, null)));
            return units;
        }
        for (int leg = 0; leg < legs.size(); leg++) {
            String ondId = String.valueOf(leg);
            String fareClass = fareClassCode(cart.quote, leg);
            if ("BAGGAGE".equals(type) || "FLEXIBILITY".equals(type)) {
                String rph = legs.get(leg).get(0).get("flightSegmentRPH").getAsString();
                units.add(unit(scope("OND", ondId, rph, null, null), items(cart, type, catalog, fareClass, null)));
                continue;
            }
            for (JsonObject segment : legs.get(leg)) {
                String rph = segment.get("flightSegmentRPH").getAsString();
                if ("SEAT".equals(type)) {
                    units.add(unit(scope("SEGMENT", ondId, rph, null, null),
                            seatItems(takenSeats(rph, cart), rowPrice -> price(cart, "SEAT", rowPrice, fareClass))));
                } else if ("SSR_AIRPORT".equals(type)) {
                    String[] airports = segment.get("segmentCode").getAsString().split("/");
                    for (String point : new String[]{"DEP", "ARR"}) {
                        String airport = "DEP".equals(point) ? airports[0] : airports[airports.length - 1];
                        JsonArray items = items(cart, type, catalog, fareClass, point);
                        if (items.size() > 0) {
                            units.add(unit(scope("AIRPORT", ondId, rph, airport, point), items));
                        }
                    }
                } else {
                    units.add(unit(scope("SEGMENT", ondId, rph, null, null), items(cart, type, catalog, fareClass, null)));
                }
            }
        }
        return units;
    }

    static JsonObject scope(String scopeType, String ondId, String rph, String airportCode, String point) {
        JsonObject scope = new JsonObject();
        scope.addProperty("scopeType", scopeType);
        scope.addProperty("ondId", ondId);
        scope.addProperty("flightSegmentRPH", rph);
        scope.addProperty("airportCode", airportCode);
        scope.addProperty("point", point);
        return scope;
    }

    static JsonObject unit(JsonObject scope, JsonArray items) {
        JsonObject group = new JsonObject();
        group.add("items", items);
        JsonObject unit = new JsonObject();
        unit.add("scope", scope);
        unit.add("itemsGroup", group);
        unit.add("validations", new JsonArray());
        return unit;
    }

    /** The catalog items of the type (for the airport point, when given), priced for the cart. */
    private JsonArray items(Cart cart, String type, JsonArray catalog, String fareClass, String point) {
        return catalogItems(type, catalog, point, "INSURANCE".equals(type) || "FLEXIBILITY".equals(type) || "SSR_AIRPORT".equals(type)
                ? "ALL_PASSENGERS" : "PER_PASSENGER", source -> price(cart, type, source, fareClass));
    }

    /** The catalog items (for the airport point, when given) as the app reads them, at the given price and charge basis. */
    static JsonArray catalogItems(String type, JsonArray catalog, String point, String basis, ToDoubleFunction<JsonObject> price) {
        JsonArray items = new JsonArray();
        for (JsonElement element : catalog) {
            JsonObject source = element.getAsJsonObject();
            if (point != null && source.has("point") && !point.equals(source.get("point").getAsString())) {
                continue;
            }
            double amount = price.applyAsDouble(source);
            JsonObject item = new JsonObject();
            item.add("itemId", source.get("id"));
            item.add("itemName", source.get("name"));
            item.add("offerItemId", source.get("id"));
            if (source.has("category")) {
                item.add("mealCategoryCode", source.get("category"));
            }
            item.add("charges", charges(amount, basis));
            item.addProperty("availability", true);
            item.addProperty("defaultBaggage", source.has("default") && source.get("default").getAsBoolean());
            item.addProperty("defaultSelection", false);
            item.addProperty("defaultSelected", false);
            item.addProperty("optionServedFromBundle", false);
            if ("FLEXIBILITY".equals(type)) {
                item.addProperty("flexiCharge", amount);
                item.add("flexiOptionName", source.get("name"));
            }
            item.add("validations", new JsonArray());
            items.add(item);
        }
        return items;
    }

    private static JsonArray charges(double amount, String basis) {
        JsonObject charge = new JsonObject();
        charge.addProperty("amount", amount);
        charge.addProperty("chargeBasis", basis);
        JsonArray charges = new JsonArray();
        charges.add(charge);
        return charges;
    }

    private double price(Cart cart, String type, JsonObject source, String fareClass) {
        return price(type, source, fareClass, cart.carrierCode(), cart.currency(), seated(cart));
    }

    /**
     * The price of one catalog item in the currency: free when the fare class includes its {@code freeWith}
     * service; insurance and flexibility are for the whole party (per seated passenger).
     */
    double price(String type, JsonObject source, String fareClass, String carrierCode, String currency, int seated) {
        if (source.has("freeWith") && fareClass != null && freeServices(fareClass).contains(source.get("freeWith").getAsString())) {
            return 0;
        }
        double amount = source.get("price").getAsDouble() * data.rate(data.baseCurrency(carrierCode), currency);
        if ("INSURANCE".equals(type) || "FLEXIBILITY".equals(type)) {
            amount *= Math.max(1, seated);
        }
        return BookingStore.round(amount);
    }

    /**
     * The seat map of checkout.json as the app reads it: every seat, free unless {@code taken} has it, at the price
     * the function gives its row's price entry.
     */
    JsonArray seatItems(Map<String, String> taken, ToDoubleFunction<JsonObject> price) {
        JsonObject map = data.checkout.getAsJsonObject("seatMap");
        JsonObject rule = map.getAsJsonObject("emergencyExitRule");
        JsonArray items = new JsonArray();
        int rows = map.get("rows").getAsInt();
        for (int row = 1; row <= rows; row++) {
            JsonObject rowPrice = rowPrice(row);
            for (int side = 0; side < 2; side++) {
                for (JsonElement letter : map.getAsJsonArray(side == 0 ? "left" : "right")) {
                    String seat = row + letter.getAsString();
                    JsonObject item = new JsonObject();
                    item.addProperty("itemId", seat);
                    item.addProperty("itemName", seat);
                    item.addProperty("offerItemId", seat);
                    item.addProperty("rowNumber", row);
                    item.addProperty("columnGroupId", String.valueOf(side + 1));
                    item.addProperty("availability", !taken.containsKey(seat));
                    item.add("charges", charges(price.applyAsDouble(rowPrice), "PER_PASSENGER"));
                    JsonArray validations = new JsonArray();
                    JsonArray notAllowed = new JsonArray();
                    if (rowPrice.has("emergencyExit") && rowPrice.get("emergencyExit").getAsBoolean()) {
                        validations.add(rule.get("ruleValidationId"));
                        notAllowed = rule.getAsJsonArray("notAllowedPassengerType");
                    }
                    item.add("notAllowedPassengerType", notAllowed);
                    item.add("validations", validations);
                    item.addProperty("optionServedFromBundle", false);
                    items.add(item);
                }
            }
        }
        return items;
    }

    JsonObject rowPrice(int row) {
        for (JsonElement element : data.checkout.getAsJsonObject("seatMap").getAsJsonArray("rowPrices")) {
            JsonObject rowPrice = element.getAsJsonObject();
            if (row >= rowPrice.get("from").getAsInt() && row <= rowPrice.get("to").getAsInt()) {
                return rowPrice;
            }
        }
        throw new IllegalStateException("row " + row + " has no price in checkout.json");
    }

    /**
     * The seats of the flight that this cart cannot have: seats of bookings in the store and seats other
     * booking flows hold (seat → who).
     */
    Map<String, String> takenSeats(String rph, Cart except) {
        Map<String, String> taken = new HashMap<>();
        for (BookingStore.Booking booking : bookings.all()) {
            if ("CNX".equals(booking.status) || except != null && booking.pnr.equals(except.pnr)) {
                continue;
            }
            for (BookingStore.Ancillary ancillary : booking.ancillaries) {
                if ("SEAT".equals(ancillary.type) && rph.equals(ancillary.flightSegmentRPH)) {
                    taken.put(ancillary.code, booking.pnr);
                }
            }
        }
        for (Cart cart : carts.values()) {
            if (cart != except && cart.pnr == null && cart.heldSeats.containsKey(rph)) {
                for (String seat : cart.heldSeats.get(rph).keySet()) {
                    taken.put(seat, cart.transactionId);
                }
            }
        }
        if (modify != null) {
            taken.putAll(modify.heldByModifications(rph, null));
        }
        return taken;
    }

    Reply defaults(Request request) {
        JsonObject model = dataModel(request);
        try {
            Cart cart = cart(model);
            JsonArray catalog = data.checkout.getAsJsonObject("ancillaries").getAsJsonArray("BAGGAGE");
            String defaultBaggage = null;
            for (JsonElement element : catalog) {
                JsonObject item = element.getAsJsonObject();
                if (item.has("default") && item.get("default").getAsBoolean()) {
                    defaultBaggage = item.get("id").getAsString();
                }
            }
            JsonArray passengers = new JsonArray();
            List<List<JsonObject>> legs = legs(cart.quote);
            for (JsonObject passenger : passengers(cart)) {
                if ("IN".equals(paxType(passenger)) || defaultBaggage == null) {
                    continue;
                }
                JsonArray scopes = new JsonArray();
                for (int leg = 0; leg < legs.size(); leg++) {
                    JsonObject ancillaryScope = new JsonObject();
                    ancillaryScope.add("scope", scope("OND", String.valueOf(leg),
                            legs.get(leg).get(0).get("flightSegmentRPH").getAsString(), null, null));
                    JsonObject chosen = new JsonObject();
                    chosen.addProperty("id", defaultBaggage);
                    JsonArray chosenList = new JsonArray();
                    chosenList.add(chosen);
                    ancillaryScope.add("ancillaries", chosenList);
                    scopes.add(ancillaryScope);
                }
                JsonObject type = new JsonObject();
                type.addProperty("ancillaryType", "BAGGAGE");
                type.add("ancillaryScopes", scopes);
                JsonArray types = new JsonArray();
                types.add(type);
                JsonObject extra = new JsonObject();
                extra.addProperty("passengerRph", Request.text(passenger, "passengerRph"));
                extra.add("ancillaryTypes", types);
                passengers.add(extra);
            }
            JsonObject reservation = new JsonObject();
            reservation.add("passengers", passengers);
            JsonObject answerData = success(cart.transactionId, new JsonArray());
            answerData.add("ancillaryReservation", reservation);
            return answer(answerData);
        } catch (Failure failure) {
            return failure(failure, model);
        }
    }

    // -------------------------------------------------------------------------
    //  ancillaries/set, ancillaries/price, reservation/block
    // -------------------------------------------------------------------------

    Reply set(Request request) {
        return choose(request);
    }

    Reply price(Request request) {
        return choose(request);
    }

    /** Checks the chosen extras against what is on sale and keeps them, priced, in the cart. */
    private Reply choose(Request request) {
        JsonObject model = dataModel(request);
        try {
            Cart cart = cart(model);
            cart.ancillaries = priced(cart, model.getAsJsonArray("ancillaries"));
            return answer(success(cart.transactionId));
        } catch (Failure failure) {
            return failure(failure, model);
        }
    }

    /** The app's AncillaryRequest list as priced store ancillaries; an item not on sale is a failure. */
    List<BookingStore.Ancillary> priced(Cart cart, JsonArray requests) throws Failure {
        List<BookingStore.Ancillary> list = new ArrayList<>();
        Map<String, JsonArray> unitsByType = new HashMap<>();
        for (JsonElement element : requests == null ? new JsonArray() : requests) {
            JsonObject ancillaryRequest = element.getAsJsonObject();
            String type = Request.text(ancillaryRequest, "type");
            JsonArray preferences = ancillaryRequest.getAsJsonArray("preferences");
            if (type == null || preferences == null) {
                continue;
            }
            JsonArray units = unitsByType.computeIfAbsent(type, t -> units(cart, t));
            for (JsonElement preferenceElement : preferences) {
                JsonObject preference = preferenceElement.getAsJsonObject();
                String passengerRph = Request.text(preference, "assignee.passengerRph");
                int paxSequence = paxSequence(cart, passengerRph);
                JsonArray selections = preference.getAsJsonArray("selections");
                for (JsonElement selectionElement : selections == null ? new JsonArray() : selections) {
                    JsonObject selection = selectionElement.getAsJsonObject();
                    JsonObject scope = selection.has("scope") && selection.get("scope").isJsonObject()
                            ? selection.getAsJsonObject("scope") : new JsonObject();
                    JsonArray selectedItems = selection.getAsJsonArray("selectedItems");
                    for (JsonElement itemElement : selectedItems == null ? new JsonArray() : selectedItems) {
                        JsonObject selected = itemElement.getAsJsonObject();
                        String id = Request.text(selected, "id");
                        if (id == null) {
                            continue;
                        }
                        JsonObject unit = unitFor(units, type, scope);
                        JsonObject item = unit == null ? null : BackendData.find(
                                unit.getAsJsonObject("itemsGroup").getAsJsonArray("items"), "itemId", id);
                        if (item == null) {
                            throw new Failure(id + " is not available on this flight.");
                        }
                        String rph = Request.text(unit, "scope.flightSegmentRPH");
                        if ("SEAT".equals(type)) {
                            Map<String, String> held = cart.heldSeats.get(rph);
                            boolean ours = held != null && held.containsKey(id);
                            if (!ours && takenSeats(rph, cart).containsKey(id)) {
                                throw new Failure("Seat " + id + " has just been taken. Please choose another seat.");
                            }
                        }
                        int quantity = selected.has("quantity") && !selected.get("quantity").isJsonNull()
                                ? selected.get("quantity").getAsInt() : 1;
                        BookingStore.Ancillary ancillary = new BookingStore.Ancillary();
                        ancillary.type = type;
                        ancillary.paxSequence = paxSequence;
                        ancillary.flightSegmentRPH = "INSURANCE".equals(type) ? null : rph;
                        ancillary.code = id;
                        ancillary.description = item.get("itemName").getAsString();
                        ancillary.amount = BookingStore.round(item.getAsJsonArray("charges").get(0).getAsJsonObject()
                                .get("amount").getAsDouble() * quantity);
                        list.add(ancillary);
                    }
                }
            }
        }
        return list;
    }

    /** The unit of the units whose scope the selection's scope names (leg for OND, segment, airport + point). */
    private static JsonObject unitFor(JsonArray units, String type, JsonObject scope) {
        for (JsonElement element : units) {
            JsonObject unit = element.getAsJsonObject();
            JsonObject unitScope = unit.getAsJsonObject("scope");
            String scopeType = Request.text(unitScope, "scopeType");
            boolean match;
            if ("ALL_SEGMENTS".equals(scopeType)) {
                match = true;
            } else if ("OND".equals(scopeType)) {
                match = same(Request.text(unitScope, "ondId"), Request.text(scope, "ondId"));
            } else if ("AIRPORT".equals(scopeType)) {
                match = same(Request.text(unitScope, "flightSegmentRPH"), Request.text(scope, "flightSegmentRPH"))
                        && same(Request.text(unitScope, "airportCode"), Request.text(scope, "airportCode"))
                        && same(Request.text(unitScope, "point"), Request.text(scope, "point"));
            } else {
                match = same(Request.text(unitScope, "flightSegmentRPH"), Request.text(scope, "flightSegmentRPH"));
            }
            if (match) {
                return unit;
            }
        }
        return null;
    }

    private static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    /** The paxSequence of the passenger with the RPH (0 for the whole party). */
    private static int paxSequence(Cart cart, String passengerRph) {
        if (passengerRph == null) {
            return 0;
        }
        for (JsonObject passenger : passengers(cart)) {
            if (passengerRph.equals(Request.text(passenger, "passengerRph"))) {
                return passenger.get("paxSequence").getAsInt();
            }
        }
        try {
            return Integer.parseInt(passengerRph);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Holds the chosen seats for this booking flow: each seat is held unless a booking has it or another
     * flow holds it; the seats this flow held before on those flights are let go. Taken seats are listed
     * with status false and nothing is held.
     */
    Reply block(Request request) {
        JsonObject model = dataModel(request);
        try {
            Cart cart = cart(model);
            List<BookingStore.Ancillary> seats = new ArrayList<>();
            for (BookingStore.Ancillary ancillary : priced(cart, seatRequests(model.getAsJsonArray("ancillaries")))) {
                if ("SEAT".equals(ancillary.type)) {
                    seats.add(ancillary);
                }
            }
            JsonObject answerData = success(cart.transactionId);
            hold(seats, cart.heldSeats, rph -> takenSeats(rph, cart), answerData);
            return answer(answerData);
        } catch (Failure failure) {
            return failure(failure, model);
        }
    }

    /**
     * Holds the seats in {@code held} (flight → seat → paxSequence), letting go the seats held before on their
     * flights, unless one is taken ({@code takenOn}: flight → seats taken), when nothing is held and the answer
     * fails. The answer's segmentWiseBlockSeatList tells per seat whether it was free.
     */
    static void hold(List<BookingStore.Ancillary> seats, Map<String, Map<String, String>> held,
                     Function<String, Map<String, String>> takenOn, JsonObject answerData) {
        Map<String, JsonArray> listByFlight = new LinkedHashMap<>();
        boolean allFree = true;
        for (BookingStore.Ancillary seat : seats) {
            boolean free = !takenOn.apply(seat.flightSegmentRPH).containsKey(seat.code);
            allFree &= free;
            JsonObject blocked = new JsonObject();
            blocked.addProperty("status", free);
            blocked.addProperty("seatNumber", seat.code);
            blocked.addProperty("rph", String.valueOf(seat.paxSequence));
            listByFlight.computeIfAbsent(seat.flightSegmentRPH, rph -> new JsonArray()).add(blocked);
        }
        if (allFree) {
            for (String rph : listByFlight.keySet()) {
                held.remove(rph);
            }
            for (BookingStore.Ancillary seat : seats) {
                held.computeIfAbsent(seat.flightSegmentRPH, rph -> new ConcurrentHashMap<>())
                        .put(seat.code, String.valueOf(seat.paxSequence));
            }
        } else {
            answerData.addProperty("success", false);
            answerData.add("errors", list("Some of the chosen seats are no longer available."));
        }
        JsonArray segmentWise = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : listByFlight.entrySet()) {
            JsonObject flight = new JsonObject();
            flight.addProperty("flightRph", entry.getKey());
            flight.add("blockedSeatList", entry.getValue());
            segmentWise.add(flight);
        }
        answerData.add("segmentWiseBlockSeatList", segmentWise);
    }

    /** The SEAT requests of the list (the app sends the seat request alone, or with others). */
    static JsonArray seatRequests(JsonArray requests) {
        JsonArray seats = new JsonArray();
        for (JsonElement element : requests == null ? new JsonArray() : requests) {
            if ("SEAT".equals(Request.text(element.getAsJsonObject(), "type"))) {
                seats.add(element);
            }
        }
        return seats;
    }

    // -------------------------------------------------------------------------
    //  Answers
    // -------------------------------------------------------------------------

    static JsonObject dataModel(Request request) {
        JsonObject body = request.json();
        return body.has("dataModel") && body.get("dataModel").isJsonObject() ? body.getAsJsonObject("dataModel")
                : new JsonObject();
    }

    static JsonObject success(String transactionId) {
        JsonObject answerData = new JsonObject();
        answerData.addProperty("success", true);
        answerData.addProperty("transactionId", transactionId);
        answerData.add("errors", new JsonArray());
        return answerData;
    }

    /** {@link #success(String)} with the messages the app shows. */
    static JsonObject success(String transactionId, JsonArray messages) {
        JsonObject answerData = success(transactionId);
        answerData.add("messages", messages);
        return answerData;
    }

    static Reply answer(JsonObject answerData) {
        JsonObject message = new JsonObject();
        message.addProperty("code", "200");
        message.addProperty("title", "OK");
        message.addProperty("description", "OK");
        JsonObject answer = new JsonObject();
        answer.add("message", message);
        answer.add("data", answerData);
        return Reply.json(answer);
    }

    static Reply failure(Failure failure, JsonObject model) {
        JsonObject answerData = new JsonObject();
        answerData.addProperty("success", false);
        answerData.addProperty("transactionId", Request.text(model, "transactionId"));
        answerData.add("errors", list(failure.getMessage()));
        answerData.add("messages", list(failure.getMessage()));
        JsonObject message = new JsonObject();
        message.addProperty("code", "200");
        message.addProperty("title", "Sorry");
        message.addProperty("description", failure.getMessage());
        JsonObject answer = new JsonObject();
        answer.add("message", message);
        answer.add("data", answerData);
        return Reply.json(answer);
    }

    static JsonArray list(String text) {
        JsonArray list = new JsonArray();
        list.add(text);
        return list;
    }

    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(BookingStore.ZULU);
    }
}
