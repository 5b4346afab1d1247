/*
 * Runnable that reads the audio system service from a context into the static
 * AudioManagerHolder.audioManager, then releases a ResultWaiter. A thread blocked in that waiter's
 * await can read the holder once it wakes.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/** A task on a context, chosen by index: 2 fetches the AudioManager for AudioManagerHolder. */
public final class ContextTask implements Runnable {
    public final int index;
    public final Context context;
    public final ResultWaiter waiter;

    public ContextTask(int index, Context context, ResultWaiter waiter) {
        this.index = index;
        this.context = context;
        this.waiter = waiter;
    }

    @Override
    public void run() {
        try {
            AudioManagerHolder.audioManager = (AudioManager) context.getSystemService("audio");
        } finally {
            // Released in finally so the waiting thread still wakes if getSystemService or the
            // cast throws, instead of blocking forever.
            waiter.release();
        }
    }
}
