// Stand-in for the delayed step after hovering an item: the menu shown after the hovered one is closed.
package unnamed;

public final class HoverStep implements Runnable {
    public final TaggedDelegate owner;
    public final ShownMenu next;
    public final MenuItemModel item;
    public final MenuModel menu;

    public HoverStep(TaggedDelegate owner, ShownMenu next, MenuItemModel item, MenuModel menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
    }
}
