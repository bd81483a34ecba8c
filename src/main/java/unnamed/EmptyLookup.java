/*
 * An EntryLookup with no entries: findEntry gives null and containsKey false.
 */
package unnamed;

public final class EmptyLookup implements EntryLookup {
    @Override
    public final LookupEntry findEntry(int key) {
        return null;
    }

    @Override
    public final boolean containsKey(int key) {
        return false;
    }
}
