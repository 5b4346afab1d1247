/*
 * Logs a message with the file appended and no separator; a null file appends the text null.
 */
package unnamed;

import java.io.File;

public final class PathErrors {
    private PathErrors() {
    }

    public static void report(String message, File file) {
        ErrorReports.report(StringUtil.concat(message, String.valueOf(file)));
    }
}
