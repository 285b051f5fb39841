/*
 * Converts objects to and from JSON text with one shared default Gson, the format the preferences
 * store keeps.
 */
package melmeria.airlinesale.accelaero.prefence;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson helpers shared by the preferences store and the screens that pass objects as JSON text.
 */
public class GsonUtils {

    /**
     * One instance is reused for every call; Gson is thread-safe, so callers on any thread can
     * share it.
     */
    private static final Gson gson = new Gson();

    public static String getJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Parses json into the given type. A null or empty text gives null.
     */
    public static <T> T parseJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
