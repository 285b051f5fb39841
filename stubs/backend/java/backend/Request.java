// Local stand-in for the airline's servers: the HTTP requests as they receive them.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One call to the backend: method, path, query parameters, body, and the backend's own URL. */
final class Request {

    private final String method;
    private final String path;
    private final Map<String, String> query;
    private final String body;
    private final String backendUrl;

    private Request(String method, String path, Map<String, String> query, String body, String backendUrl) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
        this.backendUrl = backendUrl;
    }

    static Request read(HttpExchange exchange, String backendUrl) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query, body,
                backendUrl);
    }

    String method() {
        return method;
    }

    String path() {
        return path;
    }

    /** The query parameter, or null. */
    String query(String name) {
        return query.get(name);
    }

    String body() {
        return body;
    }

    /** The body as a JSON object (an empty object for an empty body). */
    JsonObject json() {
        if (body.trim().isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** The backend's own URL, e.g. {@code http://127.0.0.1:8099/}, for links back to it. */
    String backendUrl() {
        return backendUrl;
    }

    /** Reads a string at a dotted path of the JSON body ("coreModel.app.language"), or null. */
    static String text(JsonObject json, String dottedPath) {
        JsonElement element = json;
        for (String part : dottedPath.split("\\.")) {
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(part);
        }
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
