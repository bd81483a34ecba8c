// Stand-in for the context a selector is asked about.
package unnamed;

public interface SelectionContext {
}
