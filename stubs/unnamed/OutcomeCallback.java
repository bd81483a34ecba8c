// Stand-in for the Pigeon API's callback of one call's outcome.
package unnamed;

public interface OutcomeCallback {
    void deliver(CallOutcome outcome);
}
