// Stand-in for a submenu: opened from an item of its parent menu, rooted where the parent is.
package unnamed;

public class SubMenuModel extends MenuModel {
    public final MenuModel parentMenu;
    public final MenuItemModel item;

    public SubMenuModel(MenuModel parentMenu, MenuItemModel item) {
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public MenuModel rootMenu() {
        return parentMenu.rootMenu();
    }
}
