/*
 * Linked map that mirrors every entry in a HashMap under the same key. Because lookup reads only
 * the HashMap, put and removeKey must keep both structures in step.
 */
package unnamed;

import java.util.HashMap;

public final class TableCache extends LinkedEntryMap {
    public final HashMap entries = new HashMap();

    @Override
    public final LinkedEntry lookup(Object key) {
        return (LinkedEntry) this.entries.get(key);
    }

    @Override
    public final LinkedEntry put(Object key, Object value) {
        // The mirror stores whatever entry the parent put returns for the key.
        LinkedEntry entry = super.put(key, value);
        this.entries.put(key, entry);
        return entry;
    }

    @Override
    public final Object removeKey(Object key) {
        Object removed = super.removeKey(key);
        this.entries.remove(key);
        return removed;
    }
}
