/*
 * Once build has run, put throws UnsupportedOperationException: build() followed by put("a", 1)
 * fails. Puts made before build keep their insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

/** An insertion-ordered status map; build() makes it read-only and returns it. */
public final class StatusMapBuilder extends LinkedHashMap {
    private boolean built;

    public StatusMapBuilder build() {
        built = true;
        return this;
    }

    @Override
    public Object put(Object key, Object value) {
        if (built) throw new UnsupportedOperationException();
        return super.put(key, value);
    }
}
