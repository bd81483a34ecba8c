// Stand-in for a continuation: takes the outcome of a suspended call.
package unnamed;

public interface SuspendCallback {
    void resumeWith(Object result);
}
