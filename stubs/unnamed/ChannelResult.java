// Stand-in for the Flutter embedding's method-call result: the reply to one call from Dart.
package unnamed;

public interface ChannelResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
