// Stand-in for the listener a popup menu tells when the pointer enters or leaves an item.
package unnamed;

import android.view.MenuItem;

public interface MenuItemHoverCallback {
    void scheduleNextStep(MenuModel menu, MenuItemModel item);

    void cancelPendingItemClick(MenuModel menu, MenuItem item);
}
