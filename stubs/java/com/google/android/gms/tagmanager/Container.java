/*
 * Stand-in for Google Play services' com.google.android.gms.tagmanager.Container (not served by any
 * registry): the values of a container file (a JSON object of key -> value) and the function-call
 * macro/tag callbacks registered on it.
 */
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class Container {

    private final JSONObject values;
    private final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<>();
    private final Map<String, FunctionCallTagCallback> tagCallbacks = new HashMap<>();

    Container(JSONObject values) {
        this.values = values;
    }

    /** The value of the key as text, or "" when the container has none. */
    public String getString(String key) {
        return values.optString(key, "");
    }

    public synchronized void registerFunctionCallMacroCallback(String customMacroName,
                                                               FunctionCallMacroCallback callback) {
        macroCallbacks.put(customMacroName, callback);
    }

    public synchronized void registerFunctionCallTagCallback(String customTagName,
                                                             FunctionCallTagCallback callback) {
        tagCallbacks.put(customTagName, callback);
    }

    /** The macro callback registered under the name, or null. */
    public synchronized FunctionCallMacroCallback getFunctionCallMacroCallback(String customMacroName) {
        return macroCallbacks.get(customMacroName);
    }

    /** The tag callback registered under the name, or null. */
    public synchronized FunctionCallTagCallback getFunctionCallTagCallback(String customTagName) {
        return tagCallbacks.get(customTagName);
    }

    public interface FunctionCallMacroCallback {

        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {

        void execute(String tagName, Map<String, Object> parameters);
    }
}
