// Stand-in for a listenable future: listeners run on their executor once it completes.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableTask extends Future {
    void addListener(Runnable listener, Executor executor);
}
