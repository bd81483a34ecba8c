// Stand-in for a monotonic clock in microseconds.
package unnamed;

public interface MicroClock {
    long monotonicMicros();
}
