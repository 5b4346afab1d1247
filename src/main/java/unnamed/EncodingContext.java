package unnamed;

/** What an Encoder writes into. */
public interface EncodingContext {
}
