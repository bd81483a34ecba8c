// Stand-in for the outcome of resolving a feature group.
package unnamed;

public interface ResolveResult {
}
