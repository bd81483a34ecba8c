// Stand-in for the coroutines' disposable handle.
package unnamed;

public interface DisposeHandle {
    void clearCell();
}
