/*
 * Suspension frame that, on resume, stores the result, sets the label's sign bit and re-enters
 * SourcesTableEntry.awaitCompletion with null arguments and itself.
 */
package unnamed;

public final class ResumeStateWithLabel extends SuspendFrame {
    public Emitter emitter;
    public boolean finished;
    public Object result;
    public int label;
    public BufferCursor cursor;
    public Collector collector;

    public ResumeStateWithLabel(SuspendCallback completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Unlike ResumeState, this returns awaitCompletion's own result instead of always
        // reporting suspended.
        return SourcesTableEntry.awaitCompletion(null, null, false, this);
    }
}
