// Stand-in for the per-class table of annotated lifecycle callbacks, keyed by event.
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public final class ObserverCallbacks {
    public final HashMap<Lifecycle.Event, List<Method>> eventHandlers = new HashMap<>();

    /** Calls each method with as many of (owner, event) as it declares parameters; a null list calls none. */
    public static void invokeCallbacks(List handlers, LifecycleOwner owner, Lifecycle.Event event, Object target) {
        if (handlers == null) {
            return;
        }
        // Methods run in list order; the androidx lifecycle callback cache runs an event's methods
        // from the last one to the first.
        for (Object o : handlers) {
            Method method = (Method) o;
            try {
                switch (method.getParameterCount()) {
                    case 0: method.invoke(target); break;
                    case 1: method.invoke(target, owner); break;
                    default: method.invoke(target, owner, event); break;
                }
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Failed to call observer method", e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
