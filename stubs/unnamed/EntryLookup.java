// Stand-in for an int-keyed entry lookup.
package unnamed;

public interface EntryLookup {
    LookupEntry findEntry(int key);

    boolean containsKey(int key);
}
