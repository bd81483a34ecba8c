// Stand-in for a suspended call (continuation): resume gives it its result.
package unnamed;

public interface SuspendedCall {
    void resume(Object value);
}
