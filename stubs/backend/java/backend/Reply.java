// Local stand-in for the airline's servers: the HTTP replies they send.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** One answer of the backend: status, content type, extra headers and body. */
final class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int status;
    private final String contentType;
    private final byte[] body;
    private final List<String[]> headers = new ArrayList<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(int status, String html) {
        return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Reply png(byte[] png) {
        return new Reply(200, "image/png", png);
    }

    /** A JSON error in the shape of the app's answers: {"message":{"code":"404","description":"…"}}. */
    static Reply error(int status, String description) {
        JsonObject message = new JsonObject();
        message.addProperty("code", String.valueOf(status));
        message.addProperty("description", description);
        JsonObject json = new JsonObject();
        json.add("message", message);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    Reply header(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        for (String[] header : headers) {
            exchange.getResponseHeaders().add(header[0], header[1]);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
