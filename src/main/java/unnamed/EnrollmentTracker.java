/*
 * Keeps an enrollment flag in private shared preferences and pairs it with a Keystore canary under
 * alias. enrolled needs both the flag and a valid canary. commit recreates the canary and only
 * then sets the flag.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers the app-unlock enrollment; its canary key tells whether a fingerprint or face came since. */
public final class EnrollmentTracker {
  public final SharedPreferences prefs;

  public EnrollmentTracker(Context context) {
    this.prefs = context.getSharedPreferences("evromex-device-key", Context.MODE_PRIVATE);
  }

  public boolean enrolled(String alias, String flag) {
    try {
      return prefs.getBoolean(flag, false) && DeviceKeyWrapper.canaryStillValid(alias);
    } catch (Throwable e) {
      throw KeyResults.rethrow(e);
    }
  }

  public void commit(String alias, String flag) {
    try {
      // Deleting first replaces any old canary, so the new one starts from the biometrics enrolled
      // now.
      DeviceKeyWrapper.deleteKeystoreKey(alias);
      DeviceKeyWrapper.createCanaryKey(alias);
    } catch (Throwable e) {
      throw KeyResults.rethrow(e);
    }
    // apply writes in the background. The flag is reached only after the canary exists, because a
    // Keystore failure rethrows before this line.
    prefs.edit().putBoolean(flag, true).apply();
  }
}
