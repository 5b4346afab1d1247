/*
 * Tests unnamed's helpers under Robolectric, calling each one the way its callers do.
 * AudioManagerHolder must hand back the same AudioManager the context gives, both on the test
 * thread and from a HandlerThread's looper. Disposing a DisposableFutureHandle must cancel its
 * future before it fires. TimestampTriple must sort by natural order and compare equal only on all
 * three values. Reading each encoder config's INSTANCE must append its tags to the shared
 * ProtoRegistry.ENTRIES, so that test depends on neither config class having been initialised
 * earlier in the same JVM.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The helpers of unnamed, called as their callers call them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void audioManagerIsFetchedOnTheMainThreadAndFromAnotherLooper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager expected = context.getSystemService(AudioManager.class);
        assertSame(expected, AudioManagerHolder.getAudioManager(context));
        HandlerThread thread = new HandlerThread("sonido");
        thread.start();
        AtomicReference<AudioManager> fetched = new AtomicReference<>();
        // The fetch runs on the HandlerThread's looper, not on the test thread.
        new Handler(thread.getLooper()).post(() -> fetched.set(AudioManagerHolder.getAudioManager(context)));
        // quitSafely still runs messages already posted, so the fetch happens before the looper
        // stops and join returns; if join times out after 5 s, fetched stays null and the
        // assertion fails.
        thread.quitSafely();
        thread.join(5000);
        assertSame(expected, fetched.get());
    }

    @Test
    public void disposeCancelsAFutureBeforeItRuns() throws Exception {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        AtomicBoolean ran = new AtomicBoolean();
        // The 200 ms delay leaves time to dispose before the task can run.
        ScheduledFuture<?> future = scheduler.schedule(() -> ran.set(true), 200, TimeUnit.MILLISECONDS);
        new DisposableFutureHandle(future).dispose();
        scheduler.shutdown();
        // A delayed task that was not cancelled would still run after shutdown under the
        // executor's default policy, and awaitTermination would wait for it, so ran would turn
        // true.
        scheduler.awaitTermination(1, TimeUnit.SECONDS);
        assertTrue(future.isCancelled());
        assertFalse(ran.get());
    }

    @Test
    public void timestampTriplesSortBySortKeyAndEqualOnlyWhenAllValuesAre() {
        TimestampTriple late = new TimestampTriple(3, 1, 1);
        TimestampTriple early = new TimestampTriple(1, 9, 9);
        List<TimestampTriple> triples = new ArrayList<>(Arrays.asList(late, early));
        // A null comparator means natural order, so TimestampTriple must be Comparable; early
        // (first value 1) lands ahead of late (first value 3).
        triples.sort(null);
        assertEquals(Arrays.asList(early, late), triples);
        assertEquals(new TimestampTriple(3, 1, 1), late);
        assertEquals(new TimestampTriple(3, 1, 1).hashCode(), late.hashCode());
        // Triples that differ only in their third or second value must still be unequal, so equals
        // looks at all three values.
        assertNotEquals(new TimestampTriple(3, 1, 2), late);
        assertNotEquals(new TimestampTriple(3, 2, 1), late);
    }

    @Test
    public void loadingEachEncoderConfigRegistersItsTags() {
        // Only entries added after this size count, because ENTRIES is shared and other classes
        // may already have registered.
        int before = ProtoRegistry.ENTRIES.size();
        // Reading INSTANCE triggers the class's static initialisation, which is expected to
        // register tags 1, 2 and 3.
        assertTrue(EventEncoderConfig.INSTANCE != null);
        assertEquals(Arrays.asList(1, 2, 3), registeredSince(before));
        before = ProtoRegistry.ENTRIES.size();
        assertTrue(MessageEncoderConfig.INSTANCE != null);
        assertEquals(Arrays.asList(1, 2), registeredSince(before));
    }

    /**
     * Returns the tags of entries appended at or after index, in order, and fails the test if any
     * entry is not keyed to EventMessage with EncodingPolicy.DEFAULT.
     */
    private static List<Integer> registeredSince(int index) {
        List<Integer> tags = new ArrayList<>();
        for (Map.Entry<Class<?>, TaggedField> entry : ProtoRegistry.ENTRIES.subList(index, ProtoRegistry.ENTRIES.size())) {
            assertSame(EventMessage.class, entry.getKey());
            assertSame(EncodingPolicy.DEFAULT, entry.getValue().policy);
            tags.add(entry.getValue().tag);
        }
        return tags;
    }
}
