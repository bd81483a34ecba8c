/*
 * Pairs a done flag, false at first, with its wrapped callback.
 */
package unnamed;

public final class PendingResult {
    public boolean done = false;
    public final SwitchingCallback delegate;
    public PendingResult(SwitchingCallback delegate) { this.delegate = delegate; }
}
