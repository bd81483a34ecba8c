/*
 * Suspension frame for SuspendingTask. On resume it stores the result, sets the label's sign bit
 * and re-enters SuspendingTask.run with itself.
 */
package unnamed;

public final class ResumeState extends SuspendFrame {
    public final SuspendingTask owner;
    public Object result;
    public int label;
    public SuspendingTask task;
    public Handle handle;
    public Collector collector;
    public Pipe pipe;

    public ResumeState(SuspendingTask owner, SuspendCallback completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // ORing in MIN_VALUE makes the label negative while keeping its low bits, so 2 becomes
        // -2147483646.
        this.label |= Integer.MIN_VALUE;
        SuspendingTask.run(this.owner, null, this);
        // Always reports suspended, whatever run returns.
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
