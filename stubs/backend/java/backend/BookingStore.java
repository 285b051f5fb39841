// Local stand-in for the airline's booking database (reservations, their flights, passengers, extras and payments).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's bookings, kept in memory while it runs; seeded at start from {@code data/bookings.json}.
 * One instance per backend (made in {@code LocalBackend.addRoutes()} and handed to every {@code *Api} that
 * needs it).
 * <p>
 * API (plain objects with package-visible fields, no getters):
 * <ul>
 * <li>{@link Booking}: pnr, status ({@code CNF} confirmed, {@code OHD} on hold, {@code CNX} cancelled),
 * createdAt / releaseTime (UTC {@code yyyy-MM-dd'T'HH:mm:ss'Z'}), carrierCode, currency, {@link Contact} contact,
 * {@link Passenger} passengers, {@link Segment} segments, {@link Fares} fares (the flight part of the price),
 * {@link Ancillary} ancillaries, {@link Payment} payments, transactionId (the booking flow it was made in).
 * Amounts: {@link Booking#total()} (fares + ancillaries), {@link Booking#paid()}, {@link Booking#balance()}.</li>
 * <li>{@link #create(Booking)}: stores a new booking made from a reservation (assigns the PNR and createdAt,
 * status {@code OHD} unless set); {@link #add(Booking)} stores one that already has a PNR.</li>
 * <li>{@link #find(String)} by PNR; {@link #find(String, String)} by PNR + last name of a passenger or the
 * contact (case-insensitive); {@link #byEmail(String)} the bookings whose contact e-mail is the given one;
 * {@link #all()}.</li>
 * <li>{@link #pay(Booking, Payment)}: records a payment; the booking becomes {@code CNF} once nothing is due.</li>
 * <li>Schedule helpers: {@link #segment(String, LocalDate, String)} the departure of a scheduled flight on a
 * day (null when it does not fly that day), {@link #nextSegment(String, LocalDate, String)} its first departure
 * on or after the day; {@link #fares(List, List, String)} the fares of passengers on segments from fares.json.</li>
 * </ul>
 * Seed file: {@code {"bookings":[{pnr, status, contact{...}, passengers[...], segments:[{flightNumber,
 * daysFromToday, fareClassCode}], ancillaries[...], payments:[{method, amount}] }]}}: each seeded segment is
 * the flight's first departure on or after today + daysFromToday; fares are computed from fares.json, payment
 * amounts of -1 mean "the whole total".
 */
final class BookingStore {

    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter ZULU = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static final DateTimeFormatter RPH_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    static final class Booking {
        String pnr;
        String status;
        String createdAt;
        String releaseTime;
        String carrierCode;
        String currency;
        String transactionId;
        /** Raised by every change after booking (manage/modify), checked by cancelConfirm. */
        int version;
        /** Credit left to the customer by cancellations, in the booking currency. */
        double credit;
        /** How often a flight of the booking was changed (booking/requoteConfirmation). */
        int flightChanges;
        Contact contact = new Contact();
        List<Passenger> passengers = new ArrayList<>();
        List<Segment> segments = new ArrayList<>();
        Fares fares = new Fares();
        List<Ancillary> ancillaries = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
        /** Boarding passes sent (checkIn/sendBoardingPass*): "EMAIL address" or "WHATSAPP number", one per send. */
        List<String> boardingPassesSent = new ArrayList<>();

        double ancillaryTotal() {
            double sum = 0;
            for (Ancillary ancillary : ancillaries) {
                sum += ancillary.amount;
            }
            return round(sum);
        }

        double total() {
            return round(fares.total() + ancillaryTotal());
        }

        double paid() {
            double sum = 0;
            for (Payment payment : payments) {
                sum += payment.amount;
            }
            return round(sum);
        }

        double balance() {
            return round(total() - paid());
        }

        /** How many passengers take a seat (all but infants). */
        int seated() {
            int seated = 0;
            for (Passenger passenger : passengers) {
                seated += "IN".equals(passenger.paxType) ? 0 : 1;
            }
            return seated;
        }
    }

    static final class Contact {
        String title;
        String firstName;
        String lastName;
        String email;
        String mobileCountryCode;
        String mobileNumber;
        String country;
        String nationality;
        String preferredLanguage;
    }

    static final class Passenger {
        int paxSequence;
        /** AD, CH or IN. */
        String paxType;
        String title;
        String firstName;
        String lastName;
        /** yyyy-MM-dd or null. */
        String dateOfBirth;
        String nationality;
        String passportNo;
        String passportExpiry;
        String passportIssuedCountry;
        /** For an infant: the paxSequence of the adult it travels with. */
        Integer travelWith;
        String ffid;
        /** Travel document given at check-in (checkIn/updateApiInfo): docType 2 passport, 5 national id; gender M/F. */
        String documentType;
        String gender;
    }

    static final class Segment {
        String flightNumber;
        String carrierCode;
        String origin;
        String destination;
        /** Local times at origin / destination, yyyy-MM-dd'T'HH:mm:ss. */
        String departure;
        String arrival;
        String departureZulu;
        String arrivalZulu;
        String flightSegmentRPH;
        String fareClassCode;
        /** CNF or CNX. */
        String status = "CNF";
        /** Check-in: paxSequence → seat chosen at check-in, paxSequence → boarding sequence number once checked in. */
        Map<Integer, String> checkInSeats = new ConcurrentHashMap<>();
        Map<Integer, String> checkedIn = new ConcurrentHashMap<>();

        String segmentCode() {
            return origin + "/" + destination;
        }
    }

    /** The flight part of the price, for all passengers, in the booking currency. */
    static final class Fares {
        double fare;
        double tax;
        double surcharge;
        double administrationFee;
        /** What changes of its flights were charged (booking/requoteConfirmation, payment/modify). */
        double changeFee;
        /** The card gateways' fees on what was paid by card (payment/confirmation and the modification receipts). */
        double paymentFee;

        double total() {
            return round(fare + tax + surcharge + administrationFee + changeFee + paymentFee);
        }
    }

    static final class Ancillary {
        /** BAGGAGE, SEAT, MEAL, INFLIGHT_SERVICES, AIRPORT_SERVICES, INSURANCE, FLEXIBILITY. */
        String type;
        /** 0 for booking-wide ones (insurance). */
        int paxSequence;
        /** The segment's flightSegmentRPH, or null for booking-wide ones. */
        String flightSegmentRPH;
        String code;
        String description;
        double amount;
    }

    static final class Payment {
        /** CASH, CARD, ADYEN, LMS (points), ... */
        String method;
        double amount;
        String currency;
        String time;
        String reference;
    }

    private final BackendData data;
    private final Map<String, Booking> bookings = new ConcurrentHashMap<>();
    private final Random random = new Random();

    BookingStore(BackendData data) {
        this.data = data;
        if (data.bookings != null) {
            for (JsonElement element : data.bookings.getAsJsonArray("bookings")) {
                Booking booking = seed(element.getAsJsonObject());
                bookings.put(booking.pnr, booking);
            }
        }
    }

    // -------------------------------------------------------------------------
    //  Store
    // -------------------------------------------------------------------------

    /** Stores a new booking: a new PNR, createdAt now, status OHD unless the caller set one. */
    synchronized Booking create(Booking booking) {
        booking.pnr = newPnr();
        booking.createdAt = ZonedDateTime.now(ZoneOffset.UTC).format(ZULU);
        if (booking.status == null) {
            booking.status = "OHD";
        }
        bookings.put(booking.pnr, booking);
        return booking;
    }

    /** Stores a booking that already has its PNR (replaces one with the same PNR). */
    void add(Booking booking) {
        bookings.put(booking.pnr, booking);
    }

    Booking find(String pnr) {
        return pnr == null ? null : bookings.get(pnr.trim().toUpperCase());
    }

    /** The booking when the last name is a passenger's or the contact's, else null. */
    Booking find(String pnr, String lastName) {
        Booking booking = find(pnr);
        if (booking == null || lastName == null) {
            return null;
        }
        String name = lastName.trim();
        if (name.equalsIgnoreCase(booking.contact.lastName)) {
            return booking;
        }
        for (Passenger passenger : booking.passengers) {
            if (name.equalsIgnoreCase(passenger.lastName)) {
                return booking;
            }
        }
        return null;
    }

    List<Booking> byEmail(String email) {
        List<Booking> list = new ArrayList<>();
        for (Booking booking : bookings.values()) {
            if (email != null && email.trim().equalsIgnoreCase(booking.contact.email)) {
                list.add(booking);
            }
        }
        list.sort((a, b) -> a.createdAt.compareTo(b.createdAt));
        return list;
    }

    List<Booking> all() {
        return new ArrayList<>(bookings.values());
    }

    /** Records the payment (time now when not set); the booking is confirmed once nothing is due. */
    synchronized void pay(Booking booking, Payment payment) {
        if (payment.time == null) {
            payment.time = ZonedDateTime.now(ZoneOffset.UTC).format(ZULU);
        }
        if (payment.currency == null) {
            payment.currency = booking.currency;
        }
        booking.payments.add(payment);
        if (booking.balance() <= 0 && !"CNX".equals(booking.status)) {
            booking.status = "CNF";
            booking.releaseTime = null;
        }
    }

    private String newPnr() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        String pnr;
        do {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                text.append(letters.charAt(random.nextInt(letters.length())));
            }
            pnr = text.toString();
        } while (bookings.containsKey(pnr));
        return pnr;
    }

    // -------------------------------------------------------------------------
    //  Schedule and fares
    // -------------------------------------------------------------------------

    /** The departure of the scheduled flight on the day (local at its origin), or null when it does not fly then. */
    Segment segment(String flightNumber, LocalDate date, String fareClassCode) {
        JsonObject flight = flight(flightNumber);
        if (flight == null || !flight.get("days").getAsString().contains(String.valueOf(date.getDayOfWeek().getValue()))) {
            return null;
        }
        String origin = flight.get("origin").getAsString();
        String destination = flight.get("destination").getAsString();
        ZonedDateTime departure = ZonedDateTime.of(date, LocalTime.parse(flight.get("departure").getAsString()), zone(origin));
        String[] duration = flight.get("duration").getAsString().split(":");
        ZonedDateTime arrival = departure.plusMinutes(Integer.parseInt(duration[0]) * 60L + Integer.parseInt(duration[1]))
                .withZoneSameInstant(zone(destination));
        Segment segment = new Segment();
        segment.flightNumber = flight.get("flightNumber").getAsString();
        segment.carrierCode = flight.get("carrierCode").getAsString();
        segment.origin = origin;
        segment.destination = destination;
        segment.departure = departure.format(LOCAL);
        segment.arrival = arrival.format(LOCAL);
        segment.departureZulu = departure.withZoneSameInstant(ZoneOffset.UTC).format(ZULU);
        segment.arrivalZulu = arrival.withZoneSameInstant(ZoneOffset.UTC).format(ZULU);
        segment.flightSegmentRPH = segment.carrierCode + "$" + segment.segmentCode() + "$" + segment.flightNumber + "$"
                + departure.format(RPH_TIME);
        segment.fareClassCode = fareClassCode;
        return segment;
    }

    /** The flight's first departure on or after the day, or null when the schedule has no such flight. */
    Segment nextSegment(String flightNumber, LocalDate from, String fareClassCode) {
        for (int i = 0; i < 7; i++) {
            Segment segment = segment(flightNumber, from.plusDays(i), fareClassCode);
            if (segment != null) {
                return segment;
            }
        }
        return null;
    }

    /** The segment's departure as a local date-time at its origin. */
    static LocalDateTime departure(Segment segment) {
        return LocalDateTime.parse(segment.departure, LOCAL);
    }

    /**
     * The fares (fares.json) of the passengers on the segments in the currency: adults and children pay fare,
     * tax and surcharge of the segment's fare class, infants infantShare of each; plus the carrier's
     * administration fee once.
     */
    Fares fares(List<Passenger> passengers, List<Segment> segments, String currency) {
        Fares fares = new Fares();
        double infantShare = data.fares.get("infantShare").getAsDouble();
        String carrierCode = null;
        for (Segment segment : segments) {
            carrierCode = segment.carrierCode;
            JsonObject routeFare = routeFare(segment.origin, segment.destination);
            if (routeFare == null) {
                continue;
            }
            double rate = data.rate(data.baseCurrency(segment.carrierCode), currency);
            double fare = round(routeFare.getAsJsonObject("fares").get(segment.fareClassCode).getAsDouble() * rate);
            double tax = round(routeFare.get("tax").getAsDouble() * rate);
            double surcharge = round(routeFare.get("surcharge").getAsDouble() * rate);
            for (Passenger passenger : passengers) {
                double share = "IN".equals(passenger.paxType) ? infantShare : 1;
                fares.fare += round(fare * share);
                fares.tax += round(tax * share);
                fares.surcharge += round(surcharge * share);
            }
        }
        fares.fare = round(fares.fare);
        fares.tax = round(fares.tax);
        fares.surcharge = round(fares.surcharge);
        if (carrierCode != null && data.fares.getAsJsonObject("administrationFee").has(carrierCode)) {
            fares.administrationFee = round(data.fares.getAsJsonObject("administrationFee").get(carrierCode).getAsDouble()
                    * data.rate(data.baseCurrency(carrierCode), currency));
        }
        return fares;
    }

    private JsonObject routeFare(String origin, String destination) {
        for (JsonElement element : data.fares.getAsJsonArray("routeFares")) {
            JsonObject candidate = element.getAsJsonObject();
            String from = candidate.get("origin").getAsString();
            String to = candidate.get("destination").getAsString();
            if (from.equals(origin) && to.equals(destination) || from.equals(destination) && to.equals(origin)) {
                return candidate;
            }
        }
        return null;
    }

    private JsonObject flight(String flightNumber) {
        return BackendData.find(data.schedule.getAsJsonArray("flights"), "flightNumber", flightNumber);
    }

    private ZoneId zone(String code) {
        JsonObject zones = data.schedule.getAsJsonObject("timeZones");
        return zones.has(code) ? ZoneId.of(zones.get(code).getAsString()) : ZoneOffset.UTC;
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    // -------------------------------------------------------------------------
    //  Seed
    // -------------------------------------------------------------------------

    private Booking seed(JsonObject source) {
        Booking booking = Reply.GSON.fromJson(source, Booking.class);
        booking.pnr = booking.pnr.toUpperCase();
        booking.segments = new ArrayList<>();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (JsonElement element : source.getAsJsonArray("segments")) {
            JsonObject seeded = element.getAsJsonObject();
            Segment segment = nextSegment(seeded.get("flightNumber").getAsString(),
                    today.plusDays(seeded.get("daysFromToday").getAsInt()), seeded.get("fareClassCode").getAsString());
            booking.segments.add(segment);
            booking.carrierCode = segment.carrierCode;
        }
        if (booking.currency == null) {
            booking.currency = data.baseCurrency(booking.carrierCode);
        }
        booking.fares = fares(booking.passengers, booking.segments, booking.currency);
        booking.createdAt = ZonedDateTime.now(ZoneOffset.UTC).minusDays(source.has("createdDaysAgo")
                ? source.get("createdDaysAgo").getAsInt() : 1).format(ZULU);
        for (Ancillary ancillary : booking.ancillaries) {
            if (ancillary.flightSegmentRPH != null && ancillary.flightSegmentRPH.matches("\\d+")) {
                // seed files name the segment by its index
                ancillary.flightSegmentRPH = booking.segments.get(Integer.parseInt(ancillary.flightSegmentRPH)).flightSegmentRPH;
            }
        }
        List<Payment> payments = booking.payments;
        booking.payments = new ArrayList<>();
        String status = booking.status;
        for (Payment payment : payments) {
            if (payment.amount < 0) {
                payment.amount = booking.total();
            }
            payment.time = booking.createdAt;
            pay(booking, payment);
        }
        booking.status = status;
        if ("OHD".equals(status) && booking.releaseTime == null) {
            booking.releaseTime = ZonedDateTime.now(ZoneOffset.UTC).plusDays(1).format(ZULU);
        }
        return booking;
    }
}
