// Stand-in for a source of one later value that notifies its observers.
package unnamed;

public interface ObservableSource {
    void addObserver(StatusListener observer);
}
