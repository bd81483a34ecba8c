// Stand-in for the Flutter embedding's plugin binding: what a plugin gets when attached to an engine.
package unnamed;

import android.content.Context;

public final class PluginBinding {
    public final Context applicationContext;
    public final TaggedDelegate messenger;

    public PluginBinding(Context applicationContext, TaggedDelegate messenger) {
        this.applicationContext = applicationContext;
        this.messenger = messenger;
    }
}
