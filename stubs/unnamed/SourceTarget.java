// Stand-in for a rotation target: receives the normalized rotation.
package unnamed;

import java.util.function.IntConsumer;

public final class SourceTarget {
    public final IntConsumer listener;

    public SourceTarget(IntConsumer listener) {
        this.listener = listener;
    }
}
