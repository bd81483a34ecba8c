// Stand-in for the Flutter embedding's binary reply: the encoded answer to one message (null for none).
package unnamed;

import java.nio.ByteBuffer;

public interface ReplyHandler {
    void reply(ByteBuffer reply);
}
