// Stand-in for the Flutter embedding's method call, under the name the handlers use.
package unnamed;

public class MethodCall extends ChannelCall {
    public MethodCall(String method, Object arguments) {
        super(method, arguments);
    }
}
