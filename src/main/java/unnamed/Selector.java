/*
 * Base for choosers that test a context and return selection entries.
 */
package unnamed;

public abstract class Selector {
    public abstract SelectionEntry[] select(SelectionContext context);

    public abstract boolean accepts(SelectionContext context);
}
