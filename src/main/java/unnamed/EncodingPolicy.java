/*
 * How a TaggedField is encoded; DEFAULT is the only constant.
 */
package unnamed;

public enum EncodingPolicy {
    DEFAULT
}
