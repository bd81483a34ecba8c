// Stand-in for an item of a menu tree.
package unnamed;

public final class MenuItemModel {
}
