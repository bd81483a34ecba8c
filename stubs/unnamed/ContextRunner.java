// Stand-in for withContext: runs the block on the dispatcher and resumes the caller with its result.
package unnamed;

public final class ContextRunner {
    private ContextRunner() {
    }

    /** Suspends the caller; the frame is resumed with the block's result once the dispatcher ran it. */
    public static Object runWith(DispatchContext dispatcher, TaskLaunchers block, SuspendCallback frame) {
        // A throwing block never resumes the frame here, unlike withContext, which resumes it with
        // the exception.
        dispatcher.execute(() -> frame.resumeWith(block.run()));
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
