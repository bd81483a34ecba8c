// Stand-in for a listenable future that carries a value.
package unnamed;

public interface ListenableValue extends ListenableTask {}
