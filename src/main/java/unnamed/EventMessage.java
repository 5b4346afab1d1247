package unnamed;

/** The message whose fields the encoder configs register. */
public final class EventMessage {
}
