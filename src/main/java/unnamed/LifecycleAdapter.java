/*
 * Adapts three kinds of observer to LifecycleEventObserver, with kind fixed at construction
 * deciding how each event is delivered. observer and info are untyped and are cast in
 * onStateChanged according to kind, so they must match what the constructor was given. The
 * annotated-observer constructor always uses kind 2 and resolves its callbacks through
 * ClassInfoCache.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter that dispatches lifecycle events as a {@link LifecycleEventObserver}.
 */
public final class LifecycleAdapter  implements LifecycleEventObserver {

    /**
     * kind 0 forwards to a DefaultLifecycleObserver and then to info as a LifecycleEventObserver
     * if present. kind 1 runs a PendingAction on start. Any other value uses the per-event handler
     * lists in ObserverCallbacks.
     */
    public final int kind;
    public final Object observer;
    public final Object info;

    public LifecycleAdapter(AnnotatedObserver observer) {
        this.kind = 2;
        this.observer = observer;
        ClassInfoCache registry = ClassInfoCache.INSTANCE;
        Class klass = observer.getClass();
        // Uses cached callbacks for the observer's class and creates them through the registry on
        // a cache miss.
        ObserverCallbacks info = registry.callbackMap.get(klass);
        this.info = info != null ? info : registry.createInfo(klass, null);
    }

    public LifecycleAdapter(Object observer, int kind, Object info) {
        this.kind = kind;
        this.observer = observer;
        this.info = info;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (kind){
            case 0:{
                DefaultLifecycleObserver observer = (DefaultLifecycleObserver) this.observer;


                switch (event) {
                    case ON_CREATE:
                        observer.onCreate(owner);
                        break;
                    case ON_START:
                        observer.onStart(owner);
                        break;
                    case ON_RESUME:
                        observer.onResume(owner);
                        break;
                    case ON_PAUSE:
                        observer.onPause(owner);
                        break;
                    case ON_STOP:
                        observer.onStop(owner);
                        break;
                    case ON_DESTROY:
                        observer.onDestroy(owner);
                        break;
                    case ON_ANY:
                        // ON_ANY goes to Failures.fail and then returns, so info does not receive
                        // it.
                        Failures.fail("ON_ANY must not been send by anybody");
                        return;
                    default:
                        break;
                }
                // After the typed callback, a non-null info also receives the same event.
                LifecycleEventObserver listenerAdapter = (LifecycleEventObserver) info;
                if (listenerAdapter != null) {
                    listenerAdapter.onStateChanged(owner, event);
                }
                break;
            }case 1:{
                if (event == Lifecycle.Event.ON_START) {
                    ((Lifecycle) this.observer).removeObserver(this);
                    ((PendingAction) this.info).execute();
                }
                break;
            }default:{
                ObserverCallbacks callbacks = (ObserverCallbacks) info;
                AnnotatedObserver target = (AnnotatedObserver) this.observer;
                HashMap handlers = callbacks.eventHandlers;
                ObserverCallbacks.invokeCallbacks((List) handlers.get(event), owner, event, target);
                // Handlers registered for the specific event run first, then the ON_ANY handlers,
                // both receiving the actual event.
                ObserverCallbacks.invokeCallbacks((List) handlers.get(Lifecycle.Event.ON_ANY), owner, event, target);
                break;
            }
        }
    }
}
