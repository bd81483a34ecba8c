package unnamed;

/**
 * Receives the binding when the plugin is attached to or detached from an engine.
 */
public interface EngineAttachmentListener {
    void onAttachedToEngine(PluginBinding engine);

    void onDetachedFromEngine(PluginBinding engine);
}
