// Local stand-in for the airline's payment gateways (card page, Adyen redirect, cash, points) and their receipts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;

/**
 * Payment and booking of the checkout ({@link CheckoutApi} keeps the booking flow's cart), with the bookings in
 * {@link BookingStore}. Payment means come from {@code data/checkout.json} ("payment").
 * <ul>
 * <li>POST {@code payment/paymentOptions}: the gateways (with the amount due in each one's currency), cash on
 * hold (when the first flight leaves late enough; with an image captcha for the carriers that ask one) and the
 * AirRewards points of a signed-in member. {@code payment/balance/effectivePayment}: redeems points
 * (redeemRequestAmount, 0 = none) and answers the options with the rest due.</li>
 * <li>POST {@code payment/paymentSummary}: the gateway's fee and the total with it.</li>
 * <li>POST {@code payment/getCapture}: a PNG of a new captcha (digits); {@code payment/captchaVerify}: checks it.</li>
 * <li>POST {@code reservation/create}: makes the booking from the cart: cash → on hold until the release
 * time; card → on hold, the answer carries the gateway page ({@code payment/gateway/<ref>}) to pay on;
 * Adyen component or points covering all → paid at once.</li>
 * <li>GET/POST {@code payment/gateway/<ref>}: the card gateway's page (reservation/create answers a form that
 * opens it); paying (or cancelling) sends the browser to
 * {@code mibe/#/postPayment?referenceId=…&paymentStatus=…}, which the app reads.
 * POST {@code payment/confirmation}: records the gateway's receipt (APPROVED → the booking is paid what the card
 * was charged, the gateway's fee becoming a charge of the booking).</li>
 * <li>Adyen: the methods of the ADYEN_COMPONENT gateway are answered as adyenPaymentMethods; a card (component)
 * is charged at reservation/create; a redirect method answers an Adyen redirect action to
 * {@code payment/adyen/redirect/<ref>} (the bank's page), whose result {@code payment/adyen/verify} checks.</li>
 * <li>POST {@code reservation/confirm}: the booking (PNR + last name) as the confirmation screen shows it.</li>
 * </ul>
 */
final class PaymentApi {

    /** A card payment waiting for the gateway: its booking, the amount charged (with the gateway's fee) and currency. */
    static final class PendingPayment {
        String referenceId;
        String pnr;
        String method;
        double amount;
        /** The gateway's fee within the amount. */
        double fee;
        String currency;
        String status = "PENDING";
    }

    private final BackendData data;
    private final Sessions sessions;
    private final BookingStore bookings;
    private final CheckoutApi checkout;
    private final Map<String, PendingPayment> pending = new ConcurrentHashMap<>();
    private final Random random = new Random();

    PaymentApi(BackendData data, Sessions sessions, BookingStore bookings, CheckoutApi checkout) {
        this.data = data;
        this.sessions = sessions;
        this.bookings = bookings;
        this.checkout = checkout;
    }

    // -------------------------------------------------------------------------
    //  payment/paymentOptions, payment/balance/effectivePayment, payment/paymentSummary
    // -------------------------------------------------------------------------

    Reply paymentOptions(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        try {
            CheckoutApi.Cart cart = checkout.cart(model);
            return CheckoutApi.answer(options(cart, Request.text(model, "sessionId")));
        } catch (CheckoutApi.Failure failure) {
            return CheckoutApi.failure(failure, model);
        }
    }

    Reply effectivePayment(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        try {
            CheckoutApi.Cart cart = checkout.cart(model);
            String asked = Request.text(model, "paymentOptions.lmsCredits.redeemRequestAmount");
            double amount = asked == null ? 0 : Double.parseDouble(asked);
            if (amount > 0) {
                JsonObject member = member(Request.text(model, "sessionId"));
                if (member == null) {
                    throw new CheckoutApi.Failure("Sign in with your AirRewards account to redeem points.");
                }
                double most = Math.min(pointsValue(member, cart), cart.total());
                if (amount > most) {
                    throw new CheckoutApi.Failure("You can redeem up to " + cart.currency() + " " + most + " on this booking.");
                }
            }
            cart.redeemedAmount = BookingStore.round(amount);
            return CheckoutApi.answer(options(cart, Request.text(model, "sessionId")));
        } catch (CheckoutApi.Failure failure) {
            return CheckoutApi.failure(failure, model);
        }
    }

