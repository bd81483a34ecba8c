// Stand-in for a popup that shows submenus beside their parents: its handler and the shown menus in order.
package unnamed;

import android.os.Handler;

import java.util.ArrayList;

public final class CascadingPopup {
    public final Handler handler;
    public final ArrayList<ShownMenu> shownMenus = new ArrayList<>();

    public CascadingPopup(Handler handler) {
        this.handler = handler;
    }
}
