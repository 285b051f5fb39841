/*
 * A single, eagerly created instance wraps one map from key to object, shared by the whole
 * process. Callers cast what getExtra returns to the type they stored.
 */
package melmeria.airlinesale.accelaero.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder for data handed between screens that is too large or too live for a
 * Bundle (unit lists, segment lists, requests). A screen puts values under a key before it
 * opens the next one; the next one reads them by the same key. Values stay until replaced.
 */
public class ExtendedDataHolder {
    private static final ExtendedDataHolder INSTANCE = new ExtendedDataHolder();
    private final Map<String, Object> extras = new HashMap<>();

    private ExtendedDataHolder() {
    }

    public static ExtendedDataHolder getInstance() {
        return INSTANCE;
    }

    public void putExtra(String name, Object object) {
        extras.put(name, object);
    }

    /**
     * Returns null both for a missing key and for a stored null; hasExtra tells the two apart.
     */
    public Object getExtra(String name) {
        return extras.get(name);
    }

    public boolean hasExtra(String name) {
        return extras.containsKey(name);
    }
}
