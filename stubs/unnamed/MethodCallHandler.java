// Stand-in for the Flutter embedding's handler of one method channel.
package unnamed;

import java.io.IOException;

public interface MethodCallHandler {
    /**
     * Unlike Flutter's handler, this one may throw IOException.
     */
    void onMethodCall(MethodCall call, MethodResultSink result) throws IOException;
}
