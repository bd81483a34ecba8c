/*
 * Routes one value to one of four targets chosen by kind. invoke returns null for every known kind
 * and throws UnexpectedBranchException for any other.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.evromex.wallet5.MainActivity;

/**
 * A listener of several kinds: 8 pushes a status map to Dart as a `status` call (primary the
 * activity, secondary the update channel); 7 answers the `check` call (secondary its result);
 * 11 is the download's cancellation check (primary the operation id, secondary the manager);
 * 1 is the camera's observer of a deferred source (primary the completer, secondary the source).
 */
public final class StatusListener {
    public final Object primary;
    public final int kind;
    public final Object secondary;

    public StatusListener(Object primary, int kind, Object secondary) {
        this.primary = primary;
        this.kind = kind;
        this.secondary = secondary;
    }

    public Object invoke(Object value) {
        switch (kind) {
            case 8:
                // Posted to the main looper so the channel call runs on the UI thread, whatever
                // thread produced the status. invoke returns before the call is delivered.
                new Handler(Looper.getMainLooper()).post(() -> ((MethodBridge) secondary).invokeMethod("status", value));
                return null;
            case 7:
                new Handler(Looper.getMainLooper()).post(() -> ((CallResult) secondary).success(value));
                return null;
            case 11:
                ((UpdateManager) secondary).throwIfCancelled((String) primary);
                return null;
            case 1:
                ((FutureCompleter) primary).set(value);
                return null;
            default:
                throw new UnexpectedBranchException();
        }
    }
}
