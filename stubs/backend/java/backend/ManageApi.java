// Local stand-in for the airline's manage-booking services (load, list, itinerary, cancel).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Managing an existing booking, answered from the {@link BookingStore}:
 * <ul>
 * <li>POST {@code booking/loadDetails}: the booking of a PNR and a passenger's or the contact's last name
 * ({@code models.response.LoadBookingData}); when a departure date is sent it must be the day of one of
 * its flights. Issues a session (kept when the app sends one the backend knows).</li>
 * <li>POST {@code profile/reservationList}: the bookings of the customer signed in on the session.</li>
 * <li>POST {@code booking/viewItinerary} / {@code booking/itineraryToEmail}: the itinerary as HTML / sent to
 * the contact's e-mail.</li>
 * <li>POST {@code booking/summaryCancelBooking} → {@code booking/cancelConfirm}: the refund preview of
 * cancelling the whole booking, then the cancellation (the booking's version must be the current one).</li>
 * <li>POST {@code booking/selectNewBookingFare} (cnxFlights) → {@code booking/getBalanceSummary} →
 * {@code booking/requoteConfirmation}: the same for some flights: which ones, their refund preview, then their
 * cancellation.</li>
 * </ul>
 * Cancellation rules, by fare class (fares.json): each non-infant passenger pays {@link #CANCELLATION_CHARGE}
 * (in the carrier's base currency) per cancelled flight; the surcharge, the administration fee and the extras
 * of used or cancelled flights are not refunded; what was paid beyond that becomes credit.
 */
final class ManageApi {

    /** Cancellation charge per passenger and flight by fare class, in the carrier's base currency. */
    static final Map<String, Double> CANCELLATION_CHARGE = Map.of("BASIC", 150.0, "VALUE", 100.0, "ULTIMATE", 0.0);
    /** Flight change fee per passenger by booked fare class, in the carrier's base currency (fares.json comments). */
    static final Map<String, Double> CHANGE_FEE = Map.of("BASIC", 100.0, "VALUE", 100.0, "ULTIMATE", 0.0);

    private final BackendData data;
    private final Sessions sessions;
    private final BookingStore bookings;
    /** The schedule and fares new flights of a changed booking come from. */
    FlightSearchApi flights;
    /** The outbox the itinerary is mailed through. */
    AccountApi accounts;
    /** sessionId → PNR of the booking loaded on that session (loadDetails). */
    final Map<String, String> loadedBooking = new ConcurrentHashMap<>();
    /** transactionId → flightSegmentRPHs of the segments a modification is about to cancel. */
    final Map<String, List<String>> pendingSegments = new ConcurrentHashMap<>();
    /** transactionId → PNR of the booking whose segments {@link #pendingSegments} names. */
    final Map<String, String> pendingPnr = new ConcurrentHashMap<>();

    ManageApi(BackendData data, Sessions sessions, BookingStore bookings) {
        this.data = data;
        this.sessions = sessions;
        this.bookings = bookings;
    }

    // -------------------------------------------------------------------------
    //  booking/loadDetails
    // -------------------------------------------------------------------------

    Reply loadDetails(Request request) {
        JsonObject body = request.json();
        String pnr = Request.text(body, "dataModel.pnr");
        String lastName = Request.text(body, "dataModel.lastName");
        String date = Request.text(body, "dataModel.departureDateTime");
        BookingStore.Booking booking = bookings.find(pnr, lastName);
        if (booking != null && date != null && date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            boolean flies = false;
            for (BookingStore.Segment segment : booking.segments) {
                flies |= segment.departure.startsWith(date.substring(0, 10));
            }
            booking = flies ? booking : null;
        }
        if (booking == null) {
            return failure("No booking " + pnr + " was found for this last name and departure date.");
        }
        String sessionId = sessions.session(Request.text(body, "dataModel.sessionId"));
        loadedBooking.put(sessionId, booking.pnr);
        return answer(bookingData(booking, sessionId), "Booking", "");
    }

    /** The booking as the app's LoadBookingData. */
    JsonObject bookingData(BookingStore.Booking booking, String sessionId) {
        JsonObject result = CheckoutApi.success(null, new JsonArray());
        result.addProperty("carrierCode", booking.carrierCode);
        result.addProperty("sessionId", sessionId);
        result.addProperty("reservationType", reservationType(booking));

        JsonObject info = new JsonObject();
        info.addProperty("pnr", booking.pnr);
        info.addProperty("bookingDate", local(booking.createdAt));
        info.addProperty("releaseDate", booking.releaseTime == null ? null : local(booking.releaseTime));
        info.addProperty("status", booking.status);
        info.addProperty("version", String.valueOf(booking.version));
        info.addProperty("groupPnr", false);
        info.addProperty("balanceAvailable", booking.balance() > 0 && !"CNX".equals(booking.status));
        info.add("travelerQuantity", travellerQuantity(booking));
        result.add("bookingInfoTO", info);

        JsonObject payment = new JsonObject();
        payment.addProperty("currency", booking.currency);
        result.add("paymentDetails", payment);

        JsonArray charges = new JsonArray();
        charges.add(charge("FARE", "Fare", booking.fares.fare));
        charges.add(charge("TAX", "Taxes", booking.fares.tax));
        charges.add(charge("SURCHARGE", "Surcharges", booking.fares.surcharge + booking.fares.administrationFee));
        if (booking.fares.changeFee > 0) {
            charges.add(charge("CHANGE_FEE", "Change fee", booking.fares.changeFee));
        }
        if (booking.fares.paymentFee > 0) {
            charges.add(charge("PAYMENT_FEE", "Payment fee", booking.fares.paymentFee));
        }
        charges.add(charge("ANCILLARY", "Extras", booking.ancillaryTotal()));
        charges.add(charge("TOTAL", "Total Charges", booking.total()));
        charges.add(charge("PAID", "Total Paid", booking.paid()));
        charges.add(charge("BALANCE", "Balance to pay", Math.max(0, booking.balance())));
        JsonObject balance = new JsonObject();
        balance.addProperty("totalPayment", amount(booking.paid()));
        balance.add("chargeBreakdown", charges);
        result.add("balanceSummary", balance);

        BookingStore.Contact contact = booking.contact;
        JsonObject mobile = new JsonObject();
        mobile.addProperty("countryCode", contact.mobileCountryCode);
        mobile.addProperty("number", contact.mobileNumber);
        JsonObject contactInfo = new JsonObject();
        contactInfo.addProperty("title", contact.title);
        contactInfo.addProperty("firstName", contact.firstName);
        contactInfo.addProperty("lastName", contact.lastName);
        contactInfo.addProperty("emailAddress", contact.email == null ? "" : contact.email);
        contactInfo.add("mobileNumber", mobile);
        contactInfo.addProperty("country", contact.country);
        contactInfo.addProperty("nationality", contact.nationality);
        contactInfo.addProperty("preferredLangauge", contact.preferredLanguage);
        result.add("contactInfo", contactInfo);

        boolean open = !"CNX".equals(booking.status);
        JsonArray segments = new JsonArray();
        JsonArray segmentParams = new JsonArray();
        JsonArray ondPreferences = new JsonArray();
        for (int i = 0; i < booking.segments.size(); i++) {
            BookingStore.Segment segment = booking.segments.get(i);
            boolean flown = flown(segment);
            boolean active = open && "CNF".equals(segment.status) && !flown;
            JsonObject flight = new JsonObject();
            flight.addProperty("segmentCode", segment.segmentCode());
            flight.addProperty("flightSegmentRPH", segment.flightSegmentRPH);
            flight.addProperty("carrierCode", segment.carrierCode);
            flight.addProperty("filghtDesignator", segment.flightNumber);
            flight.add("departureDateTime", dateTime(segment.departure));
            flight.add("arrivalDateTime", dateTime(segment.arrival));
            JsonObject item = new JsonObject();
            item.add("segment", flight);
            item.addProperty("reservationSegmentRPH", String.valueOf(i + 1));
            item.addProperty("status", segment.status);
            item.addProperty("subStatus", "");
            item.addProperty("standardStatus", segment.status);
            item.addProperty("returnSegment", isReturn(booking, i));
            item.addProperty("flownSegment", flown);
            item.addProperty("cabinClass", "Y");
            item.addProperty("logicalCabinClass", "Y");
            item.addProperty("fareGroupID", segment.fareClassCode);
            item.addProperty("journeySequence", String.valueOf(i + 1));
            item.addProperty("segmentSequence", "1");
            item.addProperty("checkInClosingTime", "60");
            item.addProperty("checkInTimeGap", "2880");
            item.addProperty("openReturnSegment", false);
            item.addProperty("operationType", "NORMAL");
            item.addProperty("seatType", "");
            segments.add(item);
            JsonObject params = new JsonObject();
            params.addProperty("reservationSegmentRPH", String.valueOf(i + 1));
            params.addProperty("modifible", active);
            params.addProperty("cancellable", active);
            segmentParams.add(params);
            if ("CNF".equals(segment.status)) {
                JsonObject ond = new JsonObject();
                ond.addProperty("ondId", String.valueOf(i));
                JsonArray rphs = new JsonArray();
                rphs.add(segment.flightSegmentRPH);
                ond.add("flightSegmentRPH", rphs);
                ondPreferences.add(ond);
            }
        }
        result.add("reservationSegments", segments);
        boolean anyActive = false;
        for (BookingStore.Segment segment : booking.segments) {
            anyActive |= "CNF".equals(segment.status) && !flown(segment);
        }
        JsonObject reservationParams = new JsonObject();
        reservationParams.addProperty("modifiable", open && anyActive);
        reservationParams.addProperty("cancellable", open && anyActive);
        JsonObject contactParams = new JsonObject();
        contactParams.addProperty("contactModifiable", open);
        JsonObject modification = new JsonObject();
        modification.add("reservationModificationParams", reservationParams);
        modification.add("contactModificationParams", contactParams);
        modification.add("segmentModificationParams", segmentParams);
        result.add("modificationParams", modification);
        JsonObject metaData = new JsonObject();
        metaData.add("ondPreferences", ondPreferences);
        result.add("metaData", metaData);

        JsonArray passengers = new JsonArray();
        for (BookingStore.Passenger passenger : booking.passengers) {
            JsonObject item = new JsonObject();
            item.addProperty("paxType", "AD".equals(passenger.paxType) ? "Adult" : "CH".equals(passenger.paxType) ? "Child" : "Infant");
            item.addProperty("title", passenger.title);
            item.addProperty("firstName", passenger.firstName);
            item.addProperty("lastName", passenger.lastName);
            item.addProperty("nationality", passenger.nationality);
            item.addProperty("dateOfBirth", passenger.dateOfBirth);
            item.addProperty("paxSequence", passenger.paxSequence);
            item.addProperty("passengerRph", passenger.paxSequence);
            if (passenger.travelWith != null) {
                item.addProperty("travelWith", passenger.travelWith);
            }
            item.add("extras", extras(booking, passenger));
            item.add("passengerWiseSelectedAncillaries", selectedAncillaries(booking, passenger));
            passengers.add(item);
        }
        result.add("passengers", passengers);
        return result;
    }

    /** How many adults, children and infants the booking has. */
    private static JsonObject travellerQuantity(BookingStore.Booking booking) {
        int adults = 0;
        int children = 0;
        int infants = 0;
        for (BookingStore.Passenger passenger : booking.passengers) {
            adults += "AD".equals(passenger.paxType) ? 1 : 0;
            children += "CH".equals(passenger.paxType) ? 1 : 0;
            infants += "IN".equals(passenger.paxType) ? 1 : 0;
        }
        JsonObject quantity = new JsonObject();
        quantity.addProperty("adultCount", adults);
        quantity.addProperty("childCount", children);
        quantity.addProperty("infantCount", infants);
        return quantity;
    }

    /** Per flight, the passenger's extras as text. */
    private JsonArray extras(BookingStore.Booking booking, BookingStore.Passenger passenger) {
        JsonArray list = new JsonArray();
        for (BookingStore.Segment segment : booking.segments) {
            JsonObject extra = new JsonObject();
            extra.addProperty("flightDesignator", segment.flightNumber);
            extra.addProperty("flightSegmentCode", segment.segmentCode());
            extra.addProperty("baggage", describe(booking, passenger, segment, "BAGGAGE"));
            extra.addProperty("meal", describe(booking, passenger, segment, "MEAL"));
            extra.addProperty("seat", describe(booking, passenger, segment, "SEAT"));
            extra.addProperty("airprotServices", describe(booking, passenger, segment, "AIRPORT_SERVICES"));
            extra.addProperty("specialServices", describe(booking, passenger, segment, "INFLIGHT_SERVICES"));
            list.add(extra);
        }
        return list;
    }

    private static String describe(BookingStore.Booking booking, BookingStore.Passenger passenger,
                                   BookingStore.Segment segment, String type) {
        List<String> texts = new ArrayList<>();
        for (BookingStore.Ancillary ancillary : booking.ancillaries) {
            if (type.equals(ancillary.type) && ancillary.paxSequence == passenger.paxSequence
                    && segment.flightSegmentRPH.equals(ancillary.flightSegmentRPH)) {
                texts.add("MEAL".equals(type) ? "1 X " + ancillary.description : ancillary.description);
            }
        }
        return String.join(", ", texts);
    }

    /** The passenger's extras in the app's PassengerWiseSelectedAncillary shape (type → scope → items). */
    private static JsonArray selectedAncillaries(BookingStore.Booking booking, BookingStore.Passenger passenger) {
        Map<String, JsonObject> byType = new LinkedHashMap<>();
        for (BookingStore.Ancillary ancillary : booking.ancillaries) {
            if (ancillary.paxSequence != passenger.paxSequence) {
                continue;
            }
            String type = ModifyApi.appType(ancillary.type);
            JsonObject entry = byType.computeIfAbsent(type, key -> {
                JsonObject created = new JsonObject();
                created.addProperty("ancillaryType", key);
                created.add("ancillaryScopes", new JsonArray());
                return created;
            });
            int index = segmentIndex(booking, ancillary.flightSegmentRPH);
            JsonObject scope = new JsonObject();
            scope.addProperty("scopeType", "BAGGAGE".equals(type) ? "OND" : "SEGMENT");
            scope.addProperty("ondId", String.valueOf(Math.max(index, 0)));
            scope.addProperty("flightSegmentRPH", ancillary.flightSegmentRPH);
            JsonObject item = new JsonObject();
            item.addProperty("id", ancillary.code);
            item.addProperty("name", ancillary.description);
            item.addProperty("offerItemId", ancillary.code);
            item.addProperty("quantity", "1");
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject scoped = new JsonObject();
            scoped.add("scope", scope);
            scoped.add("ancillaries", items);
            entry.getAsJsonArray("ancillaryScopes").add(scoped);
        }
        JsonArray list = new JsonArray();
        byType.values().forEach(list::add);
        return list;
    }

    static int segmentIndex(BookingStore.Booking booking, String flightSegmentRPH) {
        for (int i = 0; i < booking.segments.size(); i++) {
            if (booking.segments.get(i).flightSegmentRPH.equals(flightSegmentRPH)) {
                return i;
            }
        }
        return -1;
    }

    // -------------------------------------------------------------------------
    //  profile/reservationList
    // -------------------------------------------------------------------------

    Reply reservationList(Request request) {
        JsonObject body = request.json();
        String loginId = sessions.loginId(Request.text(body, "dataModel.sessionId"));
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        JsonArray messages = new JsonArray();
        JsonArray errors = new JsonArray();
        if (loginId == null) {
            messages.add("Please sign in again.");
            errors.add("Your session has expired.");
        } else {
            for (BookingStore.Booking booking : bookings.byEmail(loginId)) {
                list.add(reservation(booking));
            }
        }
        result.add("reservationDetails", list);
        result.add("messages", messages);
        result.add("errors", errors);
        JsonObject answer = new JsonObject();
        answer.add("data", result);
        answer.add("message", message(loginId == null ? "401" : "200", "Bookings", ""));
        return Reply.json(answer);
    }

    private JsonObject reservation(BookingStore.Booking booking) {
        JsonObject item = new JsonObject();
        item.addProperty("pnr", booking.pnr);
        item.addProperty("airlineCode", "");
        item.addProperty("contactLastName", booking.contact.lastName);
        BookingStore.Passenger lead = booking.passengers.get(0);
        item.addProperty("paxName", lead.firstName + " " + lead.lastName);
        item.addProperty("pnrStatus", booking.status);
        boolean flown = true;
        for (BookingStore.Segment segment : booking.segments) {
            flown &= flown(segment);
        }
        item.addProperty("flown", flown);
        item.addProperty("reservationType", reservationType(booking));
        item.add("travellerQuantity", travellerQuantity(booking));
        JsonArray segments = new JsonArray();
        for (int i = 0; i < booking.segments.size(); i++) {
            BookingStore.Segment segment = booking.segments.get(i);
            JsonObject detail = new JsonObject();
            detail.addProperty("orignNDest", airportName(segment.origin) + " / " + airportName(segment.destination));
            detail.addProperty("segmentCode", segment.segmentCode());
            detail.addProperty("filghtDesignator", segment.flightNumber);
            detail.addProperty("departureDateTime", listTime(segment.departure));
            detail.addProperty("arrivalDateTime", listTime(segment.arrival));
            detail.addProperty("departureDateLong", ZonedDateTime.parse(segment.departureZulu,
                    BookingStore.ZULU.withZone(ZoneOffset.UTC)).toInstant().toEpochMilli());
            detail.addProperty("status", segment.status);
            detail.addProperty("returnFlag", isReturn(booking, i));
            segments.add(detail);
        }
        item.add("segmentDetails", segments);
        return item;
    }

    private String airportName(String code) {
        JsonObject airport = BackendData.find(data.airports, "code", code);
        if (airport == null || !airport.has("names")) {
            return code;
        }
        return BackendData.text(airport.getAsJsonObject("names"), "en");
    }

    // -------------------------------------------------------------------------
    //  Itinerary
    // -------------------------------------------------------------------------

    Reply viewItinerary(Request request) {
        JsonObject body = request.json();
        BookingStore.Booking booking = bookings.find(Request.text(body, "dataModel.pnr"),
                Request.text(body, "dataModel.lastName"));
        if (booking == null) {
            return failure("No booking was found for this reference and last name.");
        }
        JsonObject result = CheckoutApi.success(null, new JsonArray());
        result.addProperty("itinerary", itinerary(booking));
        return answer(result, "Itinerary", "");
    }

    /** Sends the itinerary to the contact's e-mail (here: into the backend's outbox, {@code LocalBackend.mailTo}). */
    Reply emailItinerary(Request request) {
        JsonObject body = request.json();
        BookingStore.Booking booking = bookings.find(Request.text(body, "dataModel.pnr"),
                Request.text(body, "dataModel.lastName"));
        if (booking == null) {
            return failure("No booking was found for this reference and last name.");
        }
        accounts.send(booking.contact.email, itinerary(booking));
        String sent = "The itinerary was sent to " + booking.contact.email + ".";
        return answer(CheckoutApi.success(null, CheckoutApi.list(sent)), "Itinerary", sent);
    }

    static String itinerary(BookingStore.Booking booking) {
        StringBuilder html = new StringBuilder("<html><body><h1>Booking " + booking.pnr + "</h1>");
        html.append("<p>Status: ").append(booking.status).append("</p><ul>");
        for (BookingStore.Segment segment : booking.segments) {
            html.append("<li>").append(segment.flightNumber).append(' ').append(segment.segmentCode()).append(' ')
                    .append(segment.departure).append(' ').append(segment.status).append("</li>");
        }
        html.append("</ul><ul>");
        for (BookingStore.Passenger passenger : booking.passengers) {
            html.append("<li>").append(passenger.firstName).append(' ').append(passenger.lastName).append("</li>");
        }
        html.append("</ul><p>Total ").append(amount(booking.total())).append(' ').append(booking.currency).append("</p></body></html>");
        return html.toString();
    }

    // -------------------------------------------------------------------------
    //  Cancel the booking
    // -------------------------------------------------------------------------

    Reply summaryCancelBooking(Request request) {
        JsonObject body = request.json();
        BookingStore.Booking booking = bookings.find(Request.text(body, "dataModel.pnr"));
        if (booking == null || "CNX".equals(booking.status)) {
            return failure(booking == null ? "No such booking." : "The booking is already cancelled.");
        }
        List<BookingStore.Segment> cancelled = new ArrayList<>();
        for (BookingStore.Segment segment : booking.segments) {
            if ("CNF".equals(segment.status) && !flown(segment)) {
                cancelled.add(segment);
            }
        }
        String transactionId = sessions.newTransaction(sessions.session(null));
        JsonObject answer = new JsonObject();
        answer.add("data", cancelQuote(booking, cancelled, transactionId));
        return Reply.json(answer);
    }

    Reply cancelConfirm(Request request) {
        JsonObject body = request.json();
        BookingStore.Booking booking = bookings.find(Request.text(body, "dataModel.pnr"));
        String version = Request.text(body, "dataModel.version");
        if (booking == null || "CNX".equals(booking.status)) {
            return failure(booking == null ? "No such booking." : "The booking is already cancelled.");
        }
        if (version != null && !version.equals(String.valueOf(booking.version))) {
            return failure("The booking was changed meanwhile; please load it again.");
        }
        synchronized (booking) {
            List<BookingStore.Segment> cancelled = new ArrayList<>();
            for (BookingStore.Segment segment : booking.segments) {
                if ("CNF".equals(segment.status) && !flown(segment)) {
                    cancelled.add(segment);
                }
            }
            booking.credit = BookingStore.round(booking.credit + refund(booking, cancelled)[3]);
            for (BookingStore.Segment segment : cancelled) {
                segment.status = "CNX";
            }
            booking.status = "CNX";
            booking.version++;
        }
        return success();
    }

    // -------------------------------------------------------------------------
    //  Cancel segments (the session's modification names them)
    // -------------------------------------------------------------------------

    /**
     * POST {@code booking/selectNewBookingFare} with {@code modificationInfo.cnxFlights}: starts cancelling those
     * flights (reservationSegmentRPHs) of the booking; the answer's transaction names them for
     * getBalanceSummary and requoteConfirmation.
     */
    Reply selectNewBookingFare(Request request) {
        JsonObject body = request.json();
        String sessionId = Request.text(body, "dataModel.sessionId");
        String pnr = Request.text(body, "dataModel.modificationInfo.pnr");
        BookingStore.Booking booking = bookings.find(pnr != null ? pnr : sessionId == null ? null : loadedBooking.get(sessionId));
        if (booking == null || "CNX".equals(booking.status)) {
            return failure("No such booking.");
        }
        List<String> rphs = new ArrayList<>();
        JsonObject model = body.getAsJsonObject("dataModel");
        if (model.has("modificationInfo") && model.getAsJsonObject("modificationInfo").has("modifiedFlights")
                && model.getAsJsonObject("modificationInfo").getAsJsonArray("modifiedFlights").size() > 0) {
            return changeFare(model, booking);
        }
        if (model.has("modificationInfo") && model.getAsJsonObject("modificationInfo").has("cnxFlights")) {
            for (JsonElement element : model.getAsJsonObject("modificationInfo").getAsJsonArray("cnxFlights")) {
                int index = Integer.parseInt(element.getAsString()) - 1;
                if (index < 0 || index >= booking.segments.size() || !"CNF".equals(booking.segments.get(index).status)
                        || flown(booking.segments.get(index))) {
                    return failure("This flight can no longer be cancelled.");
                }
                rphs.add(booking.segments.get(index).flightSegmentRPH);
            }
        }
        if (rphs.isEmpty()) {
            return failure("Select the flights to cancel first.");
        }
        String session = sessions.session(sessionId);
        loadedBooking.put(session, booking.pnr);
        String transactionId = sessions.newTransaction(session);
        pendingSegments.put(transactionId, rphs);
        pendingPnr.put(transactionId, booking.pnr);
        return answer(CheckoutApi.success(transactionId, new JsonArray()), "", "");
    }

    // -------------------------------------------------------------------------
    //  Change a flight: booking/checkCalendarFlights → booking/selectNewBookingFare (modifiedFlights)
    //  → booking/getBalanceSummary → booking/requoteConfirmation (modifySegment)
    // -------------------------------------------------------------------------

    /**
     * POST {@code booking/checkCalendarFlights}: the flights a booked flight ({@code reservationSegmentRPH}) of the
     * booking may be changed to on the asked day ({@code departureDateTime}), same route, for its travellers.
     */
    Reply checkCalendarFlights(Request request) {
        JsonObject body = request.json();
        BookingStore.Booking booking = bookings.find(Request.text(body, "dataModel.pnr"));
        String rph = Request.text(body, "dataModel.reservationSegmentRPH");
        String day = Request.text(body, "dataModel.departureDateTime");
        if (booking == null || "CNX".equals(booking.status) || rph == null || day == null) {
            return failure("No such booking.");
        }
        int index = Integer.parseInt(rph) - 1;
        if (index < 0 || index >= booking.segments.size() || !"CNF".equals(booking.segments.get(index).status)
                || flown(booking.segments.get(index))) {
            return failure("This flight can no longer be changed.");
        }
        BookingStore.Segment segment = booking.segments.get(index);
        JsonObject result = flights.dayOffers(segment.origin, segment.destination,
                LocalDateTime.parse(day.substring(0, Math.min(19, day.length()))).toLocalDate(), booking.currency, booking.seated(),
                Request.text(body, "dataModel.app.language"));
        if (result == null) {
            return failure("This route is no longer flown.");
        }
        return answer(result, "Flights", "");
    }

    /** A flight change priced on a transaction and not yet confirmed. */
    static final class Change {
        String pnr;
        int index;
        String flightNumber;
        String origin;
        String destination;
        String departure;
        String arrival;
        String departureZulu;
        String arrivalZulu;
        String flightSegmentRPH;
        String fareClassCode;
        /** The seats its passengers keep on the new flight, held by ancillaries/block. */
        final ModifyApi.Modification seats = new ModifyApi.Modification();
    }

    /** transactionId → the flight change selectNewBookingFare priced on it. */
    final Map<String, Change> pendingChanges = new ConcurrentHashMap<>();

    /**
     * selectNewBookingFare with {@code modificationInfo.modifiedFlights}: the booked flight
     * ({@code fromResSegRPH}) moves to the chosen one ({@code flightSegments}, as checkCalendarFlights offered it),
     * at the fare class of {@code additionalPreferences.fareClassId} (the booked one while none is chosen). The
     * answer offers the fare classes of the new flight; the transaction holds the change.
     */
    private Reply changeFare(JsonObject model, BookingStore.Booking booking) {
        JsonObject modified = model.getAsJsonObject("modificationInfo").getAsJsonArray("modifiedFlights").get(0).getAsJsonObject();
        JsonArray from = modified.getAsJsonArray("fromResSegRPH");
        JsonArray flightSegments = model.getAsJsonArray("flightSegments");
        if (from == null || from.size() != 1 || flightSegments == null || flightSegments.size() != 1) {
            return failure("Choose one flight to change and one new flight.");
        }
        int index = Integer.parseInt(from.get(0).getAsString()) - 1;
        if (index < 0 || index >= booking.segments.size() || !"CNF".equals(booking.segments.get(index).status)
                || flown(booking.segments.get(index))) {
            return failure("This flight can no longer be changed.");
        }
        BookingStore.Segment booked = booking.segments.get(index);
        JsonObject chosen = flightSegments.get(0).getAsJsonObject();
        String departureTime = Request.text(chosen, "departureDateTime");
        JsonObject offers = departureTime == null ? null : flights.dayOffers(booked.origin, booked.destination,
                LocalDateTime.parse(departureTime.substring(0, Math.min(19, departureTime.length()))).toLocalDate(),
                booking.currency, booking.seated(), Request.text(model, "app.language"));
        JsonObject option = null;
        if (offers != null) {
            for (JsonElement element : offers.getAsJsonArray("originDestinationResponse").get(0).getAsJsonObject()
                    .getAsJsonArray("availableOptions")) {
                JsonObject segment = element.getAsJsonObject().getAsJsonArray("segments").get(0).getAsJsonObject();
                if (segment.get("flightSegmentRPH").getAsString().equals(Request.text(chosen, "flightSegmentRPH"))) {
                    option = element.getAsJsonObject();
                }
            }
        }
        if (option == null) {
            return failure("The chosen flight is no longer available.");
        }
        String fareClassCode = booked.fareClassCode;
        String fareClassId = Request.text(modified, "preferences.additionalPreferences.fareClassId");
        for (JsonElement element : data.fares.getAsJsonArray("fareClasses")) {
            if (fareClassId != null && !fareClassId.isEmpty()
                    && fareClassId.equals(element.getAsJsonObject().get("fareClassId").getAsString())) {
                fareClassCode = element.getAsJsonObject().get("fareClassCode").getAsString();
            }
        }
        JsonObject segment = option.getAsJsonArray("segments").get(0).getAsJsonObject();
        Change change = new Change();
        change.pnr = booking.pnr;
        change.index = index;
        change.flightNumber = segment.get("filghtDesignator").getAsString();
        change.origin = booked.origin;
        change.destination = booked.destination;
        change.departure = segment.getAsJsonObject("departureDateTime").get("local").getAsString();
        change.arrival = segment.getAsJsonObject("arrivalDateTime").get("local").getAsString();
        change.departureZulu = segment.getAsJsonObject("departureDateTime").get("zulu").getAsString();
        change.arrivalZulu = segment.getAsJsonObject("arrivalDateTime").get("zulu").getAsString();
        change.flightSegmentRPH = segment.get("flightSegmentRPH").getAsString();
        change.fareClassCode = fareClassCode;

        String session = sessions.session(Request.text(model, "sessionId"));
        loadedBooking.put(session, booking.pnr);
        String transactionId = sessions.newTransaction(session);
        change.seats.pnr = booking.pnr;
        change.seats.transactionId = transactionId;
        change.seats.moved = bookings.segment(change.flightNumber,
                LocalDateTime.parse(change.departure, BookingStore.LOCAL).toLocalDate(), fareClassCode);
        pendingChanges.put(transactionId, change);
        JsonObject result = CheckoutApi.success(transactionId, new JsonArray());
        result.add("fareClasses", offers.get("fareClasses"));
        JsonArray options = new JsonArray();
        options.add(option);
        JsonArray legs = new JsonArray();
        legs.add(FlightSearchApi.leg(booked.origin, booked.destination, options));
        result.add("originDestinationResponse", legs);
        return answer(result, "", "");
    }

    /**
     * What the change costs, in the booking's currency: {fare difference (never below 0), change fee}. The fee is
     * {@link #CHANGE_FEE} per non-infant passenger by the booked fare class, the first change of a VALUE fare free.
     */
    double[] changePrice(BookingStore.Booking booking, Change change) {
        BookingStore.Segment booked = booking.segments.get(change.index);
        BookingStore.Segment moved = new BookingStore.Segment();
        moved.carrierCode = booked.carrierCode;
        moved.origin = change.origin;
        moved.destination = change.destination;
        moved.fareClassCode = change.fareClassCode;
        BookingStore.Fares before = bookings.fares(booking.passengers, List.of(booked), booking.currency);
        BookingStore.Fares after = bookings.fares(booking.passengers, List.of(moved), booking.currency);
        double difference = Math.max(0, BookingStore.round(after.fare + after.tax + after.surcharge
                - before.fare - before.tax - before.surcharge));
        double fee = 0;
        if (!("VALUE".equals(booked.fareClassCode) && booking.flightChanges == 0)) {
            double perPassenger = CHANGE_FEE.getOrDefault(booked.fareClassCode, 100.0)
                    * data.rate(data.baseCurrency(booked.carrierCode), booking.currency);
            for (BookingStore.Passenger passenger : booking.passengers) {
                fee += "IN".equals(passenger.paxType) ? 0 : perPassenger;
            }
        }
        return new double[]{difference, BookingStore.round(fee)};
    }

    /** getBalanceSummary of a flight change: the fare difference and the change fee, their sum to pay. */
    private Reply changeSummary(Change change, String transactionId) {
        BookingStore.Booking booking = bookings.find(change.pnr);
        double[] price = changePrice(booking, change);
        JsonArray charges = new JsonArray();
        charges.add(charge("FARE_DIFFERENCE", "Fare difference", price[0]));
        charges.add(charge("CHANGE_FEE", "Change fee", price[1]));
        JsonObject balance = new JsonObject();
        balance.addProperty("totalPayment", amount(price[0] + price[1]));
        balance.add("chargeBreakdown", charges);
        JsonObject result = CheckoutApi.success(transactionId, new JsonArray());
        result.add("balanceSummary", balance);
        return answer(result, "Balance", "");
    }

    /**
     * requoteConfirmation of a flight change: the booked flight becomes the new one at the chosen fare class, the
     * booking is charged its price (paid before when there was anything to pay), the flight's extras move with it.
     */
    private Reply confirmChange(Change change, String transactionId) {
        BookingStore.Booking booking = bookings.find(change.pnr);
        applyChange(booking, change);
        pendingChanges.remove(transactionId);
        return PaymentApi.confirmedReservation(booking, transactionId);
    }

    /** Moves the booked flight to the changed one and charges the booking the change's price. */
    void applyChange(BookingStore.Booking booking, Change change) {
        synchronized (booking) {
            BookingStore.Segment segment = booking.segments.get(change.index);
            double[] price = changePrice(booking, change);
            for (BookingStore.Ancillary ancillary : booking.ancillaries) {
                if (segment.flightSegmentRPH.equals(ancillary.flightSegmentRPH)) {
                    ancillary.flightSegmentRPH = change.flightSegmentRPH;
                }
            }
            segment.flightNumber = change.flightNumber;
            segment.departure = change.departure;
            segment.arrival = change.arrival;
            segment.departureZulu = change.departureZulu;
            segment.arrivalZulu = change.arrivalZulu;
            segment.flightSegmentRPH = change.flightSegmentRPH;
            segment.fareClassCode = change.fareClassCode;
            booking.fares.fare = BookingStore.round(booking.fares.fare + price[0]);
            booking.fares.changeFee = BookingStore.round(booking.fares.changeFee + price[1]);
            booking.flightChanges++;
            booking.version++;
        }
    }

    Reply getBalanceSummary(Request request) {
        JsonObject body = request.json();
        String sessionId = Request.text(body, "dataModel.sessionId");
        String transactionId = Request.text(body, "dataModel.transactionId");
        if (transactionId != null && pendingChanges.containsKey(transactionId)) {
            return changeSummary(pendingChanges.get(transactionId), transactionId);
        }
        BookingStore.Booking booking = bookings.find(transactionId != null && pendingPnr.containsKey(transactionId)
                ? pendingPnr.get(transactionId) : sessionId == null ? null : loadedBooking.get(sessionId));
        List<String> rphs = transactionId == null ? null : pendingSegments.get(transactionId);
        if (booking == null || rphs == null || rphs.isEmpty()) {
            return failure("Select the flights to cancel first.");
        }
        List<BookingStore.Segment> cancelled = new ArrayList<>();
        for (BookingStore.Segment segment : booking.segments) {
            if (rphs.contains(segment.flightSegmentRPH)) {
                cancelled.add(segment);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", cancelQuote(booking, cancelled, transactionId));
        return Reply.json(answer);
    }

    Reply requoteConfirmation(Request request) {
        JsonObject body = request.json();
        String changeTransaction = Request.text(body, "dataModel.transactionId");
        if (changeTransaction != null && pendingChanges.containsKey(changeTransaction)) {
            return confirmChange(pendingChanges.get(changeTransaction), changeTransaction);
        }
        String pnr = Request.text(body, "dataModel.modificationInfo.pnr");
        String sessionId = Request.text(body, "dataModel.sessionId");
        BookingStore.Booking booking = bookings.find(pnr != null ? pnr : sessionId == null ? null : loadedBooking.get(sessionId));
        if (booking == null || "CNX".equals(booking.status)) {
            return failure("No such booking.");
        }
        List<String> reservationRphs = new ArrayList<>();
        if (body.getAsJsonObject("dataModel").has("modificationInfo")
                && body.getAsJsonObject("dataModel").getAsJsonObject("modificationInfo").has("cnxFlights")) {
            body.getAsJsonObject("dataModel").getAsJsonObject("modificationInfo").getAsJsonArray("cnxFlights")
                    .forEach(element -> reservationRphs.add(element.getAsString()));
        }
        List<BookingStore.Segment> cancelled = new ArrayList<>();
        for (String rph : reservationRphs) {
            int index = Integer.parseInt(rph) - 1;
            if (index >= 0 && index < booking.segments.size() && "CNF".equals(booking.segments.get(index).status)) {
                cancelled.add(booking.segments.get(index));
            }
        }
        if (cancelled.isEmpty()) {
            return failure("No flight to cancel was named.");
        }
        synchronized (booking) {
            booking.credit = BookingStore.round(booking.credit + refund(booking, cancelled)[3]);
            for (BookingStore.Segment segment : cancelled) {
                segment.status = "CNX";
            }
            boolean anyLeft = false;
            for (BookingStore.Segment segment : booking.segments) {
                anyLeft |= "CNF".equals(segment.status);
            }
            if (!anyLeft) {
                booking.status = "CNX";
            }
            booking.version++;
        }
        pendingSegments.remove(String.valueOf(Request.text(body, "dataModel.transactionId")));
        pendingPnr.remove(String.valueOf(Request.text(body, "dataModel.transactionId")));
        return success();
    }

    /**
     * The refund of cancelling the flights: {fare+tax refunded before charges, non-refundable part,
     * cancellation charge, credit}. Amounts in the booking's currency.
     */
    double[] refund(BookingStore.Booking booking, List<BookingStore.Segment> cancelled) {
        BookingStore.Fares flights = bookings.fares(booking.passengers, cancelled, booking.currency);
        double charge = 0;
        for (BookingStore.Segment segment : cancelled) {
            double perPassenger = CANCELLATION_CHARGE.getOrDefault(segment.fareClassCode, 150.0)
                    * data.rate(data.baseCurrency(segment.carrierCode), booking.currency);
            for (BookingStore.Passenger passenger : booking.passengers) {
                charge += "IN".equals(passenger.paxType) ? 0 : perPassenger;
            }
        }
        double nonRefundable = flights.surcharge;
        boolean all = cancelled.size() == activeCount(booking);
        if (all) {
            nonRefundable += booking.fares.administrationFee;
        }
        for (BookingStore.Ancillary ancillary : booking.ancillaries) {
            for (BookingStore.Segment segment : cancelled) {
                if (segment.flightSegmentRPH.equals(ancillary.flightSegmentRPH)) {
                    nonRefundable += ancillary.amount;
                }
            }
        }
        double refundable = flights.fare + flights.tax;
        double paidForThem = Math.min(booking.paid(), refundable + nonRefundable);
        double credit = Math.max(0, paidForThem - nonRefundable - charge);
        return new double[]{BookingStore.round(refundable), BookingStore.round(nonRefundable),
                BookingStore.round(charge), BookingStore.round(credit)};
    }

    private static int activeCount(BookingStore.Booking booking) {
        int count = 0;
        for (BookingStore.Segment segment : booking.segments) {
            count += "CNF".equals(segment.status) && !flown(segment) ? 1 : 0;
        }
        return count;
    }

    /** The app's CancelFlightData for cancelling the given flights. */
    private JsonObject cancelQuote(BookingStore.Booking booking, List<BookingStore.Segment> cancelled, String transactionId) {
        double[] refund = refund(booking, cancelled);
        JsonObject result = CheckoutApi.success(transactionId, new JsonArray());
        JsonArray paxList = new JsonArray();
        for (BookingStore.Passenger passenger : booking.passengers) {
            List<BookingStore.Passenger> one = new ArrayList<>();
            one.add(passenger);
            JsonObject paxInfo = new JsonObject();
            paxInfo.addProperty("paxType", passenger.paxType);
            JsonObject paxCharges = new JsonObject();
            paxCharges.addProperty("fareAmount", bookings.fares(one, cancelled, booking.currency).fare);
            JsonObject pax = new JsonObject();
            pax.add("paxInfo", paxInfo);
            pax.add("paxCharges", paxCharges);
            paxList.add(pax);
        }
        result.add("paxList", paxList);
        List<BookingStore.Segment> kept = new ArrayList<>();
        for (BookingStore.Segment segment : booking.segments) {
            if ("CNF".equals(segment.status) && !cancelled.contains(segment)) {
                kept.add(segment);
            }
        }
        BookingStore.Fares after = bookings.fares(booking.passengers, kept, booking.currency);
        JsonObject post = new JsonObject();
        post.addProperty("fareAmount", kept.isEmpty() ? 0 : after.fare);
        post.addProperty("taxAmount", kept.isEmpty() ? 0 : after.tax);
        post.addProperty("surchargeAmount", kept.isEmpty() ? 0 : after.surcharge);
        JsonObject chargeInfo = new JsonObject();
        chargeInfo.addProperty("cancellationCharge", refund[2]);
        JsonObject balance = new JsonObject();
        balance.addProperty("creditAmount", refund[3]);
        balance.addProperty("paidAmount", booking.paid());
        balance.addProperty("nonRefundableAmount", refund[1]);
        balance.add("postModifiedSummary", post);
        balance.add("chargeInfo", chargeInfo);
        result.add("reservationBalanceInfo", balance);
        return result;
    }

    // -------------------------------------------------------------------------
    //  Helpers
    // -------------------------------------------------------------------------

    static boolean flown(BookingStore.Segment segment) {
        return ZonedDateTime.parse(segment.departureZulu, BookingStore.ZULU.withZone(ZoneOffset.UTC))
                .isBefore(ZonedDateTime.now(ZoneOffset.UTC));
    }

    /** Whether the flight flies back to where an earlier flight of the booking came from (the return journey). */
    static boolean isReturn(BookingStore.Booking booking, int index) {
        for (int j = 0; j < index; j++) {
            if (booking.segments.get(j).origin.equals(booking.segments.get(index).destination)) {
                return true;
            }
        }
        return false;
    }

    static String reservationType(BookingStore.Booking booking) {
        List<BookingStore.Segment> segments = booking.segments;
        if (segments.size() == 1) {
            return "RES_ONE_WAY";
        }
        if (segments.size() == 2 && segments.get(0).origin.equals(segments.get(1).destination)
                && segments.get(0).destination.equals(segments.get(1).origin)) {
            return "RES_RETURN";
        }
        return "RES_COMPLEX";
    }

    /** A UTC "…Z" time as a local "yyyy-MM-dd'T'HH:mm:ss" one. */
    static String local(String zulu) {
        return zulu.endsWith("Z") ? zulu.substring(0, zulu.length() - 1) : zulu;
    }

    /** "yyyy-MM-dd'T'HH:mm:ss" as the booking list's "dd MMM yyyy HH:mm". */
    static String listTime(String local) {
        return LocalDateTime.parse(local, BookingStore.LOCAL)
                .format(DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.ENGLISH));
    }

    private static JsonObject dateTime(String local) {
        JsonObject time = new JsonObject();
        time.addProperty("local", local);
        return time;
    }

    static JsonObject charge(String category, String type, double amount) {
        JsonObject charge = new JsonObject();
        charge.addProperty("category", category);
        charge.addProperty("type", type);
        charge.addProperty("currencyType", "SELECTED");
        charge.addProperty("amount", amount(amount));
        return charge;
    }

    static String amount(double amount) {
        return String.format(Locale.ENGLISH, "%.2f", amount);
    }

    static JsonObject message(String code, String title, String description) {
        JsonObject message = new JsonObject();
        message.addProperty("code", code);
        message.addProperty("title", title);
        message.addProperty("description", description);
        return message;
    }

    /** {data:{success:true}}. */
    static Reply success() {
        return answer(CheckoutApi.success(null, new JsonArray()), "", "");
    }

    /** {data: result, message: {code 200, title, description}}. */
    static Reply answer(JsonObject result, String title, String description) {
        JsonObject answer = new JsonObject();
        answer.add("data", result);
        answer.add("message", message("200", title, description));
        return Reply.json(answer);
    }

    /** {data:{success:false, errors:[text], messages:[text]}} with HTTP 200, as the screens read failures. */
    static Reply failure(String text) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        JsonArray errors = new JsonArray();
        errors.add(text);
        result.add("errors", errors);
        result.add("messages", errors.deepCopy());
        JsonObject answer = new JsonObject();
        answer.add("data", result);
        answer.add("message", message("400", "Sorry", text));
        return Reply.json(answer);
    }
}
