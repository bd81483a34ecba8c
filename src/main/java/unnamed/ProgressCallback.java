/*
 * Forwards downloaded byte counts into the operation's phase record through
 * UpdateManager.updatePhase.
 */
package unnamed;

/** Kind 9: stores the bytes downloaded so far for the operation, which pushes the status. */
public final class ProgressCallback {
    public final UpdateManager manager;
    public final int kind;
    public final String operationId;

    public ProgressCallback(UpdateManager manager, int kind, String operationId) {
        this.manager = manager;
        this.kind = kind;
        this.operationId = operationId;
    }

    /**
     * readBody calls this with the running total rather than a delta, so each call overwrites the
     * stored count.
     */
    public void invoke(long downloaded) {
        // The manifest download has no operation to update.
        if (operationId == null) return;
        // 52 clears the message and keeps sessionId and cancelRequested.
        UpdateManager.updatePhase(manager, operationId, "downloading", null, downloaded, null, 52);
    }
}
