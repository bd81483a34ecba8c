/*
 * Fetches the platform BiometricManager from a context's system services.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

public final class BiometricManagers {
  public static BiometricManager from(Context context) {
    return context.getSystemService(BiometricManager.class);
  }
}
