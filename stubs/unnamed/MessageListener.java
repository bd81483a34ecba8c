// Stand-in for the message handler of a Pigeon channel.
package unnamed;

public interface MessageListener {
    void onPigeonMessage(Object message, MessageReply reply);
}
