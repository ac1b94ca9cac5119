/*
 * Stand-in for the host platform's holder of the application context. The application sets
 * context when it starts.
 */
package ctrip.foundation;

import android.content.Context;

public class FoundationContextHolder {
    /** The application's context. */
    public static Context context;
}
