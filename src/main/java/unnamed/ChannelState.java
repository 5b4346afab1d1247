/*
 * Mutable state for one connection: the constructor sets only the context and a new DefaultSource,
 * and the rest start null, false or zero.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class ChannelState {
    public final Context context;
    public Source connection;
    public Dispatcher dispatcher;
    public boolean started;
    public Handler handler;
    public long lastTimeMs;
    public int retryCount;

    public ChannelState(Context context) {
        this.context = context;
        this.connection = new DefaultSource(context, false);
    }
}
