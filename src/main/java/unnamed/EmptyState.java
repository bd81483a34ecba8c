/*
 * Incomplete state with no children that records only whether it is active. It prints as
 * Empty{Active} or Empty{New}.
 */
package unnamed;

public final class EmptyState implements IncompleteState {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final NodeChain getChildren() {
        return null;
    }

    @Override
    public final String toString() {
        return "Empty{" + (this.active ? "Active" : "New") + '}';
    }
}
