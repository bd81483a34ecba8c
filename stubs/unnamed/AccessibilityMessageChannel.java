// Stand-in for the accessibility channel: the handler messages from Dart go to, null when detached.
package unnamed;

public final class AccessibilityMessageChannel {
    public io.flutter.view.a handler;
}
