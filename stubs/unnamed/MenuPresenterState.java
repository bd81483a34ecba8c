// Stand-in for a menu presenter: its own root menu and the callback it reports to.
package unnamed;

public final class MenuPresenterState {
    public final MenuModel menu;
    public MenuCallback callback;

    public MenuPresenterState(MenuModel menu, MenuCallback callback) {
        this.menu = menu;
        this.callback = callback;
    }
}
