/*
 * Holds everything runWithUnlockPrompt needs to start over. UnlockPrompt reads callback from it to
 * pass along a byte-array reply, and calls run for any other reply.
 */
package unnamed;

/**
 * Runs the action again once the prompt succeeded. After a prompt asked first (attempt 0) a key
 * that still needs an unlock may prompt once more; after that, it answers "needs unlock".
 */
public final class UnlockRetry implements Runnable {
  public final Callback callback;
  public final Action action;
  public final DeviceKeyWrapper wrapper;
  public final HostActivity activity;
  public final String prompt;
  public final int authenticators;
  public final int attempt;

  public UnlockRetry(Callback callback, Action action, DeviceKeyWrapper wrapper, HostActivity activity, String prompt,
                     int authenticators, int attempt) {
    this.callback = callback;
    this.action = action;
    this.wrapper = wrapper;
    this.activity = activity;
    this.prompt = prompt;
    this.authenticators = authenticators;
    this.attempt = attempt;
  }

  @Override
  public void run() {
    // Only attempt 0 passes true, which allows the one further prompt; any other attempt passes
    // false.
    DeviceKeyWrapper.runWithUnlockPrompt(callback, action, wrapper, activity, prompt, authenticators, attempt == 0);
  }
}
