// Stand-in for a codec input buffer: submitted or cancelled once, which completes its termination future.
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InputBufferState {
    public final AtomicBoolean terminated = new AtomicBoolean();
    public final CompletableFuture terminationFuture = new CompletableFuture();
    public boolean endOfStream;
    public long presentationTimeUs;
    public boolean submitted;

    public void setPresentationTimeUs(long timeUs) {
        if (terminated.get()) {
            throw new IllegalStateException("The buffer is submitted or canceled.");
        }
        presentationTimeUs = timeUs;
    }

    /**
     * Only flags the buffer and completes its future; the real buffer also queues its data to the
     * codec.
     */
    public boolean submit() {
        if (!terminated.compareAndSet(false, true)) {
            return false;
        }
        submitted = true;
        terminationFuture.complete(null);
        return true;
    }
}
