// Stand-in for the callback of a message sent to Dart: the reply.
package unnamed;

public interface ReplyCallback {
    void onReply(Object reply);
}
