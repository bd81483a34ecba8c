/*
 * Runs the retry's prompt with no crypto object and sorts its reply: a byte-array reply goes
 * straight to the retry's callback, while any other value, such as the AuthenticationResult of a
 * success, runs the retry. show reports every outcome through the one done callback.
 */
package unnamed;

import android.app.Activity;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

/** Asks for the phone's unlock on the platform prompt, then runs the retry. Runs on the UI thread. */
public final class UnlockPrompt implements Runnable {
  public final Activity activity;
  public final String title;
  public final int authenticators;
  public final UnlockRetry retry;

  public UnlockPrompt(Activity activity, String title, int authenticators, UnlockRetry retry) {
    this.activity = activity;
    this.title = title;
    this.authenticators = authenticators;
    this.retry = retry;
  }

  @Override
  public void run() {
    show(activity, title, authenticators, null, value -> {
      if (value instanceof byte[]) {
        return retry.callback.invoke(value);
      }
      retry.run();
      return null;
    });
  }

  /**
   * Shows the prompt; done gets the AuthenticationResult, or a code 2 failure when the user
   * cancels or the prompt fails. 15 is a strong biometric; 32783 also takes the phone's PIN.
   */
  public static void show(Activity activity, String title, int authenticators, BiometricPrompt.CryptoObject crypto,
                          Callback done) {
    // The main executor delivers the callbacks, including the Cancel button's, on the UI thread.
    Executor executor = activity.getMainExecutor();
    BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity).setTitle(title)
      .setAllowedAuthenticators(authenticators);
    // With 15 the DEVICE_CREDENTIAL bit (32768) is clear, so a Cancel button is added; with 32783
    // the bit is set and no button is added.
    if ((authenticators & BiometricManager.Authenticators.DEVICE_CREDENTIAL) == 0) {
      // Without the device credential the platform needs a way out.
      builder.setNegativeButton("Cancel", executor,
        (dialog, which) -> done.invoke(KeyResults.failure("the unlock was cancelled", 2)));
    }
    BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
      @Override
      public void onAuthenticationError(int errorCode, CharSequence errString) {
        done.invoke(KeyResults.failure(String.valueOf(errString), 2));
      }

      @Override
      public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        done.invoke(result);
      }
    };
    try {
      if (crypto != null) {
        // A crypto object binds the authentication to that key operation; without one the prompt
        // only confirms the user.
        builder.build().authenticate(crypto, new CancellationSignal(), executor, callback);
      } else {
        builder.build().authenticate(new CancellationSignal(), executor, callback);
      }
    } catch (Throwable e) {
      // If building or starting the prompt throws, done still gets a code 2 failure, so the caller
      // is not left waiting.
      done.invoke(KeyResults.failure(KeyResults.describe(e), 2));
    }
  }
}
