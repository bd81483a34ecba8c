// Stand-in for a camera lease: releasing it once gives its count back to the counter.
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Lease {
    public final LeaseCounter counter;
    private final AtomicBoolean released = new AtomicBoolean();

    public Lease(LeaseCounter counter) {
        this.counter = counter;
    }

    public void release() {
        if (released.compareAndSet(false, true)) {
            counter.release();
        }
    }
}
