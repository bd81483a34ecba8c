// Stand-in for the camera library's logger.
package unnamed;

import android.util.Log;

public final class AppLog {
    private AppLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
