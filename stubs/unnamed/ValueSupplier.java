// Stand-in for a supplier of a value.
package unnamed;

public interface ValueSupplier {
    Object get();
}
