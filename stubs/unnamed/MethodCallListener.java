// Stand-in for the Flutter embedding's method-call handler interface, as a CallHandler.
package unnamed;

public interface MethodCallListener extends CallHandler {
    void onMethodCall(ChannelCall call, CallResult result);

    @Override
    default void handle(ChannelCall call, CallResult result) {
        onMethodCall(call, result);
    }
}
