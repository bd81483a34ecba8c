// Stand-in for the stdlib's immutable set base: toArray fills from copyTo.
package unnamed;

import java.util.AbstractSet;

public abstract class FixedSet extends AbstractSet {
    public abstract int copyTo(Object[] target);

    @Override
    public Object[] toArray() {
        Object[] out = new Object[size()];
        copyTo(out);
        return out;
    }
}
