/*
 * Registers a broadcast receiver through the five-argument registerReceiver and passes flags to
 * Android unchanged. The flags value decides whether other apps can send to the receiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

/** Registers a receiver on API 33 and later with its flags (4: not exported). */
public final class ReceiverRegistrationApi33 {
    private ReceiverRegistrationApi33() {
    }

    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler handler, int flags) {
        context.registerReceiver(receiver, filter, permission, handler, flags);
    }
}
