/*
 * Stand-in for Google Play services' com.google.android.gms.tagmanager.Container (not served by any
 * registry): a loaded container. No tag or macro fires here, so the function-call callbacks
 * registered on it are never called.
 */
package com.google.android.gms.tagmanager;

import java.util.Map;

public final class Container {

    Container() {
    }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback callback) {
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
    }

    public interface FunctionCallMacroCallback {

        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {

        void execute(String tagName, Map<String, Object> parameters);
    }
}
