/*
 * Launches MainActivity from the command line, sends the calls given in a system property, and
 * prints each call with its reply. Calls are parsed into channel, method and key=value arguments,
 * sent without idling, then awaited together, so the printed order follows the input. Unanswered
 * replies print as "(no reply)".
 */
package com.seltato.alertas;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's start: launches MainActivity as Android would (action from -Daccion, MAIN when
 * unset), sends the calls of -Dllamadas as the Dart side would, and prints each reply. Calls are
 * separated by ";", each "channel method key=value ...", with true and false read as booleans.
 * Not part of the test run: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws InterruptedException {
        // Without -Daccion, the activity is launched as the app launcher would launch it.
        Intent launch = new Intent(System.getProperty("accion", Intent.ACTION_MAIN));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        List<String> calls = new ArrayList<>();
        List<Dart> replies = new ArrayList<>();
        // An unset property gives one empty line, which the length check skips.
        for (String line : System.getProperty("llamadas", "").split(";")) {
            String[] words = line.trim().split("\\s+");
            // A line needs at least a channel and a method, or it is skipped.
            if (words.length < 2) {
                continue;
            }
            Map<String, Object> arguments = new HashMap<>();
            for (int i = 2; i < words.length; i++) {
                // Splits only at the first =, so a value may itself contain =; a word with no =
                // throws on pair[1].
                String[] pair = words[i].split("=", 2);
                boolean flag = pair[1].equals("true") || pair[1].equals("false");
                // Only exactly true or false become Booleans; every other value, numbers too,
                // stays a String.
                arguments.put(pair[0], flag ? (Object) Boolean.valueOf(pair[1]) : pair[1]);
            }
            Dart reply = new Dart();
            activity.sendCall(words[0], words[1], arguments, reply);
            calls.add(line.trim());
            replies.add(reply);
        }
        // Pumps the main looper for up to five seconds until every reply has arrived.
        Dart.await(replies);
        for (int i = 0; i < calls.size(); i++) {
            System.out.println(calls.get(i) + " -> " + replies.get(i));
        }
    }
}
