// Stand-in for a mutable in-progress flag shared by a capture's owner and its callbacks.
package unnamed;

public final class StateFlag {
    public volatile boolean inProgress;
}
