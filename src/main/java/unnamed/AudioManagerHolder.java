/*
 * Looks up the AudioManager system service from the application context and stores it in a static
 * field, with the class as lock. On a thread whose looper is not the main looper, a background
 * executor does the lookup while the caller blocks on a ResultWaiter, then reads the shared field.
 * Threads with no looper, or on the main looper, query the context directly.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import kotlin.coroutines.Continuation;

public abstract class AudioManagerHolder {

    public static final Continuation[] emptyContinuations = new Continuation[0];
    public static AudioManager audioManager;

    public static synchronized AudioManager getAudioManager(Context context) {
        context = context.getApplicationContext();
        if (context != null) {
            audioManager = null;
        }
        if (audioManager != null) {
            return audioManager;
        }
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            if (myLooper != Looper.getMainLooper()) {
                // Off the main thread: fetch the service on a background executor and wait for it
                ResultWaiter resultWaiter = new ResultWaiter();
                TaskExecutors.background().execute(new ContextTask(2, context, resultWaiter));
                resultWaiter.await();
                AudioManager audioManager2 = audioManager;
                // getClass() acts as a null check: it throws NullPointerException if the shared
                // field is still unset after waiting.
                audioManager2.getClass();
                return audioManager2;
            }
        }
        AudioManager audioManager3 = (AudioManager) context.getSystemService("audio");
        audioManager = audioManager3;
        audioManager3.getClass();
        return audioManager3;
    }
}
