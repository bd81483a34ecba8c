// Stand-in for a lifecycle observer whose callbacks are methods marked with @OnLifecycleEvent.
package unnamed;

import androidx.lifecycle.LifecycleObserver;

public interface AnnotatedObserver extends LifecycleObserver {
}
