// Stand-in for the Flutter embedding's basic-message reply: the decoded answer to one message.
package unnamed;

public interface MessageReply {
    void reply(Object reply);
}
