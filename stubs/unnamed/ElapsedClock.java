// Stand-in for an elapsed-realtime clock in microseconds.
package unnamed;

public interface ElapsedClock {
    long elapsedMicros();
}
