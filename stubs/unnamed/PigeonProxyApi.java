// Stand-in for a Pigeon proxy API: its registrar holds the instance manager.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class PigeonProxyApi {
    public final Registrar registrar = new Registrar();

    public static final class Registrar {
        public final InstanceManager instanceManager = new InstanceManager();
    }

    /** Holds one instance per identifier. */
    public static final class InstanceManager {
        public final Map<Long, Object> instances = new HashMap<>();

        public void addInstance(long identifier, Object instance) {
            if (instances.containsKey(identifier)) {
                throw new IllegalArgumentException("Identifier already in use: " + identifier);
            }
            instances.put(identifier, instance);
        }
    }
}
