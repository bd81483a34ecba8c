// Stand-in for a job's incomplete state.
package unnamed;

public interface IncompleteState {
    boolean isActive();

    NodeChain getChildren();
}
