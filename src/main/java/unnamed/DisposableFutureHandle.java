/*
 * Lets a scheduled task be released through Disposable: dispose calls cancel(false), so a run
 * already in progress is not interrupted.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public final class DisposableFutureHandle implements Disposable {
    public final ScheduledFuture<?> future;

    public DisposableFutureHandle(ScheduledFuture<?> future) {
        this.future = future;
    }

    @Override
    public String toString() {
        return "DisposableFutureHandle[" + this.future + ']';
    }

    @Override
    public void dispose() {
        this.future.cancel(false);
    }
}
