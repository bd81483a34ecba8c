// Stand-in for a menu of a menu tree: it knows its root and can be closed.
package unnamed;

public class MenuModel {
    public boolean closed;

    public MenuModel rootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        closed = true;
    }
}
