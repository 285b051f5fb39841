package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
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
    private final HttpServer server;
    private final ExecutorService executor;

    private LocalBackend(int port, BackendData data) throws IOException {
        this.data = data;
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
