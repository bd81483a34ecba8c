// Stand-in for the stdlib's read-only list.
package unnamed;

public interface ReadOnlyList {
    int getSize();

    Object get(int index);
}
