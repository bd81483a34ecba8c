// Stand-in for a task and event of several kinds; 17 marks the recorder's audio encoder ready and runs the step after it.
package unnamed;

public final class Invocation implements Runnable, SinkEvent {
    public final Object primary;
    public final Object secondary;
    public final int kind;
    public final boolean flag;

    public Invocation(Object primary, Object secondary, int kind, boolean flag) {
        this.primary = primary;
        this.secondary = secondary;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (kind != 17) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        ((RecordingController) primary).audioEncoderReady = true;
        ((Runnable) secondary).run();
    }
}
