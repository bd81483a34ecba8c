// Stand-in for the camera library's device quirks: holds the quirks this device has, looked up by class.
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QuirkRegistry {
    private static final QuirkRegistry DEVICE = new QuirkRegistry();
    private final List quirks = new CopyOnWriteArrayList();

    public static QuirkRegistry quirks() {
        return DEVICE;
    }

    public void add(Object quirk) {
        quirks.add(quirk);
    }

    public void clear() {
        quirks.clear();
    }

    /** The first quirk of that class, or null when the device has none. */
    public Object get(Class quirkClass) {
        for (Object quirk : quirks) {
            if (quirkClass.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
