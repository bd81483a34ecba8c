// Stand-in for the DI provider.
package unnamed;

public interface ValueProvider {
    Object get();
}
