// Stand-in for a one-argument function.
package unnamed;

public interface VoidFunction {
    Object invoke(Object argument);
}
