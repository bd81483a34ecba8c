// Stand-in for the coroutines' concurrent linked-list segment: counts cleaned slots and unlinks itself when all are clean.
package unnamed;

public abstract class ConcurrentSegment {
    public final long id;
    public ConcurrentSegment prev;
    public ConcurrentSegment next;
    public int pointers;
    public int cleaned;

    public ConcurrentSegment(long id, ConcurrentSegment prev, int pointers) {
        this.id = id;
        this.prev = prev;
        this.pointers = pointers;
        if (prev != null) {
            prev.next = this;
        }
    }

    public abstract int getSize();

    public abstract void clearSlot(int index, ExecutionContext context);

    public boolean isRemoved() {
        return cleaned == getSize() && pointers == 0;
    }

    public synchronized void onSlotCleaned() {
        if (++cleaned == getSize() && pointers == 0) {
            // The tail segment, with no next, is unlinked here too, while kotlinx.coroutines never
            // removes the tail of its list.
            if (prev != null) prev.next = next;
            if (next != null) next.prev = prev;
        }
    }
}
