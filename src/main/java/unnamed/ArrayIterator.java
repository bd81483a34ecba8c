/*
 * Iterates read-only over either a ReadOnlyList, through getSize and get, or an Object array, with
 * the constructor choosing the kind. remove throws in both modes.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// kind 0 walks a ReadOnlyList, kind 1 walks an Object[]
public class ArrayIterator implements Iterator, ReadOnlyMarker {
    public int index;
    public final int kind;
    public final Object source;

    public ArrayIterator(Object[] source) {
        this.kind = 1;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.index < ((ReadOnlyList) this.source).getSize();
            default:
                return this.index < ((Object[]) this.source).length;
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                // The list branch checks bounds itself, while the array branch relies on the array
                // access throwing.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return ((ReadOnlyList) this.source).get(this.index++);
            default:
                try {
                    return ((Object[]) this.source)[this.index++];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the increment so that index stays at the length after a failed call.
                    // For example, with length 2, index goes 2, then 3, then back to 2.
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public ArrayIterator(ReadOnlyList source) {
        this.kind = 0;
        this.source = source;
    }
}
