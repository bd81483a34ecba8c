/*
 * Asks a BiometricManager whether an authenticator set can be used and returns the platform's
 * status code unchanged.
 */
package unnamed;

import android.hardware.biometrics.BiometricManager;

public final class BiometricQueries {
  /** 0 when the authenticators can be used now. */
  public static int canAuthenticate(BiometricManager manager, int authenticators) {
    return manager.canAuthenticate(authenticators);
  }
}
