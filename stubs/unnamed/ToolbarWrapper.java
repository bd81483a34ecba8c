// Stand-in for the wrapper that lets an action bar drive a Toolbar: its view, title, window callback.
package unnamed;

import android.view.View;
import android.view.Window;

public final class ToolbarWrapper {
    public final View toolbar;
    public CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuPrepared;

    public ToolbarWrapper(View toolbar, CharSequence title) {
        this.toolbar = toolbar;
        this.title = title;
    }
}
