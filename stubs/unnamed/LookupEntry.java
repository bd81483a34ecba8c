// Stand-in for an entry an EntryLookup finds.
package unnamed;

public interface LookupEntry {}
