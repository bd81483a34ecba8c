// Stand-in for an event relay: posted actions run on its sink's thread and hand their payload to the target.
package unnamed;

import android.os.Handler;

import java.util.function.Consumer;

public final class EventRelay {
    public final Handler sink;
    public final Consumer target;

    public EventRelay(Handler sink, Consumer target) {
        this.sink = sink;
        this.target = target;
    }
}
