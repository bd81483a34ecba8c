// Stand-in for the Kotlin standard library's collection helpers.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** An insertion-ordered set of the elements. */
    public static Set toSet(Iterable elements) {
        Set set = new LinkedHashSet();
        for (Object element : elements) {
            set.add(element);
        }
        return set;
    }

    /** A new list of the elements in their natural order. */
    public static List sortedList(Iterable elements) {
        List list = new ArrayList();
        for (Object element : elements) {
            list.add(element);
        }
        Collections.sort(list);
        return list;
    }
}
