// Stand-in for the AndroidX fragment host: the activity's fragment controller, its host and the manager that finds fragments by tag.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class FragmentHost {
    public final Manager fragmentManager = new Manager();

    /** The activity's fragment controller; its host is a FragmentHost. */
    public static final class Controller {
        public final Object host = new FragmentHost();
    }

    public static final class Manager {
        private final Map<String, Object> byTag = new HashMap<>();

        /**
         * Both adding and removing take effect at once in this stub; in AndroidX, fragments are
         * added and removed through a transaction, which is applied after commit.
         */
        public void add(Object fragment, String tag) {
            byTag.put(tag, fragment);
        }

        public Object findByTag(String tag) {
            return byTag.get(tag);
        }

        public void remove(String tag) {
            byTag.remove(tag);
        }
    }
}
