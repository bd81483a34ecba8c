// Stand-in for the callback told whether the framework handled a key event.
package unnamed;

public interface KeyEventCallback {
    void onKeyEventHandled(boolean handled);
}
