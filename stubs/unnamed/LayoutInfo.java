// Stand-in for a window's layout info: the display features (folds, hinges, cutouts) by their bounds.
package unnamed;

import android.graphics.Rect;

import java.util.List;

public final class LayoutInfo {
    public final List<Rect> displayFeatures;

    public LayoutInfo(List<Rect> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
