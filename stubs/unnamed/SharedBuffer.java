// Stand-in for a shared flow's ring buffer: slots from head on, queued entries at the tail.
package unnamed;

public class SharedBuffer {
    public Object[] slots;
    public long head;
    public int size;

    public SharedBuffer(int capacity) {
        this.slots = new Object[capacity];
    }

    public long headIndex() {
        return head;
    }

    // Drops cleared entries from the tail.
    public void cleanupTail() {
        while (size > 0 && slots[(int) (head + size - 1) & slots.length - 1] == BufferOps.NO_VALUE) {
            BufferOps.setAt(slots, head + --size, null);
        }
    }
}
