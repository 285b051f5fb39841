// Local stand-in for the airline's online check-in and boarding-pass services.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Online check-in ({@code checkIn/*}) on the bookings of {@link BookingStore}.
 * <ul>
 * <li>{@code identityPassenger}: the booking by PNR when one of its flights leaves the given airport on the given
 * day ({@code models.response.CheckInPnr.CheckInPnrResponse}): flights (leg rph = segment index + 1, flight status
 * 1 not yet open, 2 open for check-in, 3 closed; open from 48 h to 1 h before departure), passengers (rph =
 * paxSequence; travel document) and one passenger-flight entry per passenger and flight (check-in status 2 once
 * checked in, the seat chosen at check-in or bought with the booking).</li>
 * <li>{@code updateApiInfo}: stores a passenger's travel document; {@code updateSeats}: a passenger's seat on a
 * flight (refused when another passenger holds it); {@code displaySeatMap}: the flight's seat map (rows 1-20,
 * ABC | DEF, seats held on that flight by any booking not free); {@code checkInPassenger}: checks the passengers
 * in on the flights (open flights only; a travel document is needed; an adult without a seat gets the first free
 * one; each gets the next boarding sequence number).</li>
 * <li>{@code sendBoardingPassHtml}: the web boarding pass address of each checked-in flight; {@code GET
 * checkIn/boardingPass/PNR/rph} serves that page; {@code sendBoardingPass} / {@code sendBoardingPassWhatsapp}
 * record the sending on the booking (e-mail address or phone number needed; each boarding pass must name a
 * passenger of the booking by first and last name).</li>
 * </ul>
 */
final class CheckInApi {

    private static final int ROWS = 20;
    private static final String[][] COLUMNS = {{"A", "B", "C"}, {"D", "E", "F"}};

    private final BookingStore bookings;

    CheckInApi(BookingStore bookings) {
        this.bookings = bookings;
    }

    // -------------------------------------------------------------------------
    //  Endpoints
    // -------------------------------------------------------------------------

    Reply identifyPassenger(Request request) {
        JsonObject body = request.json();
        String pnr = Request.text(body, "dataModel.pnr");
        String airport = Request.text(body, "dataModel.airportcode");
        String date = Request.text(body, "dataModel.departuredate");
        BookingStore.Booking booking = bookings.find(pnr);
        if (booking == null || findDeparture(booking, airport, date) == null) {
            return dataReply(errorData("No booking " + pnr + " found departing from " + airport + " on " + date));
        }
        if (!"CNF".equals(booking.status)) {
            return dataReply(errorData("Booking " + booking.pnr + " is not confirmed and cannot be checked in"));
        }
        return dataReply(bookingData(booking));
    }

    Reply updateApiInfo(Request request) {
        JsonObject model = request.json().getAsJsonObject("dataModel");
        BookingStore.Booking booking = bookings.find(pnrOf(model));
        BookingStore.Passenger passenger = booking == null ? null : passenger(booking, Request.text(model, "passengerInfo.rph"));
        if (passenger == null) {
            return dataReply(errorData("Passenger not found"));
        }
        JsonObject document = firstObject(model.getAsJsonObject("passengerInfo").getAsJsonArray("aPIInfo"), "documentInfo");
        if (document == null || text(document, "docID").isEmpty()) {
            return dataReply(errorData("Travel document number is missing for " + passenger.firstName + " " + passenger.lastName));
        }
        passenger.passportNo = text(document, "docID");
        passenger.documentType = text(document, "docType");
        passenger.gender = text(document, "gender");
        passenger.dateOfBirth = text(document, "birthDate");
        passenger.passportExpiry = text(document, "expireDate");
        passenger.nationality = text(document, "docHolderNationality");
        passenger.passportIssuedCountry = passenger.nationality;
        return dataReply(errorData(null));
    }

    Reply updateSeats(Request request) {
        JsonObject model = request.json().getAsJsonObject("dataModel");
        BookingStore.Booking booking = bookings.find(pnrOf(model));
        JsonObject data = errorData(null);
        if (booking == null) {
            data = errorData("Booking not found");
        } else if (model.has("passengerFlightInfo")) {
            for (JsonElement element : model.getAsJsonArray("passengerFlightInfo")) {
                JsonObject entry = element.getAsJsonObject();
                String seat = Request.text(entry, "seatBoardingInfo.seatNumber");
                BookingStore.Segment segment = segment(booking, text(entry, "flightRPH"));
                BookingStore.Passenger passenger = passenger(booking, text(entry, "passengerRPH"));
                if (seat == null || seat.isEmpty() || segment == null || passenger == null) {
                    continue;
                }
                if (!validSeat(seat) || seatHolders(segment, booking, passenger).contains(seat)) {
                    data = errorData("Seat " + seat + " is not available");
                } else {
                    segment.checkInSeats.put(passenger.paxSequence, seat);
                }
            }
        }
        return reply("200", "Seat updated", data);
    }

