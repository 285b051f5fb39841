// Local stand-in for the airline's booking modification services (change flight, edit extras, balance payments).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Changing the extras of an existing booking, answered from the {@link BookingStore} and the extras on sale
 * (checkout.json {@code ancillaries}, prices in the carrier's base currency; free with a fare class that
 * includes their {@code freeWith} service):
 * <ul>
 * <li>POST {@code ancillaries/availability/ancillaries/modify}: opens a modification (a transaction) of the
 * booking {@code reservationData.pnr}; which extra types can be had.</li>
 * <li>POST {@code ancillaries/availability/ancillaries/modify/summary}: per type, whether the booking holds some
 * and whether it can still be changed (not for a cancelled booking or flown flights).</li>
 * <li>POST {@code ancillaries/available/ancillaries/modify}: the extras on sale for the booking's open flights.</li>
 * <li>POST {@code ancillaries/set/modify}, {@code ancillary/price/ancillaries/modify}: the new selection of each
 * type the request names, priced for the booking.</li>
 * <li>POST {@code ancillaries/modify/balance}: the booking's charges with the new selection and what is left to
 * pay.</li>
 * <li>POST {@code ancillary/update/ancillaries/modify}: writes the new selection into the booking when nothing
 * is left to pay.</li>
 * <li>POST {@code payment/balance/paymentOptions}: how the balance of an (on-hold) booking can be paid;
 * {@code booking/requotePSP}: the gateway's fee on it; {@code payment/payment/balance/booking/makePayment}: pays it
 * on the card gateway's page.</li>
 * <li>POST {@code payment/anci/modification/paymentOptions}, {@code payment/anci/modification/makePayment},
 * {@code payment/receipt/confirmation/ancillary}: paying what a change of extras costs, on the card gateway's page;
 * the receipt writes the change into the booking.</li>
 * <li>POST {@code modification/updateContact}, {@code booking/changeName}: the booking's new contact, passengers'
 * new names (not once the journey has started).</li>
 * </ul>
 * SEAT is answered from the seat map of checkout.json: seats of other bookings and seats held by other flows are
 * taken; POST {@code ancillaries/block} holds the chosen seats for the modification (or the seats a flight change
 * keeps on its new flight) until it is applied.
 */
final class ModifyApi {

    /** One modification of a booking's extras (a transaction), or the seats a flight change holds. */
    static final class Modification {
        String pnr;
        String transactionId;
        /** The new flight of a flight change, whose seats this holds (null for a change of extras). */
        BookingStore.Segment moved;
        /** The new selection of every type the app set: type → extras. */
        Map<String, List<BookingStore.Ancillary>> chosen = new LinkedHashMap<>();
        /** flightSegmentRPH → seat → paxSequence, held by ancillaries/block. */
        Map<String, Map<String, String>> heldSeats = new ConcurrentHashMap<>();
    }

    private final BackendData data;
    private final Sessions sessions;
    private final BookingStore bookings;
    private final Map<String, Modification> modifications = new ConcurrentHashMap<>();
    /** The checkout's payments: its card gateway page and payment/confirmation also take balance payments. */
    PaymentApi payments;
    /** referenceId of a card payment of a change of extras → the modification's transaction. */
    private final Map<String, String> paymentOf = new ConcurrentHashMap<>();
    /** The booking flows, whose seat map and held seats the modifications share. */
    CheckoutApi checkout;

    ModifyApi(BackendData data, Sessions sessions, BookingStore bookings) {
        this.data = data;
        this.sessions = sessions;
        this.bookings = bookings;
    }

    // -------------------------------------------------------------------------
    //  availability / summary / available
    // -------------------------------------------------------------------------

    Reply availability(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        BookingStore.Booking booking = bookings.find(Request.text(model, "reservationData.pnr"));
        if (booking == null) {
            return ManageApi.failure("No such booking.");
        }
        String transactionId = Request.text(model, "transactionId");
        Modification modification = transactionId == null ? null : modifications.get(transactionId);
        if (modification == null || !booking.pnr.equals(modification.pnr)) {
            transactionId = sessions.newTransaction(sessions.session(Request.text(model, "sessionId")));
            modification = new Modification();
            modification.pnr = booking.pnr;
            modification.transactionId = transactionId;
            modifications.put(transactionId, modification);
        }
        JsonArray list = new JsonArray();
        for (String type : askedTypes(model)) {
            JsonObject availability = new JsonObject();
            availability.addProperty("type", type);
            availability.addProperty("available", onSale(type) && !openSegments(booking).isEmpty());
            list.add(availability);
        }
        JsonObject result = CheckoutApi.success(transactionId, new JsonArray());
        result.add("availability", list);
        return answer(result);
    }

