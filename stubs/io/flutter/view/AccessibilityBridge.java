// Stand-in for the embedding's accessibility bridge: the root view and events for virtual nodes in it.
package io.flutter.view;

import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

public final class AccessibilityBridge {
    public final View a;

    public AccessibilityBridge(View rootView) {
        this.a = rootView;
    }

    /** Sends an event of eventType with the virtual node virtualViewId of the root view as its source. */
    public void g(int virtualViewId, int eventType) {
        // Flutter's bridge sends nothing while accessibility is off; this stub never checks.
        ViewParent parent = a.getParent();
        if (parent == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setPackageName(a.getContext().getPackageName());
        event.setSource(a, virtualViewId);
        parent.requestSendAccessibilityEvent(a, event);
    }
}
