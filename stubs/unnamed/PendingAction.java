// Stand-in for a one-shot action run once a lifecycle reaches a state.
package unnamed;

public interface PendingAction {
    void execute();
}