    Reply displaySeatMap(Request request) {
        JsonObject model = request.json().getAsJsonObject("dataModel");
        BookingStore.Booking booking = bookings.find(text(model, "pnr"));
        BookingStore.Segment segment = null;
        if (booking != null) {
            for (BookingStore.Segment candidate : booking.segments) {
                if (flightNumberWithoutCarrier(candidate).equalsIgnoreCase(text(model, "operatingAirlineFlightNumber"))
                        && candidate.origin.equalsIgnoreCase(text(model, "departureAirportLocationCode"))) {
                    segment = candidate;
                }
            }
        }
        if (segment == null) {
            return reply("404", "No seat map for this flight", null);
        }
        Set<String> held = seatHolders(segment, null, null);
        JsonArray groups = new JsonArray();
        for (String[] letters : COLUMNS) {
            JsonArray rows = new JsonArray();
            for (int row = 1; row <= ROWS; row++) {
                JsonArray seats = new JsonArray();
                for (String letter : letters) {
                    JsonObject seat = new JsonObject();
                    seat.addProperty("seatNumber", row + letter);
                    seat.addProperty("seatAvailability", held.contains(row + letter) ? "0" : "1");
                    seats.add(seat);
                }
                JsonObject airRow = new JsonObject();
                airRow.add("airSeats", seats);
                rows.add(airRow);
            }
            JsonObject group = new JsonObject();
            group.add("airRows", rows);
            groups.add(group);
        }
        JsonObject rowGroup = new JsonObject();
        rowGroup.add("airColumnGroups", groups);
        JsonArray rowGroups = new JsonArray();
        rowGroups.add(rowGroup);
        JsonObject cabin = new JsonObject();
        cabin.add("airRowGroupDTOs", rowGroups);
        JsonArray cabins = new JsonArray();
        cabins.add(cabin);
        JsonObject seatMap = new JsonObject();
        seatMap.add("cabinClass", cabins);
        JsonObject data = new JsonObject();
        data.add("lccSeatMapDetailDTO", seatMap);
        data.addProperty("acvCode", segment.carrierCode + "320");
        data.addProperty("defaultConfigurationCode", "Y" + ROWS * 6);
        data.addProperty("messageID", UUID.randomUUID().toString());
        return reply("200", "", data);
    }

