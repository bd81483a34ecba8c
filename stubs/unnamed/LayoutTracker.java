// Stand-in for a listener that keeps the latest window layout info.
package unnamed;

public class LayoutTracker {
    public LayoutInfo current;

    public void onLayoutChanged(LayoutInfo info) {
        current = info;
    }
}
