// Stand-in for an observable's observer: new values and errors.
package unnamed;

public interface ValueObserver {
    void onValue(Object value);

    void onError(Throwable error);
}
