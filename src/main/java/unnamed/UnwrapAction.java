/*
 * invoke picks its path by which constructor ran. Without parts, it hands the raw bytes to
 * DeviceKeyWrapper.decryptV2. With parts, it decrypts here and passes the plain bytes to the
 * callback, whose result becomes the reply.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/** Opens a v2 wrapping (kind 4), or a parsed v3 one whose plain bytes go to the callback. */
public final class UnwrapAction implements Action {
  public final DeviceKeyWrapper wrapper;
  public final int kind;
  public final byte[] wrapped;
  public final Tuple parts;
  public final Callback callback;

  public UnwrapAction(DeviceKeyWrapper wrapper, int kind, byte[] wrapped) {
    this.wrapper = wrapper;
    this.kind = kind;
    this.wrapped = wrapped;
    this.parts = null;
    this.callback = null;
  }

  public UnwrapAction(DeviceKeyWrapper wrapper, Tuple parts, Callback callback) {
    this.wrapper = wrapper;
    this.kind = 0;
    this.wrapped = null;
    this.parts = parts;
    this.callback = callback;
  }

  @Override
  public Object invoke() {
    try {
      if (parts == null) {
        return DeviceKeyWrapper.decryptV2(wrapped);
      }
      SecretKey key = (SecretKey) DeviceKeyWrapper.openKeyStore().getKey((String) parts.first, null);
      // A missing alias yields a code 1 failure reply rather than an exception.
      if (key == null) {
        return KeyResults.failure("the Keystore key is gone", 1);
      }
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      // The 128-bit tag is checked in doFinal; altered data or a wrong key throws
      // AEADBadTagException, which goes out through KeyResults.rethrow.
      cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, (byte[]) parts.second));
      return callback.invoke(cipher.doFinal((byte[]) parts.third));
    } catch (Throwable e) {
      throw KeyResults.rethrow(e);
    }
  }
}
