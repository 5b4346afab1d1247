package unnamed;

/** Where a ChannelState's connection comes from. */
public interface Source {
}
