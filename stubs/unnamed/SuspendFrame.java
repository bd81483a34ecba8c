// Stand-in for the base of a suspend function's frame: resuming runs invokeSuspend and passes a finished outcome on.
package unnamed;

public abstract class SuspendFrame implements SuspendCallback {
    public final SuspendCallback completion;

    public SuspendFrame(SuspendCallback completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        // An exception thrown by invokeSuspend reaches the caller here. Kotlin's base continuation
        // instead catches it and resumes the completion with a failure. A null completion is also
        // skipped quietly, while Kotlin's base continuation fails at once on a null completion.
        Object outcome = invokeSuspend(result);
        if (outcome != CoroutineState.COROUTINE_SUSPENDED && completion != null) {
            completion.resumeWith(outcome);
        }
    }
}
