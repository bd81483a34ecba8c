// Stand-in for the view that lays its content out around the window's display features.
package unnamed;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class LayoutHost {
    public List<Rect> displayFeatures = new ArrayList<>();

    public void setWindowInfoListenerDisplayFeatures(LayoutInfo info) {
        displayFeatures = new ArrayList<>(info.displayFeatures);
    }
}
