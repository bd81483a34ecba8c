/*
 * Sends one fixed menu item to a toolbar's window callback when a view is clicked.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuItemClickListener implements View.OnClickListener {
    public final ToolbarWrapper host;
    public final ToolbarMenuItem menuItem;

    /**
     * The item is built once, from the toolbar's context and its title at construction time, with
     * Ctrl as the shortcut modifier, so later title changes are not reflected.
     */
    public MenuItemClickListener(ToolbarWrapper host) {
        this.host = host;
        Context context = host.toolbar.getContext();
        CharSequence title = host.title;
        ToolbarMenuItem item = new ToolbarMenuItem();
        item.numericModifiers = KeyEvent.META_CTRL_ON;
        item.alphabeticModifiers = KeyEvent.META_CTRL_ON;
        item.iconTintList = null;
        item.iconTintMode = null;
        item.hasIconTint = false;
        item.hasIconTintMode = false;
        item.flags = 16;
        item.context = context;
        item.title = title;
        this.menuItem = item;
    }

    @Override
    public final void onClick(View view) {
        ToolbarWrapper host = this.host;
        Window.Callback callback = host.windowCallback;
        // Clicks are ignored until a window callback exists and the menu is prepared; feature id 0
        // is the options panel.
        if (callback == null || !host.menuPrepared) {
            return;
        }
        callback.onMenuItemSelected(0, this.menuItem);
    }
}
