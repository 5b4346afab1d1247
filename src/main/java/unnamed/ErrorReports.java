/*
 * Writes error messages to the Android log at error level under a fixed tag.
 */
package unnamed;

import android.util.Log;

public final class ErrorReports {
    private ErrorReports() {
    }

    public static void report(String message) {
        Log.e("Alertas", message);
    }
}
