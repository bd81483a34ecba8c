// Stand-in for the coroutine intrinsics' suspended marker.
package unnamed;

public final class CoroutineState {
    public static final Object COROUTINE_SUSPENDED = new Object() {
        @Override public String toString() { return "COROUTINE_SUSPENDED"; }
    };
}
