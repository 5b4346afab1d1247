// Stand-in for the Flutter embedding's activity, which no registry we reach serves: a plain
// Activity that holds the method channels. The Dart side sends its calls through sendCall.
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class HostActivity extends Activity {
    private final Map<String, MethodCallHandler> handlers = new HashMap<>();

    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Sends one call on a channel; a channel with no handler answers notImplemented. */
    public void sendCall(String channel, String method, Object arguments, MethodResultSink reply) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        // As in the engine, an exception that escapes the handler becomes an error reply.
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (Exception e) {
            reply.error("error", e.getMessage(), null);
        }
    }
}