    /** The payment options of the cart: the amount still due (after points) in each gateway's currency. */
    private JsonObject options(CheckoutApi.Cart cart, String sessionId) {
        JsonObject payment = data.checkout.getAsJsonObject("payment");
        double due = BookingStore.round(cart.total() - cart.redeemedAmount);
        JsonObject options = new JsonObject();
        options.add("paymentGateways", gateways(due, cart.currency(), data.baseCurrency(cart.carrierCode())));
        JsonObject adyenMethods = new JsonObject();
        for (JsonElement element : payment.getAsJsonArray("gateways")) {
            if (element.getAsJsonObject().has("methods")) {
                adyenMethods.add(cart.currency(), element.getAsJsonObject().get("methods"));
            }
        }
        JsonObject cash = cash(cart);
        if (cash != null) {
            options.add("cash", cash);
        }
        JsonObject member = member(sessionId);
        if (member != null) {
            JsonObject credits = new JsonObject();
            credits.addProperty("availablePoints", member.get("availablePoints").getAsDouble());
            credits.addProperty("maxRedeemableAmount", Math.min(pointsValue(member, cart), cart.total()));
            credits.addProperty("redeemed", cart.redeemedAmount > 0);
            credits.addProperty("redeemedAmount", String.valueOf(cart.redeemedAmount));
            credits.add("airRewardId", member.get("airRewardsId"));
            options.add("lmsCredits", credits);
        }
        JsonObject answerData = CheckoutApi.success(cart.transactionId, new JsonArray());
        answerData.addProperty("sessionId", sessionId);
        answerData.add("paymentOptions", options);
        if (adyenMethods.size() > 0) {
            JsonObject methods = new JsonObject();
            methods.add("currencyPaymentMethodsMap", adyenMethods);
            JsonObject adyen = new JsonObject();
            adyen.add("paymentMethods", methods);
            answerData.add("adyenPaymentMethods", adyen);
        }
        return answerData;
    }

