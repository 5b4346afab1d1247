/*
 * Null-safe equality: a null first argument equals only null, and a non-null one uses its own
 * equals.
 */
package unnamed;

public final class Checks {
    private Checks() {
    }

    /** Whether both are null or equal. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
