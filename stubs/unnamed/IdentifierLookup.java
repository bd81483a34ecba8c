// Stand-in for a lookup of an instance by its identifier.
package unnamed;

public interface IdentifierLookup {
    Object lookup(Long identifier);
}
