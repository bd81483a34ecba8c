// Stand-in for the Flutter engine: its Dart executor's messenger and its plugin registry.
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class EngineHandle {
    public final DartExecutor dartExecutor = new DartExecutor();
    public final Plugins plugins;

    public EngineHandle(Context context) {
        plugins = new Plugins(new PluginBinding(context.getApplicationContext(), dartExecutor.messenger));
    }

    public static final class DartExecutor {
        /** The engine's binary messenger, where the Dart side plays its part. */
        public final MessengerDelegate binaryMessenger = new MessengerDelegate();
        public final TaggedDelegate messenger = new TaggedDelegate(1, binaryMessenger);
    }

    /** Plugins are attached to the engine as they are added, and to the activity while one is attached. */
    public static final class Plugins {
        public final PluginBinding binding;
        private final List<Object> added = new ArrayList<>();
        private HostActivity activity;

        Plugins(PluginBinding binding) {
            this.binding = binding;
        }

        public void add(Object plugin) {
            // Only the same instance is skipped here, while Flutter's plugin registry skips any
            // plugin whose class it already holds.
            if (added.contains(plugin)) {
                return;
            }
            added.add(plugin);
            if (plugin instanceof EngineAttachmentListener) {
                ((EngineAttachmentListener) plugin).onAttachedToEngine(binding);
            }
            if (activity != null && plugin instanceof ActivityAttachmentListener) {
                ((ActivityAttachmentListener) plugin).onAttachedToActivity(activity);
            }
        }

        public boolean has(Class<?> type) {
            for (Object plugin : added) {
                // Subclasses match here, while Flutter's registry looks up the exact plugin class.
                if (type.isInstance(plugin)) {
                    return true;
                }
            }
            return false;
        }

        public void attachToActivity(HostActivity host) {
            // Plugins are not detached from a previous activity first, unlike Flutter's registry,
            // which detaches the old one before attaching.
            activity = host;
            for (Object plugin : new ArrayList<>(added)) {
                if (plugin instanceof ActivityAttachmentListener) {
                    ((ActivityAttachmentListener) plugin).onAttachedToActivity(host);
                }
            }
        }

        public void detachFromActivity() {
            if (activity == null) {
                return;
            }
            activity = null;
            for (Object plugin : new ArrayList<>(added)) {
                if (plugin instanceof ActivityAttachmentListener) {
                    ((ActivityAttachmentListener) plugin).onDetachedFromActivity();
                }
            }
        }

        /** Detaches every plugin from the engine and forgets it. */
        public void removeAll() {
            detachFromActivity();
            for (Object plugin : new ArrayList<>(added)) {
                if (plugin instanceof EngineAttachmentListener) {
                    ((EngineAttachmentListener) plugin).onDetachedFromEngine(binding);
                }
            }
            added.clear();
        }
    }
}
