// Local stand-in for the airline's data the airline's servers hold, read here from stubs/backend/data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Map;

/**
 * The backend's data files (JSON, in the data directory), read once at start. Names in the files are
 * objects keyed by language code ({"en": "Sharjah", "ar": "الشارقة"}); {@link #names} turns them into the
 * app's {@code Names} lists for the language a call asks for.
 */
final class BackendData {

    final JsonArray airports;
    final JsonArray routes;
    final JsonArray carriers;
    final JsonObject currencies;
    final JsonObject commonParams;
    final JsonArray countries;
    final JsonObject reference;
    final JsonObject campaigns;
    final JsonArray store;
    final JsonObject schedule;
    final JsonObject fares;
    final JsonObject accounts;
    final JsonObject bookings;
    final JsonObject checkout;

    private BackendData(Path dir) throws IOException {
        airports = read(dir, "airports.json").getAsJsonArray();
        routes = read(dir, "routes.json").getAsJsonArray();
        carriers = read(dir, "carriers.json").getAsJsonArray();
        currencies = read(dir, "currencies.json").getAsJsonObject();
        commonParams = read(dir, "common-params.json").getAsJsonObject();
        countries = read(dir, "countries.json").getAsJsonArray();
        reference = read(dir, "reference.json").getAsJsonObject();
        campaigns = read(dir, "campaigns.json").getAsJsonObject();
        store = read(dir, "store.json").getAsJsonArray();
        schedule = read(dir, "flight-schedule.json").getAsJsonObject();
        fares = read(dir, "fares.json").getAsJsonObject();
        accounts = read(dir, "accounts.json").getAsJsonObject();
        bookings = read(dir, "bookings.json").getAsJsonObject();
        checkout = read(dir, "checkout.json").getAsJsonObject();
    }

    static BackendData load(Path dir) throws IOException {
        return new BackendData(dir);
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
    }

    /** The text in the given language, else the English one. */
    static String text(JsonObject names, String language) {
        if (language != null && names.has(language)) {
            return names.get(language).getAsString();
        }
        return names.get("en").getAsString();
    }

    /**
     * The app's {@code Names} list: the name in the asked language first (the app shows the first),
     * then the other languages' names, so that a look-up by name in any language still finds the item.
     * {@code city} is written only when not null.
     */
    static JsonArray names(JsonObject names, String language, Boolean city) {
        JsonArray list = new JsonArray();
        String first = text(names, language);
        list.add(name(first, city));
        for (Map.Entry<String, JsonElement> entry : names.entrySet()) {
            if (!entry.getValue().getAsString().equals(first)) {
                list.add(name(entry.getValue().getAsString(), city));
            }
        }
        return list;
    }

    private static JsonObject name(String text, Boolean city) {
        JsonObject name = new JsonObject();
        name.addProperty("name", text);
        if (city != null) {
            name.addProperty("city", city);
        }
        return name;
    }

    /** The element of the array whose string member {@code key} equals {@code value}, or null. */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equalsIgnoreCase(value)) {
                return object;
            }
        }
        return null;
    }

    /** Whether the airport is the code or one of the airports of the city the code names (flight-schedule.json). */
    boolean matches(String airport, String code) {
        if (airport.equalsIgnoreCase(code)) {
            return true;
        }
        JsonObject cities = schedule.getAsJsonObject("cityAirports");
        if (code != null && cities.has(code.toUpperCase())) {
            for (JsonElement cityAirport : cities.getAsJsonArray(code.toUpperCase())) {
                if (cityAirport.getAsString().equalsIgnoreCase(airport)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The time zone of the airport (flight-schedule.json), else UTC. */
    ZoneId zone(String code) {
        JsonObject zones = schedule.getAsJsonObject("timeZones");
        return code != null && zones.has(code.toUpperCase()) ? ZoneId.of(zones.get(code.toUpperCase()).getAsString())
                : ZoneOffset.UTC;
    }

    /** The carrier's base currency (common-params.json), in which the data files give prices. */
    String baseCurrency(String carrierCode) {
        return commonParams.getAsJsonObject("carriers").getAsJsonObject(carrierCode).get("baseCurrency").getAsString();
    }

    /**
     * The exchange rate from one currency to another (amount in {@code to} = amount in {@code from} × rate),
     * from the rates of currencies.json, which are all given against one reference currency.
     */
    double rate(String from, String to) {
        return referenceRate(to) / referenceRate(from);
    }

    private double referenceRate(String code) {
        JsonObject currency = find(currencies.getAsJsonArray("currencies"), "code", code);
        if (currency == null) {
            throw new IllegalStateException("currency " + code + " is not in currencies.json");
        }
        return currency.get("rate").getAsDouble();
    }
}
