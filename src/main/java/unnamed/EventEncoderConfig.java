/*
 * Singleton Encoder whose class initialization registers EventMessage field descriptors.
 */
package unnamed;

public final class EventEncoderConfig implements Encoder {
    public static final EventEncoderConfig INSTANCE = new EventEncoderConfig();

    static {
        // Runs once, after INSTANCE is created, registering one descriptor each for tags 1, 2 and
        // 3 with the default encoding policy.
        ProtoRegistry.register(ProtoRegistry.forClass(EventMessage.class, new TaggedField(1, EncodingPolicy.DEFAULT)));
        ProtoRegistry.register(ProtoRegistry.forClass(EventMessage.class, new TaggedField(2, EncodingPolicy.DEFAULT)));
        ProtoRegistry.register(ProtoRegistry.forClass(EventMessage.class, new TaggedField(3, EncodingPolicy.DEFAULT)));
    }

    @Override
    public void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncodingContext encodingContext = (EncodingContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
