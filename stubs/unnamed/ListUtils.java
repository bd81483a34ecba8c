// Stand-in for the Kotlin standard library's list helpers.
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ListUtils {
    private ListUtils() {
    }

    public static List listOf(Object[] elements) {
        return elements.length == 0 ? Collections.emptyList() : Arrays.asList(elements);
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * Always a new ArrayList; Kotlin's toList returns a read-only empty or singleton list for zero
     * or one item.
     */
    public static List toList(Iterable items) {
        List list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /** Keeps the first occurrence of each item, in order. */
    public static Set toSet(Iterable items) {
        Set set = new LinkedHashSet();
        for (Object item : items) {
            set.add(item);
        }
        return set;
    }

    public static List plus(Collection items, Object element) {
        List list = new ArrayList(items);
        list.add(element);
        return list;
    }
}
