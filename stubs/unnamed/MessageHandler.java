// Stand-in for the Flutter embedding's binary message handler: one message from Dart and the way to answer it.
package unnamed;

import java.nio.ByteBuffer;

public interface MessageHandler {
    void onMessage(ByteBuffer message, ReplyHandler reply);
}
