/*
 * Source that holds a context and an enabled flag as two immutable fields, with no behaviour of
 * its own.
 */
package unnamed;

import android.content.Context;

/** The Source a ChannelState starts with. */
public final class DefaultSource implements Source {
    public final Context context;
    public final boolean enabled;

    public DefaultSource(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }
}
