/*
 * Performs one install attempt for a stored operation on a worker thread and turns the outcome
 * into a phase. A non-empty message or any throwable becomes failed, a CancelledException becomes
 * cancelled, and an empty message leaves the phase for later steps. The finally block always frees
 * the running-operation slot, so a new operation can start.
 */
package unnamed;

/** Runs installUpdate on its own thread and moves the operation on from its outcome. */
public final class InstallTask implements Runnable {
    public final UpdateManager manager;
    public final String path;
    public final String sha;
    public final long size;
    public final long target;
    public final String operationId;

    public InstallTask(UpdateManager manager, String path, String sha, long size, long target, String operationId) {
        this.manager = manager;
        this.path = path;
        this.sha = sha;
        this.size = size;
        this.target = target;
        this.operationId = operationId;
    }

    @Override
    public void run() {
        try {
            // The argument order differs from the constructor: size and target come first here.
            String message = manager.installUpdate(size, target, path, sha, operationId);
            // "" leaves the operation awaiting Android's consent.
            if (!message.isEmpty()) UpdateManager.updatePhase(manager, operationId, "failed", message, null, null, 56);
        } catch (CancelledException cancelled) {
            // Java requires this narrower catch to come before the Throwable one, and it keeps a
            // cancellation from being reported as failed.
            UpdateManager.updatePhase(manager, operationId, "cancelled", "The download was cancelled. Nothing was installed.",
                null, null, 56);
        } catch (Throwable failure) {
            UpdateManager.updatePhase(manager, operationId, "failed", "The update could not be checked. Nothing was installed.",
                null, null, 56);
        } finally {
            // releaseOperation clears the slot only while it still holds this operationId, so a
            // newer operation is left alone.
            OperationStore.releaseOperation(operationId);
        }
    }
}
