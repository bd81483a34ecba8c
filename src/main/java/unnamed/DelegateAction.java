/*
 * Deletes the fixed journal key entry from the Android Keystore when run.
 */
package unnamed;

/** Kind 8 clears and kind 9 rolls back the journal key of the delegate's context. */
public final class DelegateAction implements Step {
  public final int kind;
  public final TaggedDelegate delegate;

  public DelegateAction(int kind, TaggedDelegate delegate) {
    this.kind = kind;
    this.delegate = delegate;
  }

  @Override
  public void run() {
    try {
      // Both kinds do the same delete, and kind and delegate are not read; checked Keystore
      // exceptions escape unchanged through rethrow.
      DeviceKeyWrapper.openKeyStore().deleteEntry("evromex-wallet5-journal-key-v1");
    } catch (Throwable e) {
      throw KeyResults.rethrow(e);
    }
  }
}
