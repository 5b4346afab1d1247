/*
 * Immutable pair of a field's tag number and its EncodingPolicy, which ProtoRegistry stores
 * against a message class.
 */
package unnamed;

/** A field's tag and how it is encoded. */
public final class TaggedField {
    public final int tag;
    public final EncodingPolicy policy;

    public TaggedField(int tag, EncodingPolicy policy) {
        this.tag = tag;
        this.policy = policy;
    }
}
