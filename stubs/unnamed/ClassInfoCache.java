// Stand-in for the shared cache of annotated lifecycle callbacks per observer class.
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ClassInfoCache {
    public static final ClassInfoCache INSTANCE = new ClassInfoCache();
    public final Map<Class, ObserverCallbacks> callbackMap = new HashMap<>();

    /** Collects klass's @OnLifecycleEvent methods (or the given ones) and caches the table. */
    public ObserverCallbacks createInfo(Class klass, Method[] declaredMethods) {
        // Unlike androidx.lifecycle's ClassesInfoCache, this stub skips superclass and interface
        // handlers and never checks callback parameters.
        Method[] methods = declaredMethods != null ? declaredMethods : klass.getDeclaredMethods();
        ObserverCallbacks info = new ObserverCallbacks();
        for (Method method : methods) {
            OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
            if (annotation == null) {
                continue;
            }
            method.setAccessible(true);
            info.eventHandlers.computeIfAbsent(annotation.value(), e -> new ArrayList<>()).add(method);
        }
        callbackMap.put(klass, info);
        return info;
    }
}
