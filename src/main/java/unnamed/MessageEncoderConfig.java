/*
 * Singleton Encoder that registers EventMessage descriptors for tags 1 and 2 when its class is
 * first initialized.
 */
package unnamed;

public final class MessageEncoderConfig implements Encoder {
    public static final MessageEncoderConfig INSTANCE;

    static {
        MessageEncoderConfig messageEncoderConfig = new MessageEncoderConfig();
        INSTANCE = messageEncoderConfig;
        // Each call builds a descriptor for one tag with the default encoding policy and registers
        // it.
        ProtoRegistry.register(ProtoRegistry.forClass(EventMessage.class, new TaggedField(1, EncodingPolicy.DEFAULT)));
        ProtoRegistry.register(ProtoRegistry.forClass(EventMessage.class, new TaggedField(2, EncodingPolicy.DEFAULT)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncodingContext context = (EncodingContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
