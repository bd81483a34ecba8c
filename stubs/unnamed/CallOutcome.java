// Stand-in for a call's outcome: its value, or a ResultFailure.
package unnamed;

public final class CallOutcome {
    public final Object value;

    public CallOutcome(Object value) {
        this.value = value;
    }
}
