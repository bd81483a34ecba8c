/*
 * Shows an unlock prompt with no crypto object on the activity's UI thread.
 */
package unnamed;

import android.app.Activity;

/** The prompt that proves the user before app unlock is enrolled. */
public final class ProofPrompt {
  public final DeviceKeyWrapper wrapper;
  public final Activity activity;

  public ProofPrompt(DeviceKeyWrapper wrapper, Activity activity) {
    this.wrapper = wrapper;
    this.activity = activity;
  }

  /** done gets {0} once proven, or a code 2 failure. */
  public void show(int authenticators, Callback done) {
    // runOnUiThread lets callers on any thread show the prompt. A byte[] from the prompt passes
    // through as the failure reply, and any other value becomes the success reply {0}.
    activity.runOnUiThread(() -> UnlockPrompt.show(activity, "Confirm it is you", authenticators, null,
      value -> done.invoke(value instanceof byte[] ? value : new byte[]{0})));
  }
}
