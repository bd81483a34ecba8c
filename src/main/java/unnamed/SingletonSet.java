/*
 * Set fixed at exactly one element. Its hash equals the element's hash, and it prints as the
 * element in square brackets.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonSet extends FixedSet {
    public final transient Object element;

    public SingletonSet(Object element) {
        this.element = element;
    }

    @Override
    public final int copyTo(Object[] target) {
        // The target needs at least one slot; the return value is the number of elements written.
        target[0] = this.element;
        return 1;
    }

    @Override
    public final boolean contains(Object obj) {
        // Calls equals on the stored element, so a null element would throw here and in hashCode
        // and toString.
        return this.element.equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.element.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return new SingleElementIterator(this.element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        return "[" + this.element.toString() + "]";
    }
}