    /** Cash on hold, when the first flight leaves later than minHoursBeforeDeparture; else null. */
    private JsonObject cash(CheckoutApi.Cart cart) {
        JsonObject rules = data.checkout.getAsJsonObject("payment").getAsJsonObject("cash");
        String firstDeparture = CheckoutApi.legs(cart.quote).get(0).get(0).getAsJsonObject("departureDateTime").get("zulu").getAsString();
        ZonedDateTime departure = LocalDateTime.parse(firstDeparture, BookingStore.ZULU).atZone(ZoneOffset.UTC);
        if (Duration.between(ZonedDateTime.now(ZoneOffset.UTC), departure).toHours() < rules.get("minHoursBeforeDeparture").getAsInt()) {
            return null;
        }
        JsonObject captcha = rules.getAsJsonObject("imageCaptcha");
        JsonObject cash = new JsonObject();
        cash.add("bookingType", rules.get("bookingType"));
        cash.addProperty("imageCapcha", captcha.has(cart.carrierCode()) && captcha.get(cart.carrierCode()).getAsBoolean());
        // A text the app shows as it is, in the form of the confirmation's dates ("16 Dec 2026 00:47 GMT").
        cash.addProperty("releaseTimeDisplay",
                releaseTime(rules).format(DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm 'GMT'", Locale.ENGLISH)));
        cash.addProperty("payableAmount", String.valueOf(BookingStore.round(cart.total() - cart.redeemedAmount)));
        return cash;
    }

    private static ZonedDateTime releaseTime(JsonObject rules) {
        return ZonedDateTime.now(ZoneOffset.UTC).plusHours(rules.get("holdHours").getAsInt()).withNano(0);
    }

    /** The AirRewards member (accounts.json customer with an airRewardsId) signed in on the session, or null. */
    private JsonObject member(String sessionId) {
        String loginId = sessions.loginId(sessionId);
        JsonObject customer = loginId == null ? null : BackendData.find(data.accounts.getAsJsonArray("customers"), "email", loginId);
        return customer != null && customer.has("airRewardsId") ? customer : null;
    }

    private double pointsValue(JsonObject member, CheckoutApi.Cart cart) {
        return BookingStore.round(member.get("availablePoints").getAsDouble() * data.checkout.get("pointValue").getAsDouble()
                * data.rate(data.baseCurrency(cart.carrierCode()), cart.currency()));
    }

    Reply paymentSummary(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        try {
            CheckoutApi.Cart cart = checkout.cart(model);
            JsonObject gateway = gateway(Request.text(model, "paymentGatewayId"));
            double due = BookingStore.round(cart.total() - cart.redeemedAmount);
            double fee = gateway == null ? 0 : fee(gateway, due);
            JsonObject answerData = CheckoutApi.success(cart.transactionId, new JsonArray());
            answerData.addProperty("pspFee", fee);
            answerData.addProperty("totalAllInclusive", BookingStore.round(due + fee));
            return CheckoutApi.answer(answerData);
        } catch (CheckoutApi.Failure failure) {
            return CheckoutApi.failure(failure, model);
        }
    }

    /** The gateways of checkout.json as the app's paymentGateways, each with the amount due in the currency. */
    JsonArray gateways(double due, String currency, String baseCurrency) {
        JsonArray gateways = new JsonArray();
        for (JsonElement element : data.checkout.getAsJsonObject("payment").getAsJsonArray("gateways")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject gateway = new JsonObject();
            for (String key : new String[]{"gatewayId", "brokerType", "category", "providerName", "viewPaymentInIframe", "switchToExternalUrl"}) {
                gateway.add(key, source.get(key));
            }
            gateway.addProperty("paymentCurrency", currency);
            JsonObject effective = new JsonObject();
            effective.addProperty("baseCurrencyValue", String.valueOf(BookingStore.round(due * data.rate(currency, baseCurrency))));
            effective.addProperty("paymentCurrencyValue", String.valueOf(due));
            gateway.add("effectivePaymentAmount", effective);
            JsonArray cards = new JsonArray();
            for (JsonElement cardElement : source.getAsJsonArray("cards")) {
                JsonObject card = cardElement.getAsJsonObject().deepCopy();
                card.addProperty("allowedInModification", true);
                card.add("brokerType", source.get("brokerType"));
                card.add("gatewayId", source.get("gatewayId"));
                card.addProperty("currencyType", currency);
                card.add("providerName", source.get("providerName"));
                cards.add(card);
            }
            gateway.add("cards", cards);
            gateways.add(gateway);
        }
        return gateways;
    }

    /** The gateway's fee on an amount: its pspFeePercent (checkout.json), rounded as amounts are. */
    static double fee(JsonObject gateway, double amount) {
        return BookingStore.round(amount * gateway.get("pspFeePercent").getAsDouble() / 100);
    }

    JsonObject gateway(String gatewayId) {
        return gatewayId == null ? null
                : BackendData.find(data.checkout.getAsJsonObject("payment").getAsJsonArray("gateways"), "gatewayId", gatewayId);
    }

    // -------------------------------------------------------------------------
    //  Captcha
    // -------------------------------------------------------------------------

    Reply getCapture(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        try {
            CheckoutApi.Cart cart = checkout.cart(model);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                text.append(random.nextInt(10));
            }
            cart.captcha = text.toString();
            cart.captchaPassed = false;
            return Reply.png(DigitsPng.encode(cart.captcha));
        } catch (CheckoutApi.Failure failure) {
            return Reply.error(410, failure.getMessage());
        }
    }

    Reply captchaVerify(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        JsonObject answerData = new JsonObject();
        try {
            CheckoutApi.Cart cart = checkout.cart(model);
            String answer = Request.text(model, "captcha");
            boolean right = cart.captcha != null && answer != null && cart.captcha.equals(answer.trim());
            cart.captchaPassed = right;
            answerData.addProperty("captchaTrue", right);
            answerData.add("messages", right ? new JsonArray() : CheckoutApi.list("The characters you entered do not match the picture."));
            answerData.add("errors", right ? new JsonArray() : CheckoutApi.list("The characters you entered do not match the picture."));
        } catch (CheckoutApi.Failure failure) {
            answerData.addProperty("captchaTrue", false);
            answerData.add("messages", CheckoutApi.list(failure.getMessage()));
            answerData.add("errors", CheckoutApi.list(failure.getMessage()));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", answerData);
        return Reply.json(answer);
    }

    // -------------------------------------------------------------------------
    //  reservation/create
    // -------------------------------------------------------------------------

    Reply create(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        try {
            CheckoutApi.Cart cart = checkout.cart(model);
            if (cart.pnr != null) {
                throw new CheckoutApi.Failure("This booking has already been made (" + cart.pnr + ").");
            }
            JsonObject payment = model.has("makePaymentRQ") && model.get("makePaymentRQ").isJsonObject()
                    ? model.getAsJsonObject("makePaymentRQ") : new JsonObject();
            String bookingType = Request.text(payment, "bookingType");
            JsonObject gatewayChoice = null;
            if (payment.has("paymentOptions") && payment.get("paymentOptions").isJsonObject()) {
                JsonArray chosen = payment.getAsJsonObject("paymentOptions").getAsJsonArray("paymentGateways");
                if (chosen != null && chosen.size() > 0) {
                    gatewayChoice = chosen.get(0).getAsJsonObject();
                }
            }
            boolean cash = bookingType != null;
            JsonObject cashRules = cash(cart);
            if (cash && cashRules == null) {
                throw new CheckoutApi.Failure("Pay later is not possible this close to departure.");
            }
            if (cash && cashRules.get("imageCapcha").getAsBoolean() && !cart.captchaPassed) {
                throw new CheckoutApi.Failure("Please enter the characters in the picture.");
            }
            JsonObject gateway = gatewayChoice == null ? null : gateway(Request.text(gatewayChoice, "gatewayId"));
            double due = BookingStore.round(cart.total() - cart.redeemedAmount);
            if (!cash && gateway == null && due > 0) {
                throw new CheckoutApi.Failure("Please choose how to pay.");
            }

            BookingStore.Booking booking = booking(cart, model);
            if (cash) {
                booking.releaseTime = releaseTime(data.checkout.getAsJsonObject("payment").getAsJsonObject("cash")).format(BookingStore.ZULU);
            }
            bookings.create(booking);
            cart.pnr = booking.pnr;
            cart.heldSeats.clear();
            if (cart.redeemedAmount > 0) {
                bookings.pay(booking, payment("LMS", cart.redeemedAmount, booking.currency, "LMS-" + booking.pnr));
            }

            JsonObject answerData = CheckoutApi.success(cart.transactionId, new JsonArray());
            answerData.addProperty("pnr", booking.pnr);
            answerData.addProperty("contactLastName", booking.contact.lastName);
            answerData.addProperty("firstDepartureDate", booking.segments.get(0).departure);
            if (cash || "OHD".equals(booking.status) && gateway == null) {
                long minutes = Math.max(0, Duration.between(ZonedDateTime.now(ZoneOffset.UTC),
                        LocalDateTime.parse(booking.releaseTime == null ? CheckoutApi.now() : booking.releaseTime, BookingStore.ZULU)
                                .atZone(ZoneOffset.UTC)).toMinutes());
                answerData.addProperty("onholdReleaseDuration", (minutes / 1440) + " Day : " + (minutes % 1440 / 60)
                        + " Hour : " + (minutes % 60) + " Minute");
                answerData.addProperty("actionStatus", "ONHOLD_CREATED");
            } else if (booking.balance() <= 0) {
                answerData.addProperty("paymentStatus", "SUCCESS");
                answerData.addProperty("actionStatus", "BOOKING_CREATION_SUCCESS");
            } else if ("ADYEN_COMPONENT".equals(gateway.get("category").getAsString())) {
                JsonObject component = gatewayChoice.has("adyenCardComponentResponse") && gatewayChoice.get("adyenCardComponentResponse").isJsonObject()
                        ? gatewayChoice.getAsJsonObject("adyenCardComponentResponse") : new JsonObject();
                String type = Request.text(component, "type");
                boolean redirect = false;
                for (JsonElement method : gateway.getAsJsonArray("redirectMethods")) {
                    redirect |= method.getAsString().equals(type);
                }
                if (redirect) {
                    // Paid on the bank's page: the answer is the Adyen redirect action; the app comes back with
                    // redirectResult, which payment/adyen/verify checks.
                    PendingPayment pendingPayment = pending(booking, "ADYEN");
                    JsonObject action = new JsonObject();
                    action.addProperty("type", "redirect");
                    action.addProperty("paymentMethodType", type);
                    action.addProperty("method", "GET");
                    action.addProperty("url", request.backendUrl() + LocalBackend.API.substring(1) + "payment/adyen/redirect/" + pendingPayment.referenceId);
                    JsonObject external = new JsonObject();
                    external.addProperty("postInputData", Reply.GSON.toJson(action));
                    external.addProperty("referenceId", pendingPayment.referenceId);
                    external.addProperty("postAuthorizeConfirmUrl", request.backendUrl() + LocalBackend.API.substring(1) + "payment/adyen/verify");
                    answerData.add("externalPGDetails", external);
                    answerData.addProperty("actionStatus", "PAYMENT_PENDING");
                } else {
                    // The card component sends the encrypted card: it is charged at once.
                    String cardNumber = Request.text(component, "encryptedCardNumber");
                    if (cardNumber == null || cardNumber.isEmpty()) {
                        throw new CheckoutApi.Failure("Please enter your card details.");
                    }
                    bookings.pay(booking, payment("ADYEN", booking.balance(), booking.currency, "ADY-" + booking.pnr));
                    answerData.addProperty("paymentStatus", "SUCCESS");
                    answerData.addProperty("actionStatus", "BOOKING_CREATION_SUCCESS");
                }
            } else {
                PendingPayment pendingPayment = pending(booking, "CARD");
                pendingPayment.fee = fee(gateway, booking.balance());
                pendingPayment.amount = BookingStore.round(booking.balance() + pendingPayment.fee);
                // The gateway's form, which the app opens in its web view (it reads merchant_reference and
                // order_description from it): it goes on to the gateway's card page.
                String page = request.backendUrl() + LocalBackend.API.substring(1) + "payment/gateway/" + pendingPayment.referenceId;
                JsonObject external = new JsonObject();
                external.addProperty("postInputData", "<form id='pay' method='get' action='" + page + "'>"
                        + "<input type='hidden' name='merchant_reference' value='" + pendingPayment.referenceId + "'>"
                        + "<input type='hidden' name='order_description' value='" + booking.pnr + " " + booking.currency + " "
                        + pendingPayment.amount + "'></form><script>document.getElementById('pay').submit();</script>");
                external.addProperty("referenceId", pendingPayment.referenceId);
                external.addProperty("postAuthorizeConfirmUrl", request.backendUrl() + LocalBackend.API.substring(1) + "payment/confirmation");
                answerData.add("externalPGDetails", external);
                answerData.addProperty("actionStatus", "PAYMENT_PENDING");
            }
            return CheckoutApi.answer(answerData);
        } catch (CheckoutApi.Failure failure) {
            return CheckoutApi.failure(failure, model);
        }
    }

    /** A new payment of the booking's balance (the caller may set another amount) waiting for its gateway. */
    PendingPayment pending(BookingStore.Booking booking, String method) {
        PendingPayment pendingPayment = new PendingPayment();
        pendingPayment.referenceId = "PG" + System.nanoTime();
        pendingPayment.pnr = booking.pnr;
        pendingPayment.method = method;
        pendingPayment.amount = booking.balance();
        pendingPayment.currency = booking.currency;
        pending.put(pendingPayment.referenceId, pendingPayment);
        return pendingPayment;
    }

    private static BookingStore.Payment payment(String method, double amount, String currency, String reference) {
        BookingStore.Payment payment = new BookingStore.Payment();
        payment.method = method;
        payment.amount = amount;
        payment.currency = currency;
        payment.reference = reference;
        return payment;
    }

    /** The booking the cart and the request's passengers and contact make (not stored yet). */
    private BookingStore.Booking booking(CheckoutApi.Cart cart, JsonObject model) throws CheckoutApi.Failure {
        BookingStore.Booking booking = new BookingStore.Booking();
        booking.status = "OHD";
        booking.carrierCode = cart.carrierCode();
        booking.currency = cart.currency();
        booking.transactionId = cart.transactionId;
        JsonArray paxInfo = model.getAsJsonArray("paxInfo");
        List<JsonObject> source = new ArrayList<>();
        if (paxInfo != null && paxInfo.size() > 0) {
            for (JsonElement element : paxInfo) {
                source.add(element.getAsJsonObject());
            }
        } else {
            source = CheckoutApi.passengers(cart);
        }
        if (source.isEmpty()) {
            throw new CheckoutApi.Failure("Please enter the passengers' details.");
        }
        int sequence = 0;
        for (JsonObject pax : source) {
            BookingStore.Passenger passenger = new BookingStore.Passenger();
            sequence++;
            passenger.paxSequence = pax.has("paxSequence") && !pax.get("paxSequence").isJsonNull() && pax.get("paxSequence").getAsInt() > 0
                    ? pax.get("paxSequence").getAsInt() : sequence;
            passenger.paxType = Request.text(pax, "paxType") != null ? Request.text(pax, "paxType") : CheckoutApi.paxType(pax);
            passenger.title = Request.text(pax, "title");
            passenger.firstName = Request.text(pax, "firstName");
            passenger.lastName = Request.text(pax, "lastName");
            passenger.nationality = Request.text(pax, "nationality");
            passenger.dateOfBirth = Request.text(pax, "dateOfBirth");
            passenger.passportNo = Request.text(pax, "additionalInfo.foidInfo.foidNumber");
            passenger.passportExpiry = Request.text(pax, "additionalInfo.foidInfo.foidExpiry");
            passenger.passportIssuedCountry = Request.text(pax, "additionalInfo.foidInfo.foidPlace");
            passenger.ffid = Request.text(pax, "additionalInfo.ffid");
            if (pax.has("travelWith") && !pax.get("travelWith").isJsonNull() && pax.get("travelWith").getAsInt() > 0) {
                passenger.travelWith = pax.get("travelWith").getAsInt();
            }
            booking.passengers.add(passenger);
        }
        JsonObject contact = model.has("reservationContact") && model.get("reservationContact").isJsonObject()
                ? model.getAsJsonObject("reservationContact")
                : cart.reservation == null ? null : cart.reservation.getAsJsonObject("contactInfo");
        if (contact == null || Request.text(contact, "emailAddress") == null) {
            throw new CheckoutApi.Failure("Please enter the contact details.");
        }
        booking.contact.title = Request.text(contact, "title");
        booking.contact.firstName = Request.text(contact, "firstName");
        booking.contact.lastName = Request.text(contact, "lastName");
        booking.contact.email = Request.text(contact, "emailAddress");
        booking.contact.mobileCountryCode = Request.text(contact, "mobileNumber.countryCode");
        booking.contact.mobileNumber = Request.text(contact, "mobileNumber.number");
        booking.contact.country = Request.text(contact, "country");
        booking.contact.nationality = Request.text(contact, "nationality");
        booking.contact.preferredLanguage = Request.text(contact, "preferredLangauge");

        List<List<JsonObject>> legs = CheckoutApi.legs(cart.quote);
        for (int leg = 0; leg < legs.size(); leg++) {
            String fareClass = CheckoutApi.fareClassCode(cart.quote, leg);
            for (JsonObject segment : legs.get(leg)) {
                String local = segment.getAsJsonObject("departureDateTime").get("local").getAsString();
                BookingStore.Segment booked = bookings.segment(segment.get("filghtDesignator").getAsString(),
                        LocalDateTime.parse(local, BookingStore.LOCAL).toLocalDate(), fareClass);
                if (booked == null) {
                    throw new CheckoutApi.Failure("Flight " + segment.get("filghtDesignator").getAsString() + " is no longer scheduled.");
                }
                booking.segments.add(booked);
            }
        }
        // The price is the one the user was shown (flightSearchFare), split as it was quoted.
        JsonObject pricing = cart.quote.getAsJsonObject("selectedFlightPricing");
        JsonObject total = pricing.getAsJsonObject("total");
        booking.fares.fare = total.get("fare").getAsDouble();
        booking.fares.tax = total.get("tax").getAsDouble();
        booking.fares.surcharge = total.get("surcharge").getAsDouble();
        booking.fares.administrationFee = pricing.get("administrationFee").getAsDouble();
        booking.ancillaries = new ArrayList<>(cart.ancillaries);
        return booking;
    }

    // -------------------------------------------------------------------------
    //  Card gateway page, payment/confirmation
    // -------------------------------------------------------------------------

    /** GET shows the gateway's page for the reference; POST (pay=yes|no) ends on the app's postPayment address. */
    Reply gateway(Request request) {
        String referenceId = request.path().substring(request.path().lastIndexOf('/') + 1);
        PendingPayment payment = pending.get(referenceId);
        if (payment == null) {
            return Reply.html(404, "<html><body><p>This payment has expired.</p></body></html>");
        }
        if ("GET".equals(request.method())) {
            return Reply.html(200, "<html><body><h1>Card payment</h1><p>Booking " + payment.pnr + ": " + payment.currency
                    + " " + payment.amount + "</p><form method='post'><input name='cardNo' placeholder='Card number'/>"
                    + "<button name='pay' value='yes'>Pay</button><button name='pay' value='no'>Cancel</button></form></body></html>");
        }
        String body = request.body();
        String cardNo = field(body, "cardNo");
        // Approval here rests only on the Pay button and a card number that passes the Luhn check.
        // A real card gateway authorises the charge with the card's issuer, so a number that
        // passes Luhn can still be declined there.
        boolean approved = body.contains("pay=yes") && cardNo != null && luhn(cardNo);
        payment.status = approved ? "APPROVED" : "NOT_APPROVED";
        String location = request.backendUrl() + "mibe/#/postPayment?referenceId=" + referenceId + "&paymentReferenceId="
                + referenceId + "&paymentStatus=" + payment.status + "&tRXDATE=" + CheckoutApi.now().substring(0, 10);
        return Reply.html(302, "<html><body><a href='" + location + "'>Continue</a></body></html>").header("Location", location);
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The Luhn check of a card number. */
    static boolean luhn(String number) {
        String digits = number.replaceAll("[ -]", "");
        if (!digits.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** Records what the gateway charged: its fee becomes a charge of the booking, the whole amount a payment. */
    void charged(BookingStore.Booking booking, PendingPayment payment) {
        booking.fares.paymentFee = BookingStore.round(booking.fares.paymentFee + payment.fee);
        bookings.pay(booking, payment(payment.method, payment.amount, payment.currency, payment.referenceId));
        payment.status = "PAID";
    }

    /** A held payment by its reference (its status is APPROVED once paid on the gateway's page), or null. */
    PendingPayment held(String referenceId) {
        return referenceId == null ? null : pending.get(referenceId);
    }

    /**
     * GET: the bank's page of an Adyen redirect payment; with {@code ?pay=yes} (or no) it sends the browser back
     * to the app (Adyen's return address for the app, {@code adyencheckout://<package>}) with the redirectResult.
     */
    Reply adyenRedirect(Request request) {
        String referenceId = request.path().substring(request.path().lastIndexOf('/') + 1);
        PendingPayment payment = pending.get(referenceId);
        if (payment == null) {
            return Reply.html(404, "<html><body><p>This payment has expired.</p></body></html>");
        }
        String pay = request.query("pay");
        if (pay == null) {
            return Reply.html(200, "<html><body><h1>Online banking</h1><p>Booking " + payment.pnr + ": " + payment.currency
                    + " " + payment.amount + "</p><a href='?pay=yes'>Pay</a> <a href='?pay=no'>Cancel</a></body></html>");
        }
        payment.status = "yes".equals(pay) ? "AUTHORISED" : "REFUSED";
        // The redirectResult sent back to the app is simply the payment's referenceId, and
        // adyenVerify only checks that the two match. Adyen itself returns an opaque
        // redirectResult, which the server must send to Adyen's payment details call to learn the
        // outcome.
        String location = "adyencheckout://melmeria.airlinesale.accelaero?redirectResult=" + referenceId;
        return Reply.html(302, "<html><body><a href='" + location + "'>Back to the app</a></body></html>").header("Location", location);
    }

    /**
     * POST {@code payment/adyen/verify} (the app's verifyAdyenFromAeroPay, at postAuthorizeConfirmUrl): the Adyen
     * details (redirectResult) and referenceId; answers the receipt (PaymentReceiptMode) the app then confirms
     * with payment/confirmation.
     */
    Reply adyenVerify(Request request) {
        JsonObject body = request.json();
        String referenceId = Request.text(body, "referenceId");
        PendingPayment payment = referenceId == null ? null : pending.get(referenceId);
        boolean authorised = payment != null && referenceId.equals(Request.text(body, "redirectResult"))
                && "AUTHORISED".equals(payment.status);
        if (payment != null) {
            payment.status = authorised ? "APPROVED" : "NOT_APPROVED";
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("referenceId", referenceId);
        receipt.addProperty("paymentReferenceId", referenceId);
        receipt.addProperty("paymentStatus", authorised ? "APPROVED" : "NOT_APPROVED");
        receipt.addProperty("tRXDATE", CheckoutApi.now().substring(0, 10));
        return Reply.json(receipt);
    }

    Reply confirmation(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        String referenceId = Request.text(model, "paymentReceiptMap.referenceId");
        PendingPayment payment = referenceId == null ? null : pending.get(referenceId);
        JsonObject answerData = CheckoutApi.success(Request.text(model, "transactionId"), new JsonArray());
        if (payment == null) {
            answerData.addProperty("success", false);
            answerData.addProperty("actionStatus", "PAYMENT_NOT_FOUND");
            answerData.add("errors", CheckoutApi.list("We could not find this payment."));
            return CheckoutApi.answer(answerData);
        }
        BookingStore.Booking booking = bookings.find(payment.pnr);
        answerData.addProperty("pnr", payment.pnr);
        answerData.addProperty("contactLastName", booking.contact.lastName);
        answerData.addProperty("firstDepartureDate", booking.segments.get(0).departure);
        if ("APPROVED".equals(payment.status)) {
            charged(booking, payment);
        }
        if ("PAID".equals(payment.status)) {
            answerData.addProperty("paymentStatus", "SUCCESS");
            answerData.addProperty("actionStatus", "BOOKING_CREATION_SUCCESS");
        } else {
            answerData.addProperty("success", false);
            answerData.addProperty("paymentStatus", "NOT_APPROVED");
            answerData.addProperty("actionStatus", "PAYMENT_FAILED");
            answerData.add("errors", CheckoutApi.list("Your payment was not approved. Your booking " + payment.pnr + " is on hold."));
        }
        return CheckoutApi.answer(answerData);
    }

    // -------------------------------------------------------------------------
    //  reservation/confirm
    // -------------------------------------------------------------------------

    Reply confirm(Request request) {
        JsonObject model = CheckoutApi.dataModel(request);
        BookingStore.Booking booking = bookings.find(Request.text(model, "pnr"), Request.text(model, "lastName"));
        if (booking == null) {
            return CheckoutApi.failure(new CheckoutApi.Failure("No booking matches this reference and last name."), model);
        }
        return confirmedReservation(booking, Request.text(model, "transactionId"));
    }

    /** The booking as reservation/confirm and booking/requoteConfirmation (a changed flight) answer it. */
    static Reply confirmedReservation(BookingStore.Booking booking, String transactionId) {
        JsonObject answerData = CheckoutApi.success(transactionId, new JsonArray());
        answerData.add("bookingInfoTO", bookingInfo(booking));
        answerData.add("contactInfo", contact(booking));
        JsonArray passengers = new JsonArray();
        for (BookingStore.Passenger source : booking.passengers) {
            JsonObject passenger = new JsonObject();
            passenger.addProperty("title", source.title);
            passenger.addProperty("firstName", source.firstName);
            passenger.addProperty("lastName", source.lastName);
            passenger.addProperty("paxType", source.paxType);
            passenger.addProperty("paxSequence", source.paxSequence);
            passengers.add(passenger);
        }
        answerData.add("passengers", passengers);
        JsonObject paymentDetails = new JsonObject();
        paymentDetails.addProperty("currency", booking.currency);
        answerData.add("paymentDetails", paymentDetails);
        answerData.add("balanceSummary", balanceSummary(booking));
        JsonArray segments = new JsonArray();
        for (BookingStore.Segment source : booking.segments) {
            JsonObject segment = new JsonObject();
            segment.addProperty("status", source.status);
            segment.addProperty("segmentCode", source.segmentCode());
            segment.addProperty("flightDesignator", source.flightNumber);
            segment.addProperty("operatingCarrier", source.carrierCode);
            boolean flexi = false;
            for (BookingStore.Ancillary ancillary : booking.ancillaries) {
                flexi |= "FLEXIBILITY".equals(ancillary.type) && source.flightSegmentRPH.equals(ancillary.flightSegmentRPH);
            }
            segment.addProperty("flexiAvailable", flexi);
            JsonObject departure = new JsonObject();
            departure.addProperty("local", source.departure);
            segment.add("departureDateTime", departure);
            JsonObject arrival = new JsonObject();
            arrival.addProperty("local", source.arrival);
            segment.add("arrivalDateTime", arrival);
            segments.add(segment);
        }
        answerData.add("reservationSegments", segments);
        return CheckoutApi.answer(answerData);
    }

    private static JsonObject bookingInfo(BookingStore.Booking booking) {
        JsonObject info = new JsonObject();
        info.addProperty("pnr", booking.pnr);
        info.addProperty("groupPnr", false);
        info.addProperty("bookingDate", booking.createdAt);
        info.addProperty("releaseDate", booking.releaseTime);
        info.addProperty("status", booking.status);
        info.addProperty("balanceAvailable", booking.balance() > 0);
        JsonObject quantity = new JsonObject();
        int[] counts = new int[3];
        for (BookingStore.Passenger passenger : booking.passengers) {
            counts["IN".equals(passenger.paxType) ? 2 : "CH".equals(passenger.paxType) ? 1 : 0]++;
        }
        quantity.addProperty("adultCount", counts[0]);
        quantity.addProperty("childCount", counts[1]);
        quantity.addProperty("infantCount", counts[2]);
        info.add("travelerQuantity", quantity);
        return info;
    }

    private static JsonObject contact(BookingStore.Booking booking) {
        JsonObject contact = new JsonObject();
        contact.addProperty("title", booking.contact.title);
        contact.addProperty("firstName", booking.contact.firstName);
        contact.addProperty("lastName", booking.contact.lastName);
        contact.addProperty("nationality", booking.contact.nationality);
        contact.addProperty("country", booking.contact.country);
        contact.addProperty("emailAddress", booking.contact.email);
        JsonObject mobile = new JsonObject();
        mobile.addProperty("countryCode", booking.contact.mobileCountryCode);
        mobile.addProperty("number", booking.contact.mobileNumber);
        contact.add("mobileNumber", mobile);
        contact.addProperty("preferredLangauge", booking.contact.preferredLanguage);
        return contact;
    }

    private static JsonObject balanceSummary(BookingStore.Booking booking) {
        JsonArray breakdown = new JsonArray();
        addCharge(breakdown, "FARE", booking.fares.fare);
        addCharge(breakdown, "TAX", booking.fares.tax);
        addCharge(breakdown, "SURCHARGE", booking.fares.surcharge);
        addCharge(breakdown, "ADMIN_FEE", booking.fares.administrationFee);
        if (booking.fares.changeFee > 0) {
            addCharge(breakdown, "CHANGE_FEE", booking.fares.changeFee);
        }
        if (booking.fares.paymentFee > 0) {
            addCharge(breakdown, "PAYMENT_FEE", booking.fares.paymentFee);
        }
        addCharge(breakdown, "ANCILLARY", booking.ancillaryTotal());
        JsonObject summary = new JsonObject();
        summary.addProperty("totalPayment", String.valueOf(booking.total()));
        summary.add("chargeBreakdown", breakdown);
        return summary;
    }

    private static void addCharge(JsonArray breakdown, String type, double amount) {
        JsonObject charge = new JsonObject();
        charge.addProperty("category", type);
        charge.addProperty("type", type);
        charge.addProperty("currencyType", "BASE");
        charge.addProperty("amount", String.valueOf(amount));
        breakdown.add(charge);
    }

    // -------------------------------------------------------------------------
    //  Captcha picture
    // -------------------------------------------------------------------------

    /** Writes digits as a black-on-white PNG (a 3×5 pixel font, scaled), without java.awt. */
    static final class DigitsPng {

        private static final String[] FONT = {
                "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        private static final int SCALE = 8;

        private DigitsPng() {
        }

        static byte[] encode(String digits) {
            int width = (digits.length() * 4 + 1) * SCALE;
            int height = 7 * SCALE;
            try {
                ByteArrayOutputStream pixels = new ByteArrayOutputStream();
                try (DeflaterOutputStream zlib = new DeflaterOutputStream(pixels)) {
                    for (int y = 0; y < height; y++) {
                        byte[] row = new byte[1 + width];
                        for (int x = 0; x < width; x++) {
                            row[1 + x] = (byte) (ink(digits, x / SCALE, y / SCALE) ? 0 : 255);
                        }
                        zlib.write(row);
                    }
                }
                return SolidPng.png(width, height, 0, pixels.toByteArray());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** Whether the font cell (column, row) of the text is ink: one blank column and row around each glyph. */
        private static boolean ink(String digits, int column, int row) {
            int glyph = (column - 1) / 4;
            int x = (column - 1) % 4;
            int y = row - 1;
            if (column < 1 || glyph >= digits.length() || x > 2 || y < 0 || y > 4) {
                return false;
            }
            return FONT[digits.charAt(glyph) - '0'].charAt(y * 3 + x) == '1';
        }
    }
}
