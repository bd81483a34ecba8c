/*
 * Shows an unlock prompt bound to one Cipher and passes the outcome on. A byte[] from the prompt
 * is a failure reply and goes to then unchanged. Any other value counts as success, so the same
 * cipher, now usable for one operation, is handed on.
 */
package unnamed;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;

import javax.crypto.Cipher;

/** Unlocks one use of the cipher's key on the prompt; then gets the cipher, or a code 2 failure. */
public final class CipherPrompt implements Runnable {
  public final Activity activity;
  public final String title;
  public final Cipher cipher;
  public final Callback then;
  public final int kind;

  public CipherPrompt(Activity activity, String title, Cipher cipher, Callback then, int kind) {
    this.activity = activity;
    this.title = title;
    this.cipher = cipher;
    this.then = then;
    this.kind = kind;
  }

  @Override
  public void run() {
    // 32783 is the same authenticator set that EnrollmentFlow uses when userAuthOnly is false.
    // This method does not switch threads itself.
    UnlockPrompt.show(activity, title, 32783, new BiometricPrompt.CryptoObject(cipher),
      value -> then.invoke(value instanceof byte[] ? value : cipher));
  }
}
