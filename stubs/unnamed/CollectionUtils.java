// Stand-in for the Kotlin standard library's collection helpers.
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** An insertion-ordered set of the elements. */
    public static Set toSet(Iterable elements) {
        return ListUtils.toSet(elements);
    }

    /** A new list of the elements in their natural order. */
    public static List sortedList(Iterable elements) {
        List list = ListUtils.toList(elements);
        Collections.sort(list);
        return list;
    }
}
