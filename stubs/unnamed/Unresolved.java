// Stand-in for the outcome of a feature group that could not be resolved.
package unnamed;

public final class Unresolved implements ResolveResult {
    public static final Unresolved INSTANCE = new Unresolved();

    private Unresolved() {
    }
}
