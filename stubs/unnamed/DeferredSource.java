// Stand-in for a value that arrives later: observers get it once, at once if it is already there.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class DeferredSource implements ObservableSource {
    private final List<StatusListener> observers = new ArrayList<>();
    private boolean present;
    private Object value;

    @Override
    public void addObserver(StatusListener observer) {
        synchronized (this) {
            if (!present) {
                observers.add(observer);
                return;
            }
        }
        observer.invoke(value);
    }

    public void set(Object value) {
        List<StatusListener> toNotify;
        synchronized (this) {
            if (present) {
                return;
            }
            present = true;
            this.value = value;
            toNotify = new ArrayList<>(observers);
            observers.clear();
        }
        for (StatusListener observer : toNotify) {
            observer.invoke(value);
        }
    }
}
