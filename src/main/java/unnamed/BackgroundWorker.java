/*
 * Runs tasks one at a time, in the order they were posted, on one executor thread. The executor
 * and the generation counter are public so other code can shut the worker down and bump the
 * counter.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs its tasks in order on one thread; MainActivity.onDestroy winds it down. */
public final class BackgroundWorker {
    public final AtomicInteger generation = new AtomicInteger();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void post(Runnable task) {
        executor.execute(task);
    }
}
