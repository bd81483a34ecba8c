/*
 * Removes one entry from a SharedBuffer's circular slot array when it is disposed. The entry is
 * identified by its absolute index and by the slot still holding this object. All checks and the
 * clearing run under the buffer's monitor.
 */
package unnamed;

public final class BufferSlotRemover implements DisposeHandle {

    public final SharedBuffer buffer;
    public final long index;
    public final Object element;
    public final Resumable owner;

    public BufferSlotRemover(SharedBuffer buffer, long index, Object element, Resumable owner) {
        this.buffer = buffer;
        this.index = index;
        this.element = element;
        this.owner = owner;
    }

    @Override
    public final void clearCell() {
        SharedBuffer sharedBuffer = this.buffer;
        synchronized (sharedBuffer) {
            if (this.index < sharedBuffer.headIndex()) {
                return;
            }
            Object[] slots = sharedBuffer.slots;
            // Slots are addressed by masking the absolute index with length minus one, which
            // assumes a power-of-two length. For example, index 13 in 8 slots is slot 5.
            long position = this.index;
            // Only clear the slot if it still holds this entry.
            if (slots[(int) position & slots.length - 1] != this) {
                return;
            }
            BufferOps.setAt(slots, position, BufferOps.NO_VALUE);
            sharedBuffer.cleanupTail();
        }
    }
}
