/*
 * A singleton empty map. AbstractMap builds every read on entrySet, so each lookup misses and size
 * is 0.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/** The status with no stored operation: an empty, read-only map. */
public final class EmptyStatus extends AbstractMap {
    public static final EmptyStatus INSTANCE = new EmptyStatus();

    private EmptyStatus() {
    }

    @Override
    public Set entrySet() {
        // AbstractMap's put throws UnsupportedOperationException, which keeps this instance
        // read-only.
        return Collections.emptySet();
    }
}
