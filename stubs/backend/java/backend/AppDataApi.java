// Local stand-in for the airline's app-data service (appdata: airports, routes, carriers, currencies, parameters).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POST {@code appdata}: the app's configuration ({@code models.response.AppData}) built from the data
 * files in the language of {@code coreModel.app.language}.
 * <p>
 * The answer's {@code hash} is the SHA-256 of its {@code data}. When the request's {@code hash} equals it,
 * the answer holds the hash only, without {@code data}: SplashActivity then keeps its cached app data.
 * Each answer sets the {@code __Secure-AAID} cookie, which the app stores.
 */
final class AppDataApi {

    private final BackendData data;

    AppDataApi(BackendData data) {
        this.data = data;
    }

    Reply appData(Request request) throws Exception {
        JsonObject body = request.json();
        String language = Request.text(body, "coreModel.app.language");
        if (language == null || language.isEmpty()) {
            language = "en";
        }
        JsonObject appData = build(language);
        String hash = sha256(Reply.GSON.toJson(appData));

        JsonObject answer = new JsonObject();
        answer.addProperty("hash", hash);
        if (!hash.equals(Request.text(body, "hash"))) {
            answer.add("data", appData);
        }
        return Reply.json(answer)
                .header("set-cookie", "__Secure-AAID=" + UUID.randomUUID() + "; Path=/; Secure; HttpOnly");
    }

    private JsonObject build(String language) {
        JsonObject commonParams = data.commonParams;
        JsonObject carrierParams = commonParams.getAsJsonObject("carriers");
        JsonObject appParams = commonParams.getAsJsonObject("app");

        JsonObject out = new JsonObject();
        out.add("commonParams", keyValues(appParams));

        JsonObject paramsForCarriers = new JsonObject();
        JsonObject ratesForCarriers = new JsonObject();
        for (JsonElement element : data.carriers) {
            JsonObject carrier = element.getAsJsonObject();
            String code = carrier.get("code").getAsString();
            JsonObject params = carrierParams.has(code) ? carrierParams.getAsJsonObject(code) : new JsonObject();
            paramsForCarriers.add("commonParams" + code, keyValues(params));
            ratesForCarriers.add("currencyList" + code, rates(baseCurrency(params), carrier.getAsJsonArray("currencies")));
        }
        out.add("commonParamsForAllCarries", paramsForCarriers);

        JsonArray currencies = new JsonArray();
        JsonArray allCodes = new JsonArray();
        for (JsonElement element : data.currencies.getAsJsonArray("currencies")) {
            JsonObject currency = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("code", currency.get("code"));
            item.add("names", BackendData.names(currency.getAsJsonObject("names"), language, null));
            currencies.add(item);
            allCodes.add(currency.get("code"));
        }
        out.add("currencies", currencies);
        out.add("currencyRates", rates(baseCurrency(appParams), allCodes));
        out.add("currencyRatesForAllCarriers", ratesForCarriers);

        JsonArray airports = new JsonArray();
        JsonArray checkInAirports = new JsonArray();
        for (JsonElement element : data.airports) {
            JsonObject airport = element.getAsJsonObject();
            boolean city = airport.has("city") && airport.get("city").getAsBoolean();
            JsonObject item = new JsonObject();
            item.add("code", airport.get("code"));
            item.add("names", BackendData.names(airport.getAsJsonObject("names"), language, city));
            JsonObject country = BackendData.find(data.countries, "code", airport.get("countryCode").getAsString());
            item.addProperty("countryName", country == null ? airport.get("countryCode").getAsString()
                    : BackendData.text(country.getAsJsonObject("names"), language));
            airports.add(item);

            JsonObject checkIn = new JsonObject();
            checkIn.add("airportCode", airport.get("code"));
            checkIn.add("boardingCard", airport.get("boardingCard"));
            checkIn.add("mobileBoardingCard", airport.get("mobileBoardingCard"));
            checkInAirports.add(checkIn);
        }
        out.add("airports", airports);
        JsonObject airportsCheckInNew = new JsonObject();
        airportsCheckInNew.add("airPorts", checkInAirports);
        out.add("airportsCheckInNew", airportsCheckInNew);

        JsonArray countries = new JsonArray();
        JsonArray nationalities = new JsonArray();
        for (JsonElement element : data.countries) {
            JsonObject country = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("code", country.get("code"));
            item.add("names", BackendData.names(country.getAsJsonObject("names"), language, null));
            item.add("phoneCode", country.get("phoneCode"));
            JsonArray states = new JsonArray();
            if (country.has("states")) {
                for (JsonElement stateElement : country.getAsJsonArray("states")) {
                    JsonObject state = stateElement.getAsJsonObject();
                    JsonObject stateItem = new JsonObject();
                    stateItem.add("code", state.get("code"));
                    stateItem.add("names", BackendData.names(state.getAsJsonObject("names"), language, null));
                    states.add(stateItem);
                }
            }
            item.add("states", states);
            countries.add(item);

            JsonObject nationality = new JsonObject();
            nationality.add("code", country.get("code"));
            nationality.add("names", BackendData.names(country.getAsJsonObject("nationality"), language, null));
            nationalities.add(nationality);
        }
        out.add("countries", countries);
        out.add("languages", codeAndNames(data.reference.getAsJsonArray("languages"), language));
        out.add("nationalities", nationalities);

        JsonArray titles = new JsonArray();
        for (JsonElement title : data.reference.getAsJsonArray("titles")) {
            JsonObject item = new JsonObject();
            item.add("code", title);
            titles.add(item);
        }
        out.add("titles", titles);
        out.add("flightClasses", codeAndNames(data.reference.getAsJsonArray("flightClasses"), language));
        out.add("mainlyRoutes", mainlyRoutes());
        out.add("secretQuestions", codeAndNames(data.reference.getAsJsonArray("secretQuestions"), language));
        return out;
    }

