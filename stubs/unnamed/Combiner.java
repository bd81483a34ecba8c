// Stand-in for the two-argument function a context fold takes.
package unnamed;

public interface Combiner {
    Object invoke(Object accumulated, ContextEntry element);
}
