// Stand-in for the DI source that a delegating factory reads; a ValueSupplier.
package unnamed;

public interface ValueSource extends ValueSupplier {}
