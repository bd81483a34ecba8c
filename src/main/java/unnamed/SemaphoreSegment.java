/*
 * Segment of fixed size SEGMENT_SIZE whose cells live in an atomic array. Clearing a slot marks
 * its cell CANCELLED and then notifies the base segment.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends ConcurrentSegment {

    public final AtomicReferenceArray cells = new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public final int getSize() {
        return SemaphoreConstants.SEGMENT_SIZE;
    }

    @Override
    public final void clearSlot(int index, ExecutionContext context) {
        // The cell is written before onSlotCleaned, so it already reads CANCELLED when the base
        // class is notified.
        cells.set(index, SemaphoreConstants.CANCELLED);
        onSlotCleaned();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + "]";
    }
}
