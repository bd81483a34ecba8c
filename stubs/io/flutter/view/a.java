// Stand-in for the embedding's accessibility message handler (obfuscated name kept): it wraps the bridge.
package io.flutter.view;

public final class a {
    public final AccessibilityBridge a;

    public a(AccessibilityBridge bridge) {
        this.a = bridge;
    }
}
