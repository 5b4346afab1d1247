package unnamed;

/** What a ChannelState hands its work to. */
public interface Dispatcher {
}
