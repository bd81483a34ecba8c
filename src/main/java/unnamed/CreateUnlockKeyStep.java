/*
 * Generates an AES-256 GCM key with no padding under alias in the Android Keystore, and serves as
 * the create step of a key operation. The window chooses between an unlocked-device rule and a
 * timed user-authentication rule. strongBox is read at run time to decide whether StrongBox
 * backing is requested.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;

import javax.crypto.KeyGenerator;

/**
 * Creates a v3 key. Window 0 needs no unlock but only works while the phone is unlocked; other
 * windows need an unlock that long ago at most, by a strong biometric alone when strong is set,
 * and then a canary tells of new enrollments.
 */
public final class CreateUnlockKeyStep extends KeyStep {
  public final DeviceKeyWrapper wrapper;
  public final int windowSeconds;
  public final boolean strong;
  public final Flag strongBox;

  public CreateUnlockKeyStep(DeviceKeyWrapper wrapper, String alias, int windowSeconds, boolean strong,
                             Flag strongBox) {
    super(alias);
    this.wrapper = wrapper;
    this.windowSeconds = windowSeconds;
    this.strong = strong;
    this.strongBox = strongBox;
  }

  @Override
  public void run() {
    try {
      KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 3)
        .setBlockModes("GCM")
        .setEncryptionPaddings("NoPadding")
        .setKeySize(256)
        .setIsStrongBoxBacked(strongBox.value);
      if (windowSeconds == 0) {
        builder.setUnlockedDeviceRequired(true);
      } else {
        // windowSeconds sets how long the key stays usable after a matching unlock. For example,
        // 30 keeps it usable for 30 seconds. strong ? 2 : 3 is passed as the authentication type.
        builder.setUserAuthenticationRequired(true).setUserAuthenticationParameters(windowSeconds, strong ? 2 : 3);
      }
      KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
      generator.init(builder.build());
      generator.generateKey();
      // The canary is made only after the key was generated, so a failed generation leaves no
      // canary behind.
      if (strong) {
        DeviceKeyWrapper.createCanaryKey(alias);
      }
    } catch (Throwable e) {
      // rethrow passes Keystore exceptions on unchanged, so callers can still map them with
      // KeyResults.fromError.
      throw KeyResults.rethrow(e);
    }
  }
}
