/*
 * Delayed task that runs a wrapped block; toString appends the block to the base description.
 */
package unnamed;

public final class ScheduledRunnable extends DelayedTask {
    public final RunnableBlock task;

    public ScheduledRunnable(long delay, RunnableBlock task) {
        super(delay);
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.run();
    }

    @Override
    public final String toString() {
        return super.toString() + this.task;
    }
}
