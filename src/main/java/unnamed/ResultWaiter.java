/*
 * One-shot gate on a latch with a count of one: after release, every await returns at once, and a
 * second release changes nothing.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/** Lets one thread wait until another releases it. */
public final class ResultWaiter {
    private final CountDownLatch released = new CountDownLatch(1);

    public void release() {
        released.countDown();
    }

    public void await() {
        try {
            released.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns, even though release has not happened.
            Thread.currentThread().interrupt();
        }
    }
}
