// Stand-in for the camera helpers: executors and debug log.
package unnamed;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class CameraUtil {
    private static final Executor TASKS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "camera-task");
        t.setDaemon(true);
        return t;
    });

    private CameraUtil() {
    }

    /** Runs listeners on the completing thread. */
    public static Executor listenerExecutor() {
        return Runnable::run;
    }

    public static Executor taskExecutor() {
        return TASKS;
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
