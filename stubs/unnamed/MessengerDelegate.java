// Stand-in for the Flutter engine's binary messenger, with the Dart side that tests and the console play.
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public final class MessengerDelegate {
    /** The Dart side's receiver of messages sent towards Dart. */
    public interface DartListener {
        void onMessage(String channel, ByteBuffer message, ReplyHandler reply);
    }

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    public volatile DartListener dart;

    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Towards Dart; with no listener the reply is empty, as when Dart has no handler. */
    public void send(String channel, ByteBuffer message, ReplyHandler callback) {
        DartListener listener = dart;
        if (listener != null) {
            listener.onMessage(channel, message, callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /** From Dart: hands the message to the channel's handler (on the calling thread); completes with its reply, null if none. */
    public CompletableFuture<ByteBuffer> sendFromDart(String channel, ByteBuffer message) {
        CompletableFuture<ByteBuffer> done = new CompletableFuture<>();
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            done.complete(null);
        } else {
            // Flutter's DartMessenger catches a handler's exception and sends an empty reply, and
            // a second reply there throws IllegalStateException; here the exception reaches the
            // caller and a second reply is ignored.
            handler.onMessage(message, done::complete);
        }
        return done;
    }

    /**
     * A method call from Dart. Completes with the reply envelope: [value] for success, [code, message, details]
     * for an error, null when the method is not implemented or the channel has no handler.
     */
    public CompletableFuture<List> invokeFromDart(String channel, String method, Object arguments) {
        return sendFromDart(channel, MethodBridge.encode(ListUtils.listOf(new Object[]{method, arguments})))
                .thenApply(reply -> reply == null ? null : (List) MethodBridge.decode(reply));
    }
}
