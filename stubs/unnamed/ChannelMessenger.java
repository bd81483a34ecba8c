// Stand-in for the Flutter embedding's binary messenger interface: handlers by channel, and sends towards Dart.
package unnamed;

import java.nio.ByteBuffer;

public interface ChannelMessenger {
    void forwardChannelMessage(String channel, MessageHandler handler);

    void forwardBinaryMessage(String channel, ByteBuffer message, ReplyHandler callback);
}
