/*
 * Ties the device-key wrapper to the plugin lifecycle. Attaching to the engine creates the wrapper
 * and its journal delegate, then routes the channel to a dispatcher over that wrapper. Detaching
 * clears the handler and drops the wrapper. The activity callbacks set and clear the wrapper's
 * screen, so screen is non-null only between activity attach and detach.
 */
package unnamed;

/** The device-key plugin: its channel "evromex/device_key" and the screen it prompts on. */
public final class DeviceKeyPlugin implements EngineAttachmentListener, ActivityAttachmentListener {
  public DeviceKeyWrapper wrapper;

  @Override
  public void onAttachedToEngine(PluginBinding binding) {
    wrapper = new DeviceKeyWrapper(binding.applicationContext);
    wrapper.journal = new TaggedDelegate(binding.applicationContext);
    new MethodBridge(binding.messenger, "evromex/device_key").setHandler(new CallbackDispatcher(1, wrapper));
  }

  @Override
  public void onDetachedFromEngine(PluginBinding binding) {
    // Setting a null handler on the same channel name stops further calls from reaching the old
    // wrapper.
    new MethodBridge(binding.messenger, "evromex/device_key").setHandler(null);
    wrapper = null;
  }

  @Override
  public void onAttachedToActivity(HostActivity activity) {
    // Requires onAttachedToEngine to have run first; with a null wrapper this line throws
    // NullPointerException.
    wrapper.screen = activity;
  }

  @Override
  public void onDetachedFromActivity() {
    wrapper.screen = null;
  }
}
