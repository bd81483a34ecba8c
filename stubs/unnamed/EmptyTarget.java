// Stand-in for the shared empty target a delegate of a kind without its own target holds.
package unnamed;

public final class EmptyTarget {
    public static final EmptyTarget INSTANCE = new EmptyTarget();

    private EmptyTarget() {
    }
}
