// Stand-in for the standard library's set helpers.
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SetHelpers {
    private SetHelpers() {
    }

    /** The set's items, then the others not already in it, in order. */
    public static LinkedHashSet plus(Set set, Iterable others) {
        LinkedHashSet result = new LinkedHashSet(set);
        for (Object item : others) {
            result.add(item);
        }
        return result;
    }
}
