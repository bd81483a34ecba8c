// Stand-in for a menu presenter's callback: told when a menu closes, asked whether it handles a submenu.
package unnamed;

public interface MenuCallback {
    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);

    boolean canHandleItem(MenuModel subMenu);
}