    Reply summary(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        BookingStore.Booking booking = bookings.find(Request.text(model, "reservationData.pnr"));
        if (booking == null) {
            return ManageApi.failure("No such booking.");
        }
        boolean open = !"CNX".equals(booking.status) && !openSegments(booking).isEmpty();
        JsonArray list = new JsonArray();
        for (String type : askedTypes(model)) {
            boolean held = false;
            for (BookingStore.Ancillary ancillary : booking.ancillaries) {
                held |= type.equals(appType(ancillary.type));
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("anciType", type);
            summary.addProperty("available", onSale(type) || held);
            summary.addProperty("selected", held);
            summary.addProperty("editable", open && onSale(type));
            list.add(summary);
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("transactionId", Request.text(model, "transactionId"));
        result.add("ancillarySummeryList", list);
        return answer(result);
    }

    Reply available(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        Modification modification = modification(model);
        if (modification == null) {
            return expired();
        }
        BookingStore.Booking booking = bookings.find(modification.pnr);
        JsonArray ancillaries = new JsonArray();
        for (String type : askedTypes(model)) {
            ancillaries.add(checkout.availableAncillary(type, onSale(type) ? units(booking, type, modification) : new JsonArray()));
        }
        JsonObject result = CheckoutApi.success(modification.transactionId, new JsonArray());
        result.add("metaData", metaData(booking));
        result.add("ancillaries", ancillaries);
        return answer(result);
    }

    private boolean onSale(String type) {
        return "SEAT".equals(type) ? data.checkout.has("seatMap") : data.checkout.getAsJsonObject("ancillaries").has(type);
    }

    /** The seats of the flight this booking cannot have: other bookings' seats, seats other flows hold. */
    private Map<String, String> takenSeats(BookingStore.Booking booking, String rph, Modification except) {
        Map<String, String> taken = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : checkout.takenSeats(rph, null).entrySet()) {
            if (!booking.pnr.equals(entry.getValue())) {
                taken.put(entry.getKey(), entry.getValue());
            }
        }
        taken.putAll(heldByModifications(rph, except));
        return taken;
    }

    /** Seats of the flight held by modifications and flight changes other than {@code except} (seat → pnr). */
    Map<String, String> heldByModifications(String rph, Modification except) {
        Map<String, String> held = new LinkedHashMap<>();
        List<Modification> holders = new ArrayList<>(modifications.values());
        manage.pendingChanges.values().forEach(change -> holders.add(change.seats));
        for (Modification modification : holders) {
            if (modification != except && modification.heldSeats.containsKey(rph)) {
                for (String seat : modification.heldSeats.get(rph).keySet()) {
                    held.put(seat, modification.pnr);
                }
            }
        }
        return held;
    }

    /** The seat as a catalog item (id, name, row price and the fare service it is free with), or null. */
    private JsonObject seatSource(String seat) {
        JsonObject map = data.checkout.getAsJsonObject("seatMap");
        for (int row = 1; row <= map.get("rows").getAsInt(); row++) {
            for (String side : new String[]{"left", "right"}) {
                for (JsonElement letter : map.getAsJsonArray(side)) {
                    if ((row + letter.getAsString()).equals(seat)) {
                        JsonObject source = checkout.rowPrice(row).deepCopy();
                        source.addProperty("id", seat);
                        source.addProperty("name", "Seat " + seat);
                        source.addProperty("row", row);
                        source.addProperty("columnGroupId", "left".equals(side) ? "1" : "2");
                        return source;
                    }
                }
            }
        }
        return null;
    }

    private static List<String> askedTypes(JsonObject model) {
        List<String> types = new ArrayList<>();
        JsonArray asked = model.getAsJsonArray("ancillaries");
        for (JsonElement element : asked == null ? new JsonArray() : asked) {
            types.add(Request.text(element.getAsJsonObject(), "type"));
        }
        return types;
    }

    /** The booking's flights that can still get extras: confirmed and not yet flown. */
    static List<BookingStore.Segment> openSegments(BookingStore.Booking booking) {
        List<BookingStore.Segment> open = new ArrayList<>();
        if (!"CNX".equals(booking.status)) {
            for (BookingStore.Segment segment : booking.segments) {
                if ("CNF".equals(segment.status) && !ManageApi.flown(segment)) {
                    open.add(segment);
                }
            }
        }
        return open;
    }

    /** One OND per confirmed flight, ondId = the flight's index (as booking/loadDetails gives it). */
    private static JsonObject metaData(BookingStore.Booking booking) {
        JsonArray preferences = new JsonArray();
        for (int i = 0; i < booking.segments.size(); i++) {
            if ("CNF".equals(booking.segments.get(i).status)) {
                JsonObject preference = new JsonObject();
                preference.addProperty("ondId", String.valueOf(i));
                JsonArray rphs = new JsonArray();
                rphs.add(booking.segments.get(i).flightSegmentRPH);
                preference.add("flightSegmentRPH", rphs);
                preferences.add(preference);
            }
        }
        JsonObject metaData = new JsonObject();
        metaData.add("ondPreferences", preferences);
        return metaData;
    }

    /** The extras of the type per open flight (per airport for airport services, one for the booking for insurance). */
    private JsonArray units(BookingStore.Booking booking, String type, Modification modification) {
        JsonArray units = new JsonArray();
        if ("SEAT".equals(type)) {
            for (BookingStore.Segment segment : openSegments(booking)) {
                units.add(CheckoutApi.unit(CheckoutApi.scope("SEGMENT", String.valueOf(booking.segments.indexOf(segment)), segment.flightSegmentRPH,
                        null, null), checkout.seatItems(takenSeats(booking, segment.flightSegmentRPH, modification),
                        rowPrice -> price(booking, "SEAT", rowPrice, segment))));
            }
            return units;
        }
        JsonArray catalog = data.checkout.getAsJsonObject("ancillaries").getAsJsonArray(type);
        if ("INSURANCE".equals(type)) {
            units.add(CheckoutApi.unit(CheckoutApi.scope("ALL_SEGMENTS", null, null, null, null), items(booking, type, catalog, null, null)));
            return units;
        }
        for (BookingStore.Segment segment : openSegments(booking)) {
            String ondId = String.valueOf(booking.segments.indexOf(segment));
            String rph = segment.flightSegmentRPH;
            if ("BAGGAGE".equals(type) || "FLEXIBILITY".equals(type)) {
                units.add(CheckoutApi.unit(CheckoutApi.scope("OND", ondId, rph, null, null), items(booking, type, catalog, segment, null)));
            } else if ("SSR_AIRPORT".equals(type)) {
                for (String point : new String[]{"DEP", "ARR"}) {
                    String airport = "DEP".equals(point) ? segment.origin : segment.destination;
                    JsonArray items = items(booking, type, catalog, segment, point);
                    if (items.size() > 0) {
                        units.add(CheckoutApi.unit(CheckoutApi.scope("AIRPORT", ondId, rph, airport, point), items));
                    }
                }
            } else {
                units.add(CheckoutApi.unit(CheckoutApi.scope("SEGMENT", ondId, rph, null, null), items(booking, type, catalog, segment, null)));
            }
        }
        return units;
    }

    private JsonArray items(BookingStore.Booking booking, String type, JsonArray catalog, BookingStore.Segment segment,
                            String point) {
        return CheckoutApi.catalogItems(type, catalog, point, "INSURANCE".equals(type) || "FLEXIBILITY".equals(type)
                ? "ALL_PASSENGERS" : "PER_PASSENGER", source -> price(booking, type, source, segment));
    }

    /** One item's price for the booking in its currency, at the fare class of the flight (else of its first). */
    private double price(BookingStore.Booking booking, String type, JsonObject source, BookingStore.Segment segment) {
        return checkout.price(type, source, segment != null ? segment.fareClassCode : booking.segments.get(0).fareClassCode,
                booking.carrierCode, booking.currency, booking.seated());
    }

    // -------------------------------------------------------------------------
    //  set / price / balance / update
    // -------------------------------------------------------------------------

    Reply set(Request request) {
        return choose(request);
    }

    Reply price(Request request) {
        return choose(request);
    }

    /** Takes the request's selection of each type it names as the modification's new extras of that type. */
    private Reply choose(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        Modification modification = modification(model);
        if (modification == null) {
            return expired();
        }
        BookingStore.Booking booking = bookings.find(modification.pnr);
        Map<String, List<BookingStore.Ancillary>> chosen;
        try {
            chosen = selection(booking, modification, model.getAsJsonArray("ancillaries"));
        } catch (Refusal refusal) {
            return ManageApi.failure(refusal.getMessage());
        }
        modification.chosen.putAll(chosen);
        JsonObject result = CheckoutApi.success(modification.transactionId, new JsonArray());
        result.addProperty("total", extrasAfter(booking, modification).stream().mapToDouble(a -> a.amount).sum());
        return answer(result);
    }

    /** A refused selection, with the message for the user. */
    private static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    /** The extras the requests choose for the booking, per type, priced. */
    private Map<String, List<BookingStore.Ancillary>> selection(BookingStore.Booking booking, Modification modification,
                                                                 JsonArray requests) {
        Map<String, List<BookingStore.Ancillary>> chosen = new LinkedHashMap<>();
        for (JsonElement element : requests == null ? new JsonArray() : requests) {
            JsonObject ancillaryRequest = element.getAsJsonObject();
            String type = Request.text(ancillaryRequest, "type");
            if (!onSale(type)) {
                throw new Refusal(type + " cannot be changed on this booking.");
            }
            List<BookingStore.Ancillary> list = chosen.computeIfAbsent(type, key -> new ArrayList<>());
            JsonArray catalog = "SEAT".equals(type) ? null : data.checkout.getAsJsonObject("ancillaries").getAsJsonArray(type);
            for (JsonElement preferenceElement : array(ancillaryRequest, "preferences")) {
                JsonObject preference = preferenceElement.getAsJsonObject();
                String assignType = Request.text(preference, "assignee.assignType");
                String passengerRph = Request.text(preference, "assignee.passengerRph");
                for (JsonElement selectionElement : array(preference, "selections")) {
                    JsonObject selection = selectionElement.getAsJsonObject();
                    BookingStore.Segment segment = segmentOf(booking, modification, selection.getAsJsonObject("scope"));
                    if (segment == null && !"INSURANCE".equals(type)) {
                        throw new Refusal("This flight can no longer be changed.");
                    }
                    for (JsonElement itemElement : array(selection, "selectedItems")) {
                        JsonObject selected = itemElement.getAsJsonObject();
                        JsonObject source = catalog == null ? seatSource(Request.text(selected, "id"))
                                : BackendData.find(catalog, "id", Request.text(selected, "id"));
                        if (source == null) {
                            throw new Refusal("This extra is no longer on sale.");
                        }
                        if (catalog == null && takenSeats(booking, segment.flightSegmentRPH, modification).containsKey(source.get("id").getAsString())) {
                            throw new Refusal("Seat " + source.get("id").getAsString() + " has just been taken. Please choose another seat.");
                        }
                        int quantity = selected.has("quantity") && !selected.get("quantity").isJsonNull()
                                ? Math.max(1, selected.get("quantity").getAsInt()) : 1;
                        BookingStore.Ancillary ancillary = new BookingStore.Ancillary();
                        ancillary.type = storeType(type);
                        ancillary.paxSequence = "ALL_PASSENGERS".equals(assignType) || passengerRph == null
                                ? 0 : Integer.parseInt(passengerRph);
                        ancillary.flightSegmentRPH = segment == null ? null : segment.flightSegmentRPH;
                        ancillary.code = source.get("id").getAsString();
                        ancillary.description = (quantity > 1 ? quantity + " X " : "") + source.get("name").getAsString();
                        ancillary.amount = BookingStore.round(price(booking, type, source, segment) * quantity);
                        for (BookingStore.Ancillary kept : booking.ancillaries) {
                            // a seat the passenger keeps keeps the price it was bought at
                            if ("SEAT".equals(kept.type) && kept.code.equals(ancillary.code)
                                    && kept.paxSequence == ancillary.paxSequence
                                    && kept.flightSegmentRPH.equals(ancillary.flightSegmentRPH)) {
                                ancillary.amount = kept.amount;
                            }
                        }
                        list.add(ancillary);
                    }
                }
            }
        }
        return chosen;
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    /**
     * The open flight a selection's scope names (by flightSegmentRPH, else by ondId = the flight's index), or the
     * new flight of a flight change (a scope matched to it names it as newFlightSegmentRPH).
     */
    private static BookingStore.Segment segmentOf(BookingStore.Booking booking, Modification modification, JsonObject scope) {
        if (scope == null) {
            return null;
        }
        String rph = Request.text(scope, "flightSegmentRPH");
        if ("true".equals(Request.text(scope, "matchWithNewFlightRPH"))) {
            rph = Request.text(scope, "newFlightSegmentRPH");
        }
        if (modification.moved != null && modification.moved.flightSegmentRPH.equals(rph)) {
            return modification.moved;
        }
        String ondId = Request.text(scope, "ondId");
        for (BookingStore.Segment segment : openSegments(booking)) {
            if (segment.flightSegmentRPH.equals(rph)
                    || rph == null && ondId != null && String.valueOf(booking.segments.indexOf(segment)).equals(ondId)) {
                return segment;
            }
        }
        return null;
    }

    /**
     * POST {@code ancillaries/block}: holds the chosen seats for the modification, or for a flight change the seats
     * its passengers keep on the new flight; the seats it held before on those flights are let go. A seat another
     * booking has or another flow holds is refused and nothing is held.
     */
    Reply block(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        Modification modification = modification(model);
        String transactionId = Request.text(model, "transactionId");
        if (modification == null && transactionId != null && manage.pendingChanges.containsKey(transactionId)) {
            modification = manage.pendingChanges.get(transactionId).seats;
        }
        if (modification == null) {
            return expired();
        }
        BookingStore.Booking booking = bookings.find(modification.pnr);
        List<BookingStore.Ancillary> seats;
        try {
            seats = selection(booking, modification, CheckoutApi.seatRequests(array(model, "ancillaries")))
                    .getOrDefault("SEAT", new ArrayList<>());
        } catch (Refusal refusal) {
            return ManageApi.failure(refusal.getMessage());
        }
        Modification holder = modification;
        synchronized (modifications) {
            JsonObject result = CheckoutApi.success(holder.transactionId, new JsonArray());
            CheckoutApi.hold(seats, holder.heldSeats, rph -> takenSeats(booking, rph, holder), result);
            return answer(result);
        }
    }

    /** The booking's extras once the modification is applied: the new selection replaces its types. */
    private static List<BookingStore.Ancillary> extrasAfter(BookingStore.Booking booking, Modification modification) {
        List<BookingStore.Ancillary> after = new ArrayList<>();
        for (BookingStore.Ancillary ancillary : booking.ancillaries) {
            if (!modification.chosen.containsKey(appType(ancillary.type))) {
                after.add(ancillary);
            }
        }
        modification.chosen.values().forEach(after::addAll);
        return after;
    }

    /** The charges with the new extras, and what is left to pay (what was paid is kept). */
    Reply balance(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        Modification modification = modification(model);
        if (modification == null) {
            return expired();
        }
        BookingStore.Booking booking = bookings.find(modification.pnr);
        double before = booking.ancillaryTotal();
        double after = 0;
        for (BookingStore.Ancillary ancillary : extrasAfter(booking, modification)) {
            after += ancillary.amount;
        }
        after = BookingStore.round(after);
        double total = BookingStore.round(booking.fares.total() + after);
        double due = BookingStore.round(Math.max(0, total - booking.paid()));
        JsonArray charges = new JsonArray();
        charges.add(ManageApi.charge("EXTRAS_BEFORE", "Extras before", before));
        charges.add(ManageApi.charge("EXTRAS_AFTER", "Extras after", after));
        charges.add(ManageApi.charge("TOTAL", "Total Charges", total));
        charges.add(ManageApi.charge("PAID", "Total Paid", booking.paid()));
        charges.add(ManageApi.charge("BALANCE", "Balance to pay", due));
        JsonObject balance = new JsonObject();
        balance.addProperty("totalPayment", ManageApi.amount(due));
        balance.add("chargeBreakdown", charges);
        JsonObject result = CheckoutApi.success(modification.transactionId, new JsonArray());
        result.add("balanceSummary", balance);
        return answer(result);
    }

    /** Applies the modification when nothing is left to pay. */
    Reply update(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        Modification modification = modification(model);
        if (modification == null) {
            return expired();
        }
        BookingStore.Booking booking = bookings.find(modification.pnr);
        synchronized (booking) {
            List<BookingStore.Ancillary> after = extrasAfter(booking, modification);
            double total = booking.fares.total();
            for (BookingStore.Ancillary ancillary : after) {
                total += ancillary.amount;
            }
            if (BookingStore.round(total) > booking.paid()) {
                return ManageApi.failure("This change has a balance to pay.");
            }
            apply(booking, modification);
        }
        modifications.remove(modification.transactionId);
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("transactionId", modification.transactionId);
        result.addProperty("contactLastName", booking.contact.lastName);
        result.addProperty("firstDepartureDate", openSegments(booking).isEmpty()
                ? booking.segments.get(0).departure : openSegments(booking).get(0).departure);
        return answer(result);
    }

    /** Writes the new extras into the booking. */
    static void apply(BookingStore.Booking booking, Modification modification) {
        booking.ancillaries = extrasAfter(booking, modification);
        booking.version++;
    }

    // -------------------------------------------------------------------------
    //  modification/updateContact, booking/changeName
    // -------------------------------------------------------------------------

    /** The booking's new contact (first and last name, e-mail and mobile are required). */
    Reply updateContact(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        BookingStore.Booking booking = bookings.find(Request.text(model, "pnr"));
        if (booking == null || "CNX".equals(booking.status)) {
            return ManageApi.failure(booking == null ? "No such booking." : "A cancelled booking cannot be changed.");
        }
        String firstName = Request.text(model, "contactInfo.firstName");
        String lastName = Request.text(model, "contactInfo.lastName");
        String email = Request.text(model, "contactInfo.emailAddress");
        if (!validName(firstName) || !validName(lastName)) {
            return ManageApi.failure("Please enter the contact's first and last name in letters.");
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ManageApi.failure("Please enter a valid e-mail address.");
        }
        synchronized (booking) {
            booking.contact.firstName = firstName.trim();
            booking.contact.lastName = lastName.trim();
            booking.contact.email = email.trim();
            String countryCode = Request.text(model, "contactInfo.mobileNumber.countryCode");
            String number = Request.text(model, "contactInfo.mobileNumber.number");
            if (number != null && !number.isEmpty()) {
                booking.contact.mobileCountryCode = countryCode;
                booking.contact.mobileNumber = number;
            }
            booking.version++;
        }
        return changed(Request.text(model, "transactionId"));
    }

    /** New first and last names of passengers (by paxSequence), before any of the booking's flights has flown. */
    Reply changeName(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        BookingStore.Booking booking = bookings.find(Request.text(model, "pnr"));
        if (booking == null || "CNX".equals(booking.status)) {
            return ManageApi.failure(booking == null ? "No such booking." : "A cancelled booking cannot be changed.");
        }
        for (BookingStore.Segment segment : booking.segments) {
            if (ManageApi.flown(segment)) {
                return ManageApi.failure("Names cannot be changed once the journey has started.");
            }
        }
        Map<Integer, String[]> names = new LinkedHashMap<>();
        for (JsonElement element : array(model, "passengers")) {
            JsonObject passenger = element.getAsJsonObject();
            String firstName = Request.text(passenger, "firstName");
            String lastName = Request.text(passenger, "lastName");
            if (!validName(firstName) || !validName(lastName)) {
                return ManageApi.failure("Please enter every passenger's first and last name in letters.");
            }
            names.put(passenger.get("paxSequence").getAsInt(), new String[]{firstName.trim(), lastName.trim()});
        }
        synchronized (booking) {
            for (BookingStore.Passenger passenger : booking.passengers) {
                String[] name = names.get(passenger.paxSequence);
                if (name != null) {
                    passenger.firstName = name[0];
                    passenger.lastName = name[1];
                }
            }
            booking.version++;
        }
        return changed(Request.text(model, "transactionId"));
    }

    private static boolean validName(String name) {
        return name != null && name.trim().matches("[\\p{L}][\\p{L} '\\-]*");
    }

    private static Reply changed(String transactionId) {
        return answer(CheckoutApi.success(transactionId, new JsonArray()));
    }

    // -------------------------------------------------------------------------
    //  payment/balance/paymentOptions
    // -------------------------------------------------------------------------

    /**
     * How the balance of a booking (an on-hold one) can be paid: the card gateways of checkout.json, each with
     * the amount due in the booking's currency. The answer opens a payment transaction of the booking.
     */
    Reply balancePaymentOptions(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        BookingStore.Booking booking = bookings.find(Request.text(model, "pnr"));
        if (booking == null || "CNX".equals(booking.status)) {
            return ManageApi.failure(booking == null ? "No such booking." : "A cancelled booking cannot be paid.");
        }
        double due = booking.balance();
        if (due <= 0) {
            return ManageApi.failure("Nothing is left to pay on this booking.");
        }
        String sessionId = sessions.session(Request.text(model, "sessionId"));
        String transactionId = sessions.newTransaction(sessionId);
        Modification modification = new Modification();
        modification.pnr = booking.pnr;
        modification.transactionId = transactionId;
        modifications.put(transactionId, modification);
        return answer(paymentOptions(booking, due, transactionId, sessionId));
    }

    /**
     * POST {@code payment/anci/modification/paymentOptions}: how what a change of extras leaves to pay can be
     * paid (the card gateways, with that amount).
     */
    Reply modificationPaymentOptions(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        Modification modification = modification(model);
        if (modification == null) {
            return expired();
        }
        BookingStore.Booking booking = bookings.find(modification.pnr);
        double due = due(booking, modification);
        if (due <= 0) {
            return ManageApi.failure("Nothing is left to pay for this change.");
        }
        return answer(paymentOptions(booking, due, modification.transactionId, Request.text(model, "sessionId")));
    }

    /** The flight changes priced on transactions (booking/selectNewBookingFare), paid here. */
    ManageApi manage;

    /** What a flight change costs: its fare difference and change fee. */
    private double changeDue(BookingStore.Booking booking, ManageApi.Change change) {
        double[] price = manage.changePrice(booking, change);
        return BookingStore.round(price[0] + price[1]);
    }

    /**
     * POST {@code booking/paymentOptions}: how the price of the flight change on the transaction can be paid (the
     * card gateways, with that amount).
     */
    Reply changePaymentOptions(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        String transactionId = Request.text(model, "transactionId");
        ManageApi.Change change = transactionId == null ? null : manage.pendingChanges.get(transactionId);
        BookingStore.Booking booking = change == null ? null : bookings.find(change.pnr);
        if (booking == null) {
            return expired();
        }
        double due = changeDue(booking, change);
        if (due <= 0) {
            return ManageApi.failure("Nothing is left to pay for this change.");
        }
        return answer(paymentOptions(booking, due, transactionId, Request.text(model, "sessionId")));
    }

    /** The refusal of a gateway receipt: the payment or booking is unknown, or the gateway did not approve it. */
    private Reply refusal(PaymentApi.PendingPayment payment, BookingStore.Booking booking, JsonObject result,
                          String unchanged) {
        if (payment == null || booking == null) {
            result.addProperty("success", false);
            result.add("errors", CheckoutApi.list("We could not find this payment."));
            return answer(result);
        }
        if (!"APPROVED".equals(payment.status)) {
            result.addProperty("success", false);
            result.addProperty("paymentStatus", "NOT_APPROVED");
            result.add("errors", CheckoutApi.list("Your payment was not approved; your " + unchanged + " was not changed."));
            return answer(result);
        }
        return null;
    }

    /**
     * POST {@code payment/modify}: the gateway's receipt of a flight change's payment; once the gateway approved
     * it the booking gets the new flight and the payment is recorded.
     */
    Reply changeReceipt(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        String referenceId = Request.text(model, "paymentReceiptMap.referenceId");
        PaymentApi.PendingPayment payment = payments.held(referenceId);
        String transactionId = referenceId == null ? null : paymentOf.get(referenceId);
        ManageApi.Change change = transactionId == null ? null : manage.pendingChanges.get(transactionId);
        BookingStore.Booking booking = change == null ? null : bookings.find(change.pnr);
        JsonObject result = new JsonObject();
        result.addProperty("transactionId", Request.text(model, "transactionId"));
        result.add("messages", new JsonArray());
        Reply refused = refusal(payment, booking, result, "flight");
        if (refused != null) {
            return refused;
        }
        synchronized (booking) {
            manage.applyChange(booking, change);
            payments.charged(booking, payment);
        }
        manage.pendingChanges.remove(transactionId);
        paymentOf.remove(referenceId);
        result.addProperty("success", true);
        result.addProperty("pnr", booking.pnr);
        result.addProperty("paymentStatus", "SUCCESS");
        result.addProperty("actionStatus", "MODIFICATION_SUCCESS");
        result.addProperty("contactLastName", booking.contact.lastName);
        result.addProperty("firstDepartureDate", booking.segments.get(0).departure);
        result.add("errors", new JsonArray());
        return answer(result);
    }

    /** What is left to pay once the modification is applied (what was paid is kept). */
    private static double due(BookingStore.Booking booking, Modification modification) {
        double total = booking.fares.total();
        for (BookingStore.Ancillary ancillary : extrasAfter(booking, modification)) {
            total += ancillary.amount;
        }
        return BookingStore.round(Math.max(0, total - booking.paid()));
    }

    /** The card gateways of checkout.json, each with the amount due in the booking's currency. */
    private JsonObject paymentOptions(BookingStore.Booking booking, double due, String transactionId, String sessionId) {
        JsonObject options = new JsonObject();
        options.add("paymentGateways", payments.gateways(due, booking.currency, data.baseCurrency(booking.carrierCode)));
        JsonObject result = CheckoutApi.success(transactionId, new JsonArray());
        result.addProperty("sessionId", sessionId);
        result.add("paymentOptions", options);
        return result;
    }

    /**
     * POST {@code payment/payment/balance/booking/makePayment} and {@code payment/anci/modification/makePayment}:
     * pays what the transaction leaves to pay (an on-hold booking's balance, or a change of extras) with the chosen
     * card gateway: the answer sends the customer to the gateway's page (the checkout's
     * {@code payment/gateway/<ref>}), whose receipt ({@code payment/confirmation}, or
     * {@code payment/receipt/confirmation/ancillary} for a change) records the payment.
     */
    Reply makeBalancePayment(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        String transactionId = Request.text(model, "transactionId");
        Modification modification = transactionId == null ? null : modifications.get(transactionId);
        ManageApi.Change change = modification != null || transactionId == null ? null : manage.pendingChanges.get(transactionId);
        BookingStore.Booking booking = modification != null ? bookings.find(modification.pnr)
                : change != null ? bookings.find(change.pnr) : null;
        if (booking == null) {
            return ManageApi.failure("Your payment session has expired. Please open the booking again.");
        }
        double due = modification != null ? due(booking, modification) : changeDue(booking, change);
        if (due <= 0) {
            return ManageApi.failure("Nothing is left to pay on this booking.");
        }
        JsonArray chosen = model.has("paymentOptions") && model.getAsJsonObject("paymentOptions").has("paymentGateways")
                ? model.getAsJsonObject("paymentOptions").getAsJsonArray("paymentGateways") : new JsonArray();
        String gatewayId = chosen.size() == 0 ? null : Request.text(chosen.get(0).getAsJsonObject(), "gatewayId");
        JsonObject gateway = payments.gateway(gatewayId);
        if (gateway == null || !"CARD".equals(gateway.get("category").getAsString())) {
            return ManageApi.failure("Please choose a card to pay with.");
        }
        PaymentApi.PendingPayment pending = payments.pending(booking, "CARD");
        pending.fee = PaymentApi.fee(gateway, due);
        pending.amount = BookingStore.round(due + pending.fee);
        paymentOf.put(pending.referenceId, transactionId);
        JsonObject external = new JsonObject();
        external.addProperty("postInputData", request.backendUrl() + LocalBackend.API.substring(1) + "payment/gateway/" + pending.referenceId);
        external.addProperty("referenceId", pending.referenceId);
        external.addProperty("postAuthorizeConfirmUrl", request.backendUrl() + LocalBackend.API.substring(1) + "payment/confirmation");
        JsonObject result = CheckoutApi.success(transactionId, new JsonArray());
        result.addProperty("pnr", booking.pnr);
        result.addProperty("switchToExternal", true);
        result.add("externalPGDetails", external);
        result.addProperty("actionStatus", "PAYMENT_PENDING");
        result.addProperty("contactLastName", booking.contact.lastName);
        result.addProperty("firstDepartureDate", booking.segments.get(0).departure);
        return answer(result);
    }

    /**
     * POST {@code booking/requotePSP}: the chosen gateway's fee (pspFeePercent of checkout.json) on what the
     * transaction leaves to pay (a modification's balance, or the booking's), and the total with it.
     */
    Reply requotePsp(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        String transactionId = Request.text(model, "transactionId");
        Modification modification = transactionId == null ? null : modifications.get(transactionId);
        ManageApi.Change change = modification != null || transactionId == null ? null : manage.pendingChanges.get(transactionId);
        BookingStore.Booking booking = modification != null ? bookings.find(modification.pnr)
                : change != null ? bookings.find(change.pnr) : null;
        JsonObject gateway = payments.gateway(Request.text(model, "paymentGatewayId"));
        JsonObject result = new JsonObject();
        JsonArray errors = new JsonArray();
        if (booking == null || gateway == null) {
            errors.add(booking == null ? "Your payment session has expired." : "This payment method is not available.");
        } else {
            double due = change != null ? changeDue(booking, change) : due(booking, modification);
            double fee = PaymentApi.fee(gateway, due);
            result.addProperty("pspFee", fee);
            result.addProperty("totalAllInclusive", BookingStore.round(due + fee));
        }
        result.add("errors", errors);
        result.add("messages", errors.deepCopy());
        JsonObject answer = new JsonObject();
        answer.add("data", result);
        answer.add("message", ManageApi.message(errors.size() == 0 ? "200" : "400", "", errors.size() == 0 ? "" : errors.get(0).getAsString()));
        return Reply.json(answer);
    }

    /**
     * POST {@code payment/receipt/confirmation/ancillary}: the gateway's receipt of a change of extras; once the
     * gateway approved the payment the new extras are written into the booking and the payment recorded.
     */
    Reply ancillaryReceipt(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        String referenceId = Request.text(model, "paymentReceiptMap.referenceId");
        PaymentApi.PendingPayment payment = payments.held(referenceId);
        String transactionId = referenceId == null ? null : paymentOf.get(referenceId);
        Modification modification = transactionId == null ? null : modifications.get(transactionId);
        BookingStore.Booking booking = modification == null ? null : bookings.find(modification.pnr);
        JsonObject result = new JsonObject();
        result.addProperty("transactionId", Request.text(model, "transactionId"));
        result.add("messages", new JsonArray());
        Reply refused = refusal(payment, booking, result, "booking");
        if (refused != null) {
            return refused;
        }
        synchronized (booking) {
            apply(booking, modification);
            payments.charged(booking, payment);
        }
        modifications.remove(transactionId);
        paymentOf.remove(referenceId);
        result.addProperty("success", true);
        result.addProperty("pnr", booking.pnr);
        result.addProperty("paymentStatus", "SUCCESS");
        result.addProperty("actionStatus", "MODIFICATION_SUCCESS");
        result.addProperty("contactLastName", booking.contact.lastName);
        result.addProperty("firstDepartureDate", openSegments(booking).isEmpty()
                ? booking.segments.get(0).departure : openSegments(booking).get(0).departure);
        result.add("errors", new JsonArray());
        return answer(result);
    }

    // -------------------------------------------------------------------------
    //  Helpers
    // -------------------------------------------------------------------------

    /** The modification the request's transaction names, or null when there is none. */
    private Modification modification(JsonObject model) {
        String transactionId = Request.text(model, "transactionId");
        return transactionId == null ? null : modifications.get(transactionId);
    }

    private static Reply expired() {
        return ManageApi.failure("Your change has expired. Please load the booking again.");
    }

    private static Reply answer(JsonObject result) {
        return ManageApi.answer(result, "", "");
    }

    /** The app's ancillary type code of a stored extra's type. */
    static String appType(String storeType) {
        switch (storeType) {
            case "INFLIGHT_SERVICES":
                return "SSR_IN_FLIGHT";
            case "AIRPORT_SERVICES":
                return "SSR_AIRPORT";
            default:
                return storeType;
        }
    }

    /** The stored extra's type of an app ancillary type code. */
    static String storeType(String appType) {
        switch (appType) {
            case "SSR_IN_FLIGHT":
                return "INFLIGHT_SERVICES";
            case "SSR_AIRPORT":
                return "AIRPORT_SERVICES";
            default:
                return appType;
        }
    }
}
