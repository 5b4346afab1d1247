/*
 * Pairs a BackgroundWorker with an index; posted to that worker, it runs after every task queued
 * before it.
 */
package unnamed;

/** A task of a BackgroundWorker, chosen by index. */
public final class WorkerTask implements Runnable {
    public final BackgroundWorker worker;
    public final int index;

    public WorkerTask(BackgroundWorker worker, int index) {
        this.worker = worker;
        this.index = index;
    }

    @Override
    public void run() {
        // Index 1 is the last task queued before the worker shuts down; nothing more of its work
        // is known.
    }
}
