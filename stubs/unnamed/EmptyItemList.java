// Stand-in for the Kotlin standard library's shared empty list.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyItemList {
    public static final List INSTANCE = Collections.emptyList();

    private EmptyItemList() {
    }
}
