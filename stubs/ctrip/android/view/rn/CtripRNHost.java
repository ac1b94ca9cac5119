/*
 * Stand-in for the host platform's React Native container, which calls the native methods a module
 * registered when one of its pages asks for them by name. No React Native runtime runs here: it
 * keeps the methods of each module and hands one out by module and method name.
 */
package ctrip.android.view.rn;

import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;

import java.util.HashMap;

public class CtripRNHost {
    private static final HashMap<String, HashMap<String, RNFlightNativeMethod>> nativeMethods = new HashMap<>();

    /** Replaces the methods registered before under the module name. */
    public static void registerNativeMethods(String moduleName, HashMap<String, RNFlightNativeMethod> methods) {
        nativeMethods.put(moduleName, methods);
    }

    /** The method a page of the module calls by name; null when none is registered. */
    public static RNFlightNativeMethod getNativeMethod(String moduleName, String methodName) {
        HashMap<String, RNFlightNativeMethod> methods = nativeMethods.get(moduleName);
        return methods == null ? null : methods.get(methodName);
    }
}
