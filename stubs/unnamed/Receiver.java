// Stand-in for a consumer of values of one kind.
package unnamed;

public interface Receiver {
    void accept(Object value);
}
