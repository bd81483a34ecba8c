// Stand-in for one menu shown by a cascading popup.
package unnamed;

public final class ShownMenu {
    public final MenuModel menu;

    public ShownMenu(MenuModel menu) {
        this.menu = menu;
    }
}
