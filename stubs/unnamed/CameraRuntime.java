// Stand-in for the camera runtime being shut down: hook, lazy orientation tracker, registry, executor.
package unnamed;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

public final class CameraRuntime {
    public final Hook shutdownHook;
    public final LazyValue orientationTracker;
    public final CameraRegistry cameraRegistry;
    public final Executor executor;

    public CameraRuntime(Hook shutdownHook, LazyValue orientationTracker, CameraRegistry cameraRegistry, Executor executor) {
        this.shutdownHook = shutdownHook;
        this.orientationTracker = orientationTracker;
        this.cameraRegistry = cameraRegistry;
        this.executor = executor;
    }

    public interface Hook {
        void invoke();
    }

    /** A value made on first getValue(). */
    public static final class LazyValue {
        private final Supplier<Object> initializer;
        private Object value;
        private boolean initialized;

        public LazyValue(Supplier<Object> initializer) {
            this.initializer = initializer;
        }

        public synchronized boolean isInitialized() {
            return initialized;
        }

        public synchronized Object getValue() {
            if (!initialized) {
                value = initializer.get();
                initialized = true;
            }
            return value;
        }
    }
}
