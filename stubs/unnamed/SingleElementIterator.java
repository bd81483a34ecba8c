// Stand-in for the stdlib's one-element iterator.
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SingleElementIterator implements Iterator {
    private Object element;
    private boolean taken;

    public SingleElementIterator(Object element) {
        this.element = element;
    }

    @Override public boolean hasNext() { return !taken; }

    @Override
    public Object next() {
        if (taken) throw new NoSuchElementException();
        taken = true;
        return element;
    }
}
