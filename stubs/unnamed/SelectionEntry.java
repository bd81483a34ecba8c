// Stand-in for an entry a selector returns.
package unnamed;

public interface SelectionEntry {
}
