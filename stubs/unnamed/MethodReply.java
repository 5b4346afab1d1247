// Stand-in for the Flutter embedding's reply, under the name the handlers answer through.
package unnamed;

public interface MethodReply extends MethodResultSink {
}
