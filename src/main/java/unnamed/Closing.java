/*
 * Closes a resource on an error path so that a failure to close cannot hide the exception already
 * being handled.
 */
package unnamed;

import java.io.Closeable;

public final class Closing {
    private Closing() {
    }

    /** Closes after cause was thrown; a failure to close is added to cause as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            // cause must not be null; the close error is attached to it and not thrown.
            cause.addSuppressed(closeError);
        }
    }
}
