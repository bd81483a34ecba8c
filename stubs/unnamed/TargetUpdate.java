// Stand-in for a queued rotation update: when run, the target gets the value.
package unnamed;

public final class TargetUpdate implements Runnable {
    public final SourceTarget target;
    public final int value;
    public final int previous;

    public TargetUpdate(SourceTarget target, int value, int previous) {
        this.target = target;
        this.value = value;
        this.previous = previous;
    }

    @Override
    public void run() {
        target.listener.accept(value);
    }
}
