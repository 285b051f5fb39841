/*
 * Pulls user-facing error text out of a JSON error body. Both public getters call parse, which
 * clears the four static fields and then fills them from the body. Each getter then returns the
 * first non-empty field in its own order of preference. Because the fields are static and
 * rewritten on every call, they hold only the latest parse, and calls from different threads share
 * them.
 */
package melmeria.airlinesale.accelaero.utilities;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Reads the texts of an error response, i.e. the JSON envelope
 * {"message":{"code","title","description"}, "messages":[..], "errors":[..], "data":{"messages":[..],"errors":[..]}}.
 * Each parse fills the four static fields ("" when absent), which callers then report.
 */
public class NetworkError {

    /** The first entry of "messages" (top level, else in "data"). */
    public static String messageInMessagesArray = "";
    /** message.title */
    public static String titleMessage = "";
    /** message.description */
    public static String descriptionMessage = "";
    /** The first entry of "errors" (top level, else in "data"). */
    public static String errorInErrorArray = "";

    /**
     * Returns the text to show the user: the description, else the first message, else the
     * first error, else the title; "" when the body has none of them or is not JSON.
     */
    public static String getErrorMessageUserDescription(String errorBody) {
        parse(errorBody);
        // Example: for {"message":{"title":"Error","description":""},"messages":["Invalid date"]}
        // the description is empty, so "Invalid date" is returned ahead of the title.
        return firstNonEmpty(descriptionMessage, messageInMessagesArray, errorInErrorArray, titleMessage);
    }

    /**
     * Returns the error text: the first error, else the first message, else the description,
     * else the title; "" when the body has none of them or is not JSON.
     */
    public static String getErrorMessage(String errorBody) {
        parse(errorBody);
        // Same fields as the user description but errors first: with "errors":["E1"] and a
        // description "Try later", this returns "E1" while getErrorMessageUserDescription returns
        // "Try later".
        return firstNonEmpty(errorInErrorArray, messageInMessagesArray, descriptionMessage, titleMessage);
    }

    private static void parse(String errorBody) {
        // Cleared first, so text from an earlier body never carries into this result, including on
        // each early return below.
        messageInMessagesArray = "";
        titleMessage = "";
        descriptionMessage = "";
        errorInErrorArray = "";
        if (errorBody == null) {
            return;
        }
        JsonObject body;
        try {
            // Malformed text makes parseString throw JsonParseException, caught below; a body that
            // parses to an array or a primitive is treated like no body, leaving every field "".
            JsonElement element = JsonParser.parseString(errorBody);
            if (!element.isJsonObject()) {
                return;
            }
            body = element.getAsJsonObject();
        } catch (JsonParseException e) {
            return;
        }
        // data is read only as a fallback source for messages and errors; when it is missing or
        // not an object it is ignored.
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : null;
        if (body.has("message") && body.get("message").isJsonObject()) {
            JsonObject message = body.getAsJsonObject("message");
            titleMessage = getText(message.get("title"));
            descriptionMessage = getText(message.get("description"));
        }
        messageInMessagesArray = getFirst(body.get("messages"));
        // Falls back when the top-level first message is absent or empty:
        // {"messages":[],"data":{"messages":["Seat taken"]}} gives "Seat taken".
        if (messageInMessagesArray.isEmpty() && data != null) {
            messageInMessagesArray = getFirst(data.get("messages"));
        }
        errorInErrorArray = getFirst(body.get("errors"));
        if (errorInErrorArray.isEmpty() && data != null) {
            errorInErrorArray = getFirst(data.get("errors"));
        }
    }

    private static String getFirst(JsonElement element) {
        if (element == null || !element.isJsonArray()) {
            return "";
        }
        JsonArray array = element.getAsJsonArray();
        // Only the first entry counts; an empty array, a missing key or a non-array value all give
        // "".
        return array.size() > 0 ? getText(array.get(0)) : "";
    }

    private static String getText(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        // Strings, numbers and booleans come back as their plain text; an object or array entry
        // comes back as its JSON text, e.g. {"code":1}, and JSON null as "".
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static String firstNonEmpty(String... texts) {
        // No entry is null here, because parse sets every field from getText or getFirst, which
        // return "" rather than null.
        for (String text : texts) {
            if (!text.isEmpty()) {
                return text;
            }
        }
        return "";
    }
}
