/*
 * Hands out one shared cached thread pool, which creates threads on demand and reuses idle ones;
 * this class never shuts it down.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    private static final Executor BACKGROUND = Executors.newCachedThreadPool();

    private TaskExecutors() {
    }

    /** The shared executor for background work. */
    public static Executor background() {
        return BACKGROUND;
    }
}
