// Local stand-in for the airline's HTTP front of the airline's servers (routes every API call the app makes).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local replacement backend the app runs against (tests and the start). It answers the app's API
 * calls from the data files in {@code stubs/backend/data} (system property {@code backend.data}).
 * <p>
 * Every path it answers is one line of {@link #addRoutes()}: a method, a path (a trailing {@code *}
 * matches any rest of the path) and the handler that computes the answer. Unknown paths answer 404.
 */
public final class LocalBackend {

    /** Path the app's relative API calls land on (the base URL's path is kept). */
    static final String API = "/mobile-engine/api/";

    /** What answers one path. */
    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final BackendData data;
    /** Sessions and transactions issued while the backend runs (the sign-in endpoint signs sessions in). */
    private final Sessions sessions = new Sessions();
    /** The bookings (seeded from bookings.json, made by reservation/create); shared by every *Api that needs them. */
    private final BookingStore bookings;
    /** The customer accounts (sign in, registration, profile); set by addRoutes. */
    private AccountApi accounts;
    private final HttpServer server;
    private final ExecutorService executor;

    private LocalBackend(int port, BackendData data) throws IOException {
        this.data = data;
        this.bookings = new BookingStore(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "local-backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        addRoutes();
    }

    /** The route table: one line per path the backend answers. */
    private void addRoutes() {
        AppDataApi appData = new AppDataApi(data);
        CampaignApi campaigns = new CampaignApi(data);
        StoreApi store = new StoreApi(data);
        FlightSearchApi flightSearch = new FlightSearchApi(data, sessions);
        ProfileApi profile = new ProfileApi(sessions);
        accounts = new AccountApi(data, sessions);
        ManageApi manage = new ManageApi(data, sessions, bookings);
        ModifyApi modify = new ModifyApi(data, sessions, bookings);
        CheckInApi checkIn = new CheckInApi(bookings);
        CheckoutApi checkout = new CheckoutApi(data, sessions, bookings);
        PaymentApi payment = new PaymentApi(data, sessions, bookings, checkout);
        modify.payments = payment;
        manage.flights = flightSearch;
        manage.accounts = accounts;
        modify.manage = manage;
        modify.checkout = checkout;
        checkout.modify = modify;

        route("POST", API + "appdata", appData::appData);
        route("POST", API + "CMS/mobileCampaigns", campaigns::campaigns);
        route("GET", "/images/*", campaigns::image);
        route("GET", "/offers/*", campaigns::offerPage);
        route("GET", "/store/apps/details", store::details);
        route("POST", API + "commonData/currencyCarrierCode", flightSearch::currencyCarrier);
        route("POST", API + "flightsAvailability", flightSearch::availability);
        route("POST", API + "flightSearch", flightSearch::flightSearch);
        route("POST", API + "moveFlightCalendar", flightSearch::moveFlightCalendar);
        route("POST", API + "flightSearchFare", flightSearch::flightSearchFare);
        route("POST", API + "profile/checkLogged", profile::checkLogged);
        route("POST", API + "profile/login", accounts::login);
        route("POST", API + "profile/validateOTP", accounts::validateOtp);
        route("POST", API + "profile/regDetails", accounts::regDetails);
        route("POST", API + "profile/registerNewAccount", accounts::registerNewAccount);
        route("POST", API + "profile/profileDetails", accounts::profileDetails);
        route("POST", API + "profile/updateProfile", accounts::updateProfile);
        route("POST", API + "profile/lmsValidation", accounts::lmsValidation);
        route("POST", API + "profile/lmsRegister", accounts::lmsRegister);
        route("POST", API + "profile/resetPassword", accounts::resetPassword);
        route("POST", API + "profile/botCheck", accounts::botCheck);
        route("POST", API + "flightStatus", new FlightStatusApi(data)::flightStatus);
        route("POST", API + "checkIn/identityPassenger", checkIn::identifyPassenger);
        route("POST", API + "checkIn/updateApiInfo", checkIn::updateApiInfo);
        route("POST", API + "checkIn/displaySeatMap", checkIn::displaySeatMap);
        route("POST", API + "checkIn/updateSeats", checkIn::updateSeats);
        route("POST", API + "checkIn/checkInPassenger", checkIn::checkInPassenger);
        route("POST", API + "checkIn/sendBoardingPassHtml", checkIn::sendBoardingPassHtml);
        route("POST", API + "checkIn/sendBoardingPass", checkIn::sendBoardingPass);
        route("POST", API + "checkIn/sendBoardingPassWhatsapp", checkIn::sendBoardingPassWhatsapp);
        route("GET", API + "checkIn/boardingPass/*", checkIn::boardingPassPage);
        route("POST", API + "booking/loadDetails", manage::loadDetails);
        route("POST", API + "profile/reservationList", manage::reservationList);
        route("POST", API + "booking/viewItinerary", manage::viewItinerary);
        route("POST", API + "booking/itineraryToEmail", manage::emailItinerary);
        route("POST", API + "booking/summaryCancelBooking", manage::summaryCancelBooking);
        route("POST", API + "booking/cancelConfirm", manage::cancelConfirm);
        route("POST", API + "booking/getBalanceSummary", manage::getBalanceSummary);
        route("POST", API + "booking/requoteConfirmation", manage::requoteConfirmation);
        route("POST", API + "booking/selectNewBookingFare", manage::selectNewBookingFare);
        route("POST", API + "booking/checkCalendarFlights", manage::checkCalendarFlights);
        route("POST", API + "booking/paymentOptions", modify::changePaymentOptions);
        route("POST", API + "booking/makePayment", modify::makeBalancePayment);
        route("POST", API + "payment/modify", modify::changeReceipt);
        route("POST", API + "ancillaries/availability/ancillaries/modify", modify::availability);
        route("POST", API + "ancillaries/availability/ancillaries/modify/summary", modify::summary);
        route("POST", API + "ancillaries/available/ancillaries/modify", modify::available);
        route("POST", API + "ancillaries/set/modify", modify::set);
        route("POST", API + "ancillary/price/ancillaries/modify", modify::price);
        route("POST", API + "ancillaries/modify/balance", modify::balance);
        route("POST", API + "ancillary/update/ancillaries/modify", modify::update);
        route("POST", API + "modification/updateContact", modify::updateContact);
        route("POST", API + "booking/changeName", modify::changeName);
        route("POST", API + "payment/balance/paymentOptions", modify::balancePaymentOptions);
        route("POST", API + "payment/payment/balance/booking/makePayment", modify::makeBalancePayment);
        route("POST", API + "booking/requotePSP", modify::requotePsp);
        route("POST", API + "payment/anci/modification/paymentOptions", modify::modificationPaymentOptions);
        route("POST", API + "payment/anci/modification/makePayment", modify::makeBalancePayment);
        route("POST", API + "payment/receipt/confirmation/ancillary", modify::ancillaryReceipt);
        route("POST", API + "ancillaries/block", modify::block);
        route("POST", API + "paxDetails", checkout::paxDetails);
        route("POST", API + "lmsPaxValidation", checkout::lmsPaxValidation);
        route("POST", API + "ancillaries/availability", checkout::availability);
        route("POST", API + "ancillaries/available", checkout::available);
        route("POST", API + "ancillaries/defaults", checkout::defaults);
        route("POST", API + "ancillaries/set", checkout::set);
        route("POST", API + "ancillaries/price", checkout::price);
        route("POST", API + "reservation/block", checkout::block);
        route("POST", API + "payment/paymentOptions", payment::paymentOptions);
        route("POST", API + "payment/balance/effectivePayment", payment::effectivePayment);
        route("POST", API + "payment/paymentSummary", payment::paymentSummary);
        route("POST", API + "payment/getCapture", payment::getCapture);
        route("POST", API + "payment/captchaVerify", payment::captchaVerify);
        route("POST", API + "reservation/create", payment::create);
        route("GET", API + "payment/gateway/*", payment::gateway);
        route("POST", API + "payment/gateway/*", payment::gateway);
        route("POST", API + "payment/confirmation", payment::confirmation);
        route("GET", API + "payment/adyen/redirect/*", payment::adyenRedirect);
        route("POST", API + "payment/adyen/verify", payment::adyenVerify);
        route("POST", API + "reservation/confirm", payment::confirm);
    }

    private void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private Handler find(String method, String path) {
        Handler handler = routes.get(method + " " + path);
        if (handler != null) {
            return handler;
        }
        for (Map.Entry<String, Handler> entry : routes.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange, url());
            Handler handler = find(request.method(), request.path());
            if (handler == null) {
                reply = Reply.error(404, "No endpoint for " + request.method() + " " + request.path());
            } else {
                reply = handler.handle(request);
            }
        } catch (Exception e) {
            reply = Reply.error(500, e.toString());
        }
        reply.send(exchange);
    }

    /** Starts the backend on the given port (0 = a free port), reading the data directory. */
    public static LocalBackend start(int port) {
        try {
            Path dataDir = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
            LocalBackend backend = new LocalBackend(port, BackendData.load(dataDir));
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("local backend could not start", e);
        }
    }

    /** The messages the backend has mailed to the address (sign-in codes, new passwords, itineraries), oldest first. */
    public List<String> mailTo(String address) {
        return accounts.mailTo(address);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        LocalBackend backend = start(port);
        System.out.println("local backend at " + backend.url());
    }
}
