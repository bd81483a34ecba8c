// Stand-in for a callback run when a call is done.
package unnamed;

public interface CompletionCallback {
    void onDone();
}
