// Stand-in for the coroutine event loop's delayed task: orders by its time, knows its heap and slot.
package unnamed;

public abstract class DelayedTask implements Runnable, Comparable {
    public final long time;
    public int index = -1;
    public DelayedTaskHeap heap;

    public DelayedTask(long time) {
        this.time = time;
    }

    public void setHeap(DelayedTaskHeap heap) {
        this.heap = heap;
    }

    @Override
    public int compareTo(Object other) {
        // Compares the times directly, whereas kotlinx.coroutines compares their difference, which
        // tolerates overflow.
        return Long.compare(time, ((DelayedTask) other).time);
    }

    @Override
    public String toString() {
        return "Delayed[nanos=" + time + "]";
    }
}