    Reply checkInPassenger(Request request) {
        JsonObject model = request.json().getAsJsonObject("dataModel");
        BookingStore.Booking booking = bookings.find(text(model, "pnr"));
        if (booking == null) {
            return reply("404", "Booking not found", errorData("Booking not found"));
        }
        String error = null;
        List<BookingStore.Passenger> passengers = new ArrayList<>();
        List<BookingStore.Segment> segments = new ArrayList<>();
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : model.getAsJsonArray("passengerFlightInfo")) {
            JsonObject entry = element.getAsJsonObject();
            BookingStore.Passenger passenger = passenger(booking, text(entry, "passengerRPH"));
            BookingStore.Segment segment = segment(booking, text(entry, "flightRPH"));
            if (passenger == null || segment == null) {
                error = "Passenger or flight not found";
            } else if (!"2".equals(flightStatus(segment))) {
                error = "Flight " + segment.flightNumber + " is not open for check-in";
            } else if (passenger.passportNo == null || passenger.passportNo.isEmpty()) {
                error = "Travel document missing for " + passenger.firstName + " " + passenger.lastName;
            } else {
                passengers.add(passenger);
                segments.add(segment);
                entries.add(entry);
            }
        }
        if (error == null && entries.isEmpty()) {
            error = "No passenger to check in";
        }
        if (error != null) {
            return reply("400", error, errorData(error));
        }
        synchronized (bookings) {
            for (int i = 0; i < entries.size(); i++) {
                BookingStore.Passenger passenger = passengers.get(i);
                BookingStore.Segment segment = segments.get(i);
                if (!"IN".equals(passenger.paxType) && seat(booking, segment, passenger).isEmpty()) {
                    segment.checkInSeats.put(passenger.paxSequence, firstFreeSeat(segment));
                }
                if (!segment.checkedIn.containsKey(passenger.paxSequence)) {
                    segment.checkedIn.put(passenger.paxSequence, String.valueOf(checkedInOnFlight(segment) + 1));
                }
            }
        }
        JsonObject data = errorData(null);
        JsonArray passengerInfo = new JsonArray();
        JsonArray passengerFlightInfo = new JsonArray();
        Set<BookingStore.Passenger> listed = new LinkedHashSet<>(passengers);
        for (BookingStore.Passenger passenger : listed) {
            JsonObject info = new JsonObject();
            info.addProperty("rph", String.valueOf(passenger.paxSequence));
            info.add("ticketingInfo", ticketing(booking, passenger));
            info.add("passengerName", passengerName(passenger));
            passengerInfo.add(info);
        }
        for (int i = 0; i < entries.size(); i++) {
            passengerFlightInfo.add(passengerFlight(booking, segments.get(i), passengers.get(i)));
        }
        data.add("passengerInfo", passengerInfo);
        data.add("passengerFlightInfo", passengerFlightInfo);
        JsonArray flights = new JsonArray();
        for (int i = 0; i < booking.segments.size(); i++) {
            if (!"CNX".equals(booking.segments.get(i).status)) {
                flights.add(flightInfo(booking, i, null));
            }
        }
        data.add("flightInfoDetails", flights);
        return reply("200", "Checked in", data);
    }

    Reply sendBoardingPassHtml(Request request) {
        JsonObject model = request.json().getAsJsonObject("dataModel");
        BookingStore.Booking booking = bookings.find(text(model, "pnr"));
        JsonArray flights = new JsonArray();
        if (booking != null) {
            for (int i = 0; i < booking.segments.size(); i++) {
                if (!booking.segments.get(i).checkedIn.isEmpty()) {
                    flights.add(flightInfo(booking, i, request.backendUrl()));
                }
            }
        }
        if (flights.size() == 0) {
            return reply("404", "No boarding pass: nobody is checked in on this booking", null);
        }
        JsonObject data = new JsonObject();
        data.add("flightInfoDetails", flights);
        return reply("200", "", data);
    }

    Reply sendBoardingPass(Request request) {
        return send(request, "email", "EMAIL");
    }

    Reply sendBoardingPassWhatsapp(Request request) {
        return send(request, "mobileNumber", "WHATSAPP");
    }

    /** GET checkIn/boardingPass/PNR/rph: the web boarding pass of the checked-in passengers on the flight. */
    Reply boardingPassPage(Request request) {
        String[] parts = request.path().split("/");
        BookingStore.Booking booking = bookings.find(parts[parts.length - 2]);
        BookingStore.Segment segment = booking == null ? null : segment(booking, parts[parts.length - 1]);
        if (segment == null || segment.checkedIn.isEmpty()) {
            return Reply.html(404, "<html><body><p>No boarding pass</p></body></html>");
        }
        StringBuilder html = new StringBuilder("<html><body><h1>Boarding pass</h1>");
        html.append("<p>").append(segment.flightNumber).append(" ").append(segment.origin).append(" - ")
                .append(segment.destination).append(" ").append(segment.departure.replace('T', ' ')).append("</p>");
        for (BookingStore.Passenger passenger : booking.passengers) {
            if (segment.checkedIn.containsKey(passenger.paxSequence)) {
                html.append("<p>").append(passenger.title).append(" ").append(passenger.firstName).append(" ")
                        .append(passenger.lastName).append(" seat ").append(seat(booking, segment, passenger))
                        .append(" seq ").append(segment.checkedIn.get(passenger.paxSequence)).append(" PNR ")
                        .append(booking.pnr).append("</p>");
            }
        }
        return Reply.html(200, html.append("</body></html>").toString());
    }

    // -------------------------------------------------------------------------
    //  Booking → check-in data
    // -------------------------------------------------------------------------

    private JsonObject bookingData(BookingStore.Booking booking) {
        JsonObject data = errorData(null);
        data.addProperty("messageID", UUID.randomUUID().toString());
        JsonArray flights = new JsonArray();
        JsonArray passengerFlights = new JsonArray();
        for (int i = 0; i < booking.segments.size(); i++) {
            BookingStore.Segment segment = booking.segments.get(i);
            if ("CNX".equals(segment.status)) {
                continue;
            }
            flights.add(flightInfo(booking, i, null));
            for (BookingStore.Passenger passenger : booking.passengers) {
                passengerFlights.add(passengerFlight(booking, segment, passenger));
            }
        }
        JsonArray passengers = new JsonArray();
        for (BookingStore.Passenger passenger : booking.passengers) {
            passengers.add(passengerInfo(booking, passenger));
        }
        data.add("flightInfoDetails", flights);
        data.add("passengerInfo", passengers);
        data.add("passengerFlightInfo", passengerFlights);
        return data;
    }

    private JsonObject flightInfo(BookingStore.Booking booking, int index, String backendUrl) {
        BookingStore.Segment segment = booking.segments.get(index);
        LocalDateTime departure = BookingStore.departure(segment);
        LocalDateTime arrival = LocalDateTime.parse(segment.arrival, BookingStore.LOCAL);
        JsonObject leg = new JsonObject();
        leg.addProperty("rph", legRph(index, segment));
        leg.addProperty("flightStatus", flightStatus(segment));
        JsonObject from = new JsonObject();
        from.addProperty("locationCode", segment.origin);
        leg.add("departureAirport", from);
        JsonObject to = new JsonObject();
        to.addProperty("locationCode", segment.destination);
        JsonArray toList = new JsonArray();
        toList.add(to);
        leg.add("arrivalAirport", toList);
        JsonObject airline = new JsonObject();
        airline.addProperty("code", segment.carrierCode);
        airline.addProperty("flightNumber", flightNumberWithoutCarrier(segment));
        leg.add("operatingAirline", airline);
        leg.addProperty("departureDate", departure.toLocalDate().toString());
        JsonObject departureTime = new JsonObject();
        departureTime.addProperty("scheduled", time(departure));
        departureTime.addProperty("boarding", time(departure.minusMinutes(45)));
        departureTime.addProperty("bagDrop", time(departure.minusMinutes(60)));
        departureTime.addProperty("boardingGateArrival", time(departure.minusMinutes(30)));
        departureTime.addProperty("gateClose", time(departure.minusMinutes(20)));
        leg.add("departureTime", departureTime);
        JsonObject arrivalTime = new JsonObject();
        arrivalTime.addProperty("scheduled", time(arrival));
        leg.add("arrivalTime", arrivalTime);
        JsonObject detailedDeparture = new JsonObject();
        detailedDeparture.addProperty("scheduled", segment.departure);
        detailedDeparture.addProperty("boarding", departure.minusMinutes(45).format(BookingStore.LOCAL));
        leg.add("detailedDepartureDate", detailedDeparture);
        JsonObject detailedArrival = new JsonObject();
        detailedArrival.addProperty("scheduled", segment.arrival);
        leg.add("detailedArrivalDate", detailedArrival);
        leg.addProperty("boardingZone", "");
        if (backendUrl != null) {
            leg.addProperty("webBPUrl", backendUrl + "mobile-engine/api/checkIn/boardingPass/" + booking.pnr + "/" + (index + 1));
        }
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject flight = new JsonObject();
        flight.add("flightLegInfo", legs);
        flight.addProperty("pnr", booking.pnr);
        return flight;
    }

    private JsonObject passengerInfo(BookingStore.Booking booking, BookingStore.Passenger passenger) {
        JsonObject info = new JsonObject();
        info.addProperty("rph", String.valueOf(passenger.paxSequence));
        boolean infant = "IN".equals(passenger.paxType);
        info.addProperty("passengerRPH", String.valueOf(infant && passenger.travelWith != null
                ? passenger.travelWith : passenger.paxSequence));
        info.addProperty("familyRPH", String.valueOf(infant && passenger.travelWith != null
                ? passenger.travelWith : passenger.paxSequence));
        info.addProperty("infantIndicator", String.valueOf(infant));
        info.addProperty("sequenceNumber", String.valueOf(passenger.paxSequence));
        info.addProperty("partNumber", "1");
        info.addProperty("checkInGenderIndicator", infant ? "I" : "CH".equals(passenger.paxType) ? "C" : gender(passenger));
        info.addProperty("appStatus", "ok");
        JsonObject type = new JsonObject();
        type.addProperty("code", passenger.paxType);
        info.add("passengerType", type);
        info.add("passengerName", passengerName(passenger));
        JsonArray references = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject reference = new JsonObject();
            reference.addProperty("iD", booking.pnr);
            references.add(reference);
        }
        JsonObject bookingInfo = new JsonObject();
        bookingInfo.add("bookingReferenceID", references);
        info.add("bookingInfo", bookingInfo);
        info.add("ticketingInfo", ticketing(booking, passenger));
        JsonArray apiInfo = new JsonArray();
        if (passenger.passportNo != null && !passenger.passportNo.isEmpty()) {
            JsonObject document = new JsonObject();
            document.addProperty("docID", passenger.passportNo);
            document.addProperty("docType", passenger.documentType != null && !passenger.documentType.isEmpty()
                    ? passenger.documentType : "2");
            document.addProperty("gender", gender(passenger));
            document.addProperty("birthDate", passenger.dateOfBirth);
            document.addProperty("expireDate", passenger.passportExpiry);
            document.addProperty("docHolderNationality", passenger.nationality);
            JsonArray documents = new JsonArray();
            documents.add(document);
            JsonObject api = new JsonObject();
            api.add("documentInfo", documents);
            apiInfo.add(api);
        }
        info.add("aPIInfo", apiInfo);
        JsonArray services = new JsonArray();
        for (BookingStore.Ancillary ancillary : booking.ancillaries) {
            if (ancillary.paxSequence == passenger.paxSequence && "BAGGAGE".equals(ancillary.type)) {
                JsonObject service = new JsonObject();
                service.addProperty("Text", ancillary.description);
                service.addProperty("Code", "XBAG");
                services.add(service);
            }
        }
        info.add("otherServiceInformation", services);
        return info;
    }

    private JsonObject passengerFlight(BookingStore.Booking booking, BookingStore.Segment segment, BookingStore.Passenger passenger) {
        JsonObject entry = new JsonObject();
        entry.addProperty("passengerRPH", String.valueOf(passenger.paxSequence));
        entry.addProperty("flightRPH", legRph(booking.segments.indexOf(segment), segment));
        entry.addProperty("checkInStatus", segment.checkedIn.containsKey(passenger.paxSequence) ? "2" : "1");
        JsonObject seat = new JsonObject();
        seat.addProperty("seatNumber", "IN".equals(passenger.paxType) ? "" : seat(booking, segment, passenger));
        entry.add("seatBoardingInfo", seat);
        entry.addProperty("dCSSequenceNumber", segment.checkedIn.getOrDefault(passenger.paxSequence, ""));
        entry.addProperty("resBookDesigCode", "Y");
        entry.addProperty("flightSequence", String.valueOf(booking.segments.indexOf(segment) + 1));
        return entry;
    }

    private static JsonObject passengerName(BookingStore.Passenger passenger) {
        JsonObject name = new JsonObject();
        name.add("namePrefix", new JsonArray());
        JsonArray given = new JsonArray();
        given.add(passenger.firstName);
        name.add("givenName", given);
        name.add("middleName", new JsonArray());
        name.addProperty("surname", passenger.lastName);
        name.add("nameSuffix", new JsonArray());
        JsonArray title = new JsonArray();
        title.add(passenger.title == null ? "" : passenger.title);
        name.add("nameTitle", title);
        return name;
    }

    private static JsonArray ticketing(BookingStore.Booking booking, BookingStore.Passenger passenger) {
        // One coupon a flight, in the order of flightInfoDetails (the flights not cancelled).
        JsonArray coupons = new JsonArray();
        for (int i = 0; i < booking.segments.size(); i++) {
            if (!"CNX".equals(booking.segments.get(i).status)) {
                JsonObject coupon = new JsonObject();
                coupon.addProperty("couponNumber", String.valueOf(i + 1));
                coupons.add(coupon);
            }
        }
        JsonObject ticket = new JsonObject();
        ticket.addProperty("formAndSerialNumber", booking.pnr + String.format("%02d", passenger.paxSequence));
        ticket.addProperty("airlineAccountingCode", booking.carrierCode);
        ticket.add("couponInfo", coupons);
        JsonArray tickets = new JsonArray();
        tickets.add(ticket);
        return tickets;
    }

    // -------------------------------------------------------------------------
    //  Rules
    // -------------------------------------------------------------------------

    /** 1 not yet open, 2 open (48 h to 1 h before departure), 3 closed. */
    static String flightStatus(BookingStore.Segment segment) {
        ZonedDateTime departure = ZonedDateTime.parse(segment.departureZulu, BookingStore.ZULU.withZone(ZoneOffset.UTC));
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        if (now.isBefore(departure.minusHours(48))) {
            return "1";
        }
        return now.isBefore(departure.minusHours(1)) ? "2" : "3";
    }

    /** The segment leaving the airport on the day (yyyy-MM-dd, local), or null. */
    private static BookingStore.Segment findDeparture(BookingStore.Booking booking, String airport, String date) {
        for (BookingStore.Segment segment : booking.segments) {
            if (!"CNX".equals(segment.status) && segment.origin.equalsIgnoreCase(airport)
                    && date != null && segment.departure.startsWith(date)) {
                return segment;
            }
        }
        return null;
    }

    /** The seat chosen at check-in, else the seat bought with the booking, else "". */
    private static String seat(BookingStore.Booking booking, BookingStore.Segment segment, BookingStore.Passenger passenger) {
        String seat = segment.checkInSeats.get(passenger.paxSequence);
        if (seat != null) {
            return seat;
        }
        for (BookingStore.Ancillary ancillary : booking.ancillaries) {
            if ("SEAT".equals(ancillary.type) && ancillary.paxSequence == passenger.paxSequence
                    && segment.flightSegmentRPH.equals(ancillary.flightSegmentRPH)) {
                return ancillary.code;
            }
        }
        return "";
    }

    /** Seats held on the segment's flight by every booking, except the given passenger's own. */
    private Set<String> seatHolders(BookingStore.Segment flight, BookingStore.Booking ownBooking, BookingStore.Passenger own) {
        Set<String> held = new LinkedHashSet<>();
        for (BookingStore.Booking booking : bookings.all()) {
            for (BookingStore.Segment segment : booking.segments) {
                if (!segment.flightSegmentRPH.equals(flight.flightSegmentRPH) || "CNX".equals(segment.status)) {
                    continue;
                }
                for (BookingStore.Passenger passenger : booking.passengers) {
                    if (booking == ownBooking && passenger == own) {
                        continue;
                    }
                    String seat = seat(booking, segment, passenger);
                    if (!seat.isEmpty()) {
                        held.add(seat);
                    }
                }
            }
        }
        return held;
    }

    private String firstFreeSeat(BookingStore.Segment segment) {
        Set<String> held = seatHolders(segment, null, null);
        for (int row = 1; row <= ROWS; row++) {
            for (String[] letters : COLUMNS) {
                for (String letter : letters) {
                    if (!held.contains(row + letter)) {
                        return row + letter;
                    }
                }
            }
        }
        return "";
    }

    private int checkedInOnFlight(BookingStore.Segment flight) {
        int count = 0;
        for (BookingStore.Booking booking : bookings.all()) {
            for (BookingStore.Segment segment : booking.segments) {
                if (segment.flightSegmentRPH.equals(flight.flightSegmentRPH)) {
                    count += segment.checkedIn.size();
                }
            }
        }
        return count;
    }

    private static boolean validSeat(String seat) {
        if (!seat.matches("\\d{1,2}[A-F]")) {
            return false;
        }
        int row = Integer.parseInt(seat.substring(0, seat.length() - 1));
        return row >= 1 && row <= ROWS;
    }

    /** The flight number as the check-in system gives it: without the carrier code ("127" for G9127). */
    private static String flightNumberWithoutCarrier(BookingStore.Segment segment) {
        return segment.flightNumber.startsWith(segment.carrierCode)
                ? segment.flightNumber.substring(segment.carrierCode.length()) : segment.flightNumber;
    }

    /** M or F: the document's, else from the title. */
    private static String gender(BookingStore.Passenger passenger) {
        if (passenger.gender != null && !passenger.gender.isEmpty()) {
            return passenger.gender;
        }
        String title = passenger.title == null ? "" : passenger.title.toUpperCase();
        return title.equals("MR") || title.equals("MSTR") ? "M" : "F";
    }

    private Reply send(Request request, String field, String channel) {
        JsonObject model = request.json().getAsJsonObject("dataModel");
        String address = text(model, field);
        JsonObject answer = new JsonObject();
        BookingStore.Booking booking = null;
        if (model.has("paxList") && model.getAsJsonArray("paxList").size() > 0) {
            booking = bookings.find(text(model.getAsJsonArray("paxList").get(0).getAsJsonObject(), "pnr"));
        }
        boolean valid = "email".equals(field) ? address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : address.matches("\\+?[0-9]{6,15}");
        if (booking == null) {
            answer.add("message", message("404", "Booking not found"));
        } else if (!valid) {
            answer.add("message", message("400", "Invalid " + field));
        } else if (!namesPassengers(booking, model.getAsJsonArray("paxList"))) {
            answer.add("message", message("400", "The boarding pass must name passengers of booking " + booking.pnr));
        } else {
            synchronized (booking) {
                booking.boardingPassesSent.add(channel + " " + address);
            }
            answer.add("message", message("200", "Boarding pass sent"));
        }
        return Reply.json(answer);
    }

    /** Whether each boarding pass entry's first and last name are those of a passenger of the booking. */
    private static boolean namesPassengers(BookingStore.Booking booking, JsonArray paxList) {
        for (JsonElement element : paxList) {
            boolean found = false;
            for (BookingStore.Passenger passenger : booking.passengers) {
                found |= passenger.firstName.equalsIgnoreCase(text(element.getAsJsonObject(), "firstName"))
                        && passenger.lastName.equalsIgnoreCase(text(element.getAsJsonObject(), "lastName"));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    // -------------------------------------------------------------------------
    //  JSON helpers
    // -------------------------------------------------------------------------

    private static BookingStore.Passenger passenger(BookingStore.Booking booking, String rph) {
        for (BookingStore.Passenger passenger : booking.passengers) {
            if (String.valueOf(passenger.paxSequence).equals(rph)) {
                return passenger;
            }
        }
        return null;
    }

    /**
     * A flight's RPH in check-in replies: its position in the booking, flight number, origin and destination,
     * "_"-separated. The app keys a passenger's seat by flight code, this RPH and the seat, and on a seat change
     * finds the passenger's earlier entry by the key's first two "_"-separated parts.
     */
    private static String legRph(int index, BookingStore.Segment segment) {
        return (index + 1) + "_" + segment.flightNumber + "_" + segment.origin + "_" + segment.destination;
    }

    /** The segment a check-in RPH (or a boarding-pass address's position) names by its first part. */
    private static BookingStore.Segment segment(BookingStore.Booking booking, String rph) {
        try {
            return booking.segments.get(Integer.parseInt(rph.trim().split("_")[0]) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The PNR of an updateSeats / updateApiInfo model: the passenger's first booking reference. */
    private static String pnrOf(JsonObject model) {
        JsonObject info = model.getAsJsonObject("passengerInfo");
        if (info == null || !info.has("bookingInfo")) {
            return null;
        }
        JsonArray references = info.getAsJsonObject("bookingInfo").getAsJsonArray("bookingReferenceID");
        return references == null || references.size() == 0 ? null : text(references.get(0).getAsJsonObject(), "iD");
    }

    private static JsonObject firstObject(JsonArray array, String listName) {
        if (array == null || array.size() == 0) {
            return null;
        }
        JsonArray list = array.get(0).getAsJsonObject().getAsJsonArray(listName);
        return list == null || list.size() == 0 ? null : list.get(0).getAsJsonObject();
    }

    private static String text(JsonObject json, String name) {
        JsonElement element = json == null ? null : json.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String time(LocalDateTime dateTime) {
        return dateTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** {"errors":{"error":[]}} or with one {"text": error}. */
    private static JsonObject errorData(String error) {
        JsonArray list = new JsonArray();
        if (error != null) {
            JsonObject item = new JsonObject();
            item.addProperty("text", error);
            list.add(item);
        }
        JsonObject errors = new JsonObject();
        errors.add("error", list);
        JsonObject data = new JsonObject();
        data.add("errors", errors);
        if (error != null) {
            data.add("flightInfoDetails", new JsonArray());
        }
        return data;
    }

    private static JsonObject message(String code, String description) {
        JsonObject message = new JsonObject();
        message.addProperty("code", code);
        message.addProperty("title", "200".equals(code) ? "Success" : "Error");
        message.addProperty("description", description);
        return message;
    }

    /** {message: {code, description}, data}; no data when it is null. */
    private static Reply reply(String code, String description, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.add("message", message(code, description));
        answer.add("data", data);
        return Reply.json(answer);
    }

    private static Reply dataReply(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Reply.json(answer);
    }
}
