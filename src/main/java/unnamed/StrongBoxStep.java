/*
 * Builds an AES-256 GCM key spec that requires user authentication and generates the key in the
 * Android Keystore under the alias chosen by kind.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;

import javax.crypto.KeyGenerator;

/**
 * Creates the v2 key (kind 0: usable for 15 minutes after an unlock) or the v1 key (kind 1: each
 * use unlocked through the prompt), in StrongBox while the flag allows.
 */
public final class StrongBoxStep extends KeyStep {
  public final DeviceKeyWrapper wrapper;
  public final Flag strongBox;
  public final int kind;

  public StrongBoxStep(DeviceKeyWrapper wrapper, Flag strongBox, int kind) {
    // Any kind other than 0 selects the v1 alias.
    super(kind == 0 ? "evromex-wallet5-signing-key-v2" : "evromex-wallet5-signing-key-v1");
    this.wrapper = wrapper;
    this.strongBox = strongBox;
    this.kind = kind;
  }

  @Override
  public void run() {
    try {
      // Type 3 lets a strong biometric or the device credential unlock the key.
      KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, 3)
        .setBlockModes("GCM")
        .setEncryptionPaddings("NoPadding")
        .setKeySize(256)
        .setUserAuthenticationRequired(true)
        .setUserAuthenticationParameters(kind == 0 ? 900 : 0, 3)
        .setIsStrongBoxBacked(strongBox.value)
        .build();
      KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
      generator.init(spec);
      generator.generateKey();
    } catch (Throwable e) {
      // Every failure, checked or not, leaves through KeyResults.rethrow.
      throw KeyResults.rethrow(e);
    }
  }
}
