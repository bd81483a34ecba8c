/*
 * addEntry appends at the end and sifts up. removeAt moves the last task into the vacated slot and
 * restores order upward or downward. swap keeps each task's index field in step with its slot, and
 * each task's heap reference is set on insert and cleared on removal, so any slot can be removed
 * directly by its index.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

// binary min-heap of tasks; each task stores its own slot index
public class PriorityHeap {
    /**
     * The updater binds to the volatile field by name, so renaming that field breaks class
     * initialisation.
     */
    public static final AtomicIntegerFieldUpdater SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(PriorityHeap.class, "_size$volatile");
    public DelayedTask[] items;
    private volatile int _size$volatile;

    public final void addEntry(DelayedTask task) {
        // The cast means only DelayedTaskHeap instances can add entries.
        task.setHeap((DelayedTaskHeap) this);
        DelayedTask[] items = this.items;
        AtomicIntegerFieldUpdater sizeUpdater = SIZE_UPDATER;
        if (items == null) {
            // Storage is allocated lazily at 4 slots and doubles when full: 4, then 8, then 16.
            items = new DelayedTask[4];
            this.items = items;
        } else if (sizeUpdater.get(this) >= items.length) {
            items = Arrays.copyOf(items, sizeUpdater.get(this) * 2);
            this.items = items;
        }
        // The new task goes into the old size slot, which is the first free one.
        int slot = sizeUpdater.get(this);
        sizeUpdater.set(this, slot + 1);
        items[slot] = task;
        task.index = slot;
        siftUp(slot);
    }

    public final DelayedTask removeAt(int index) {
        DelayedTask[] items = this.items;
        AtomicIntegerFieldUpdater sizeUpdater = SIZE_UPDATER;
        // Size is decremented first, so it now indexes the last task.
        sizeUpdater.set(this, sizeUpdater.get(this) - 1);
        restore: {
            // Removing the last slot needs no reordering.
            if (index < sizeUpdater.get(this)) {
                // move the last task into the freed slot, then sift it up or down
                swap(index, sizeUpdater.get(this));
                int parent = (index - 1) / 2;
                if (index > 0) {
                    DelayedTask current = items[index];
                    DelayedTask parentTask = items[parent];
                    // A moved task smaller than its parent can only move up; otherwise it is
                    // sifted down.
                    if (current.compareTo(parentTask) < 0) {
                        swap(index, parent);
                        siftUp(parent);
                        break restore;
                    }
                }
                while (true) {
                    // child starts at 2i, so left is 2i+1 and right is 2i+2; for example, index 1
                    // has children 3 and 4.
                    int child = index * 2;
                    int left = child + 1;
                    if (left >= sizeUpdater.get(this)) {
                        break;
                    }
                    DelayedTask[] heap = this.items;
                    child += 2;
                    if (child < sizeUpdater.get(this)) {
                        DelayedTask right = heap[child];
                        DelayedTask leftTask = heap[left];
                        // When keys are equal, the left child is chosen.
                        if (right.compareTo(leftTask) >= 0) {
                            child = left;
                        }
                    } else {
                        child = left;
                    }
                    DelayedTask current = heap[index];
                    DelayedTask smaller = heap[child];
                    // Stops once the task is no larger than its smaller child, which means the
                    // heap order holds.
                    if (current.compareTo(smaller) <= 0) {
                        break;
                    }
                    swap(index, child);
                    index = child;
                }
            }
        }
        // After any swap, the removed task sits in the old last slot, which is now the size. That
        // slot is nulled so the array keeps no reference to it.
        DelayedTask removed = items[sizeUpdater.get(this)];
        removed.setHeap(null);
        removed.index = -1;
        items[sizeUpdater.get(this)] = null;
        return removed;
    }

    public final void siftUp(int index) {
        while (index > 0) {
            DelayedTask[] items = this.items;
            int parent = (index - 1) / 2;
            Comparable parentTask = items[parent];
            DelayedTask current = items[index];
            if (parentTask.compareTo(current) <= 0) {
                return;
            }
            swap(index, parent);
            index = parent;
        }
    }

    public final void swap(int first, int second) {
        DelayedTask[] items = this.items;
        DelayedTask secondTask = items[second];
        DelayedTask firstTask = items[first];
        items[first] = secondTask;
        items[second] = firstTask;
        // Updating both indexes keeps removeAt(task.index) correct after every move.
        secondTask.index = first;
        firstTask.index = second;
    }
}
