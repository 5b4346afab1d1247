/*
 * Contract for writing a value into a context; both parameters are plain Objects.
 */
package unnamed;

public interface Encoder {
    void encode(Object value, Object context);
}
