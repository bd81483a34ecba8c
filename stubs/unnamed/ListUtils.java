// Stand-in for the Kotlin standard library's list helpers.
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static List listOf(Object[] elements) {
        return elements.length == 0 ? Collections.emptyList() : Arrays.asList(elements);
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }
}
