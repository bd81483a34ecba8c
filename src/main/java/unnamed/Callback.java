/*
 * A one-argument function that chains asynchronous prompt and key results through the plugin.
 */
package unnamed;

/** Takes a result (a reply, a Cipher from a prompt, or plain bytes) and may give one back. */
public interface Callback {
  Object invoke(Object value);
}
