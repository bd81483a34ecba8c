/*
 * Generates the fixed journal key as an AES-256 GCM key in the Android Keystore, with StrongBox
 * backing when the box is set. The result is then checked with
 * TaggedDelegate.requireHardwareBackedKey. No user authentication is set on the builder. Any
 * failure, including a failed check, is rethrown unchanged; delegate and kind are not read.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;

import javax.crypto.KeyGenerator;

/** Kind 11 creates the journal key, in StrongBox while the box allows; it needs no unlock. */
public final class PairAction implements Step {
  public final TaggedDelegate delegate;
  public final BooleanBox strongBox;
  public final int kind;

  public PairAction(TaggedDelegate delegate, BooleanBox strongBox, int kind) {
    this.delegate = delegate;
    this.strongBox = strongBox;
    this.kind = kind;
  }

  @Override
  public void run() {
    try {
      KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
      generator.init(new KeyGenParameterSpec.Builder("evromex-wallet5-journal-key-v1", 3)
        .setBlockModes("GCM")
        .setEncryptionPaddings("NoPadding")
        .setKeySize(256)
        .setIsStrongBoxBacked(strongBox.value)
        .build());
      // The check runs after generation, so when it throws, the key already exists in the
      // Keystore.
      TaggedDelegate.requireHardwareBackedKey(generator.generateKey());
    } catch (Throwable e) {
      throw KeyResults.rethrow(e);
    }
  }
}
