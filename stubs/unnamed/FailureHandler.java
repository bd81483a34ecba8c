// Stand-in for a failure action of several kinds; 10 fails a completer.
package unnamed;

public final class FailureHandler implements Runnable {
    public final int kind;
    public final Object target;

    public FailureHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 10) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        ((FutureCompleter) target).setException(new IllegalStateException("Surface processor is released"));
    }
}
