/*
 * Callbacks for attaching a plugin to an engine and detaching it.
 */
package unnamed;

public interface EngineAttachmentListener {
    void onAttachedToEngine(PluginBinding binding);

    void onDetachedFromEngine(PluginBinding binding);
}
