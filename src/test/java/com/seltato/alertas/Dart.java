/*
 * Acts as the Dart side in tests: it builds an argument map, sends one call through
 * HostActivity.sendCall, and records whichever reply callback runs. call idles the main looper
 * once, which is enough for replies given on that thread. await keeps pumping it for replies
 * posted from other threads.
 */
package com.seltato.alertas;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import unnamed.HostActivity;
import unnamed.MethodResultSink;

/** Plays the Dart side: sends one call through the activity's channel entry and keeps its reply. */
final class Dart implements MethodResultSink {
    /**
     * Channel names the activity routes calls by; any other name gets notImplemented.
     */
    static final String APP = "com.seltato.alertas/app";
    static final String ALARMA = "com.seltato.alertas/alarma";

    /**
     * Set by whichever reply callback runs; a non-null code marks an error and notImplemented
     * marks an unknown method.
     */
    boolean answered;
    Object value;
    String code;
    String message;
    boolean notImplemented;

    /** Sends method with its arguments given as key, value, ... and runs the main looper. */
    static Dart call(HostActivity activity, String channel, String method, Object... keysAndValues) {
        // keysAndValues must alternate String key and value; an odd count throws
        // ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException.
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Dart reply = new Dart();
        activity.sendCall(channel, method, arguments, reply);
        // Idling runs main-thread work already posted, so replies given there are in place on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** Runs the main looper until every reply has come from its thread, for five seconds at most. */
    static void await(Iterable<Dart> replies) throws InterruptedException {
        // 50 rounds with a 100 ms sleep make the five seconds; on timeout it returns quietly and
        // leaves unanswered replies to the caller's assertions.
        for (int wait = 0; wait < 50; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (Dart reply : replies) {
                // An empty list counts as all answered, so it returns after one idle.
                all &= reply.answered;
            }
            if (all) {
                return;
            }
            Thread.sleep(100);
        }
    }

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object details) {
        answered = true;
        code = errorCode;
        message = errorMessage;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }

    @Override
    public String toString() {
        if (!answered) {
            return "(no reply)";
        }
        // Error text is chosen by a non-null code, so an error with a null code prints as success.
        return notImplemented ? "notImplemented" : code != null ? "error " + code + ": " + message : "success " + value;
    }
}
