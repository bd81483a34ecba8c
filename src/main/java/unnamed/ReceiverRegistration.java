/*
 * Registers a broadcast receiver with a permission and handler through the four-argument
 * registerReceiver. flags is accepted to match the signature of ReceiverRegistrationApi33, and it
 * is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

/** Registers a receiver before API 33, where the flags argument does not exist. */
public final class ReceiverRegistration {
    private ReceiverRegistration() {
    }

    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler handler, int flags) {
        context.registerReceiver(receiver, filter, permission, handler);
    }
}
