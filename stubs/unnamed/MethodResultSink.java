// Stand-in for the Flutter embedding's reply, under the name the handlers take.
package unnamed;

public interface MethodResultSink extends CallResult {
}
