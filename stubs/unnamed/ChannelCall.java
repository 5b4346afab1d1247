// Stand-in for the Flutter embedding's method call: a method name and its arguments.
package unnamed;

import java.util.Map;

public class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, from a map of arguments; null when there are none. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // JSONObject arguments throw here, unlike Flutter, which reads them with opt.
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}
