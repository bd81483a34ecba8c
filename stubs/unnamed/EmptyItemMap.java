// Stand-in for the standard library's shared empty map.
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

public final class EmptyItemMap extends AbstractMap {
    public static final EmptyItemMap INSTANCE = new EmptyItemMap();

    private EmptyItemMap() {
    }

    @Override
    public Set entrySet() {
        return Collections.emptySet();
    }
}
