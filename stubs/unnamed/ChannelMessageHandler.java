// Stand-in for a basic-message channel's handler: one decoded message and its reply.
package unnamed;

public interface ChannelMessageHandler {
    void handleAccessibilityMessage(Object message, MessageReply reply);
}
