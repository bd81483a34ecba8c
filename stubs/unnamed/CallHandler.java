// Stand-in for the Flutter embedding's method-call handler that MethodBridge.setHandler takes.
package unnamed;

public interface CallHandler {
    void handle(ChannelCall call, CallResult result);
}