    /** {"k": "v", …} as the app's [{"key": "k", "value": "v"}, …]. */
    private static JsonArray keyValues(JsonObject params) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("key", entry.getKey());
            item.add("value", entry.getValue());
            list.add(item);
        }
        return list;
    }

    /** The base currency a parameter set names: "baseCurrency", else "defaultPGCurrency" (as Utility reads it). */
    private static String baseCurrency(JsonObject params) {
        if (params.has("baseCurrency") && !params.get("baseCurrency").getAsString().isEmpty()) {
            return params.get("baseCurrency").getAsString();
        }
        return params.get("defaultPGCurrency").getAsString();
    }

    /**
     * The rate of each of {@code codes} in {@code base}: what one unit of the code is worth in base, as the app
     * reads it (Utility.getCurrencyRate: amount in code = amount in base / rate; convertAmountToBaseCurrency:
     * amount in base = amount in code × rate). The data file gives every currency's rate against one reference
     * currency (units of the currency per reference unit), so rate = rate(base) / rate(code).
     */
    private JsonArray rates(String base, JsonArray codes) {
        double baseRate = referenceRate(base);
        JsonArray list = new JsonArray();
        for (JsonElement code : codes) {
            JsonObject item = new JsonObject();
            item.add("currencyCode", code);
            item.addProperty("baseToCurrExRate", Math.round(baseRate / referenceRate(code.getAsString()) * 1e6) / 1e6);
            list.add(item);
        }
        return list;
    }

    private double referenceRate(String code) {
        JsonObject currency = BackendData.find(data.currencies.getAsJsonArray("currencies"), "code", code);
        if (currency == null) {
            throw new IllegalStateException("currency " + code + " is not in currencies.json");
        }
        return currency.get("rate").getAsDouble();
    }

    /** Items of the form {"code"?: …, "names": {lang: text}} with their names as the app's Names list. */
    private static JsonArray codeAndNames(JsonArray items, String language) {
        JsonArray list = new JsonArray();
        for (JsonElement element : items) {
            JsonObject source = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            if (source.has("code")) {
                item.add("code", source.get("code"));
            }
            item.add("names", BackendData.names(source.getAsJsonObject("names"), language, null));
            list.add(item);
        }
        return list;
    }

    /** The routes grouped by origin; each route of routes.json is flown both ways. */
    private JsonArray mainlyRoutes() {
        Map<String, JsonArray> byOrigin = new LinkedHashMap<>();
        for (JsonElement element : data.routes) {
            JsonObject route = element.getAsJsonObject();
            String origin = route.get("origin").getAsString();
            String destination = route.get("destination").getAsString();
            String carrier = route.get("carrierCode").getAsString();
            addDestination(byOrigin, origin, destination, carrier);
            addDestination(byOrigin, destination, origin, carrier);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byOrigin.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("origin", entry.getKey());
            item.add("destinations", entry.getValue());
            list.add(item);
        }
        return list;
    }

    private static void addDestination(Map<String, JsonArray> byOrigin, String origin, String destination, String carrier) {
        JsonObject item = new JsonObject();
        item.addProperty("destination", destination);
        item.addProperty("carrierCode", carrier);
        byOrigin.computeIfAbsent(origin, key -> new JsonArray()).add(item);
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
