// Stand-in for the Kotlin standard library's map helpers.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class MapUtils {
    private MapUtils() {
    }

    /** An insertion-ordered map of the pairs; a later pair replaces an earlier one's value. */
    public static Map mapOf(KeyValue... pairs) {
        Map map = new LinkedHashMap();
        for (KeyValue pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /** An empty, insertion-ordered map to fill; build() ends it. */
    public static StatusMapBuilder newBuilder() {
        return new StatusMapBuilder();
    }

    /** The key's value; a missing key throws. */
    public static Object getValue(Map map, Object key) {
        // Kotlin's getValue returns the default of a map made withDefault when the key is missing;
        // this stub always throws.
        if (!map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return map.get(key);
    }
}
