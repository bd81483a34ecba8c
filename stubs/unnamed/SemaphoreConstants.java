// Stand-in for the coroutines' semaphore constants.
package unnamed;

public final class SemaphoreConstants {
    public static final int SEGMENT_SIZE = 16;
    public static final Object CANCELLED = new Object() {
        @Override public String toString() { return "CANCELLED"; }
    };
}
