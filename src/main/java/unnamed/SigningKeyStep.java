/*
 * Deletes one fixed Keystore alias chosen from kind.
 */
package unnamed;

/** Deletes the v2 key (kinds 0, 1) or the v1 key (kinds 2, 3): before creation and on rollback. */
public final class SigningKeyStep extends KeyStep {
  public final DeviceKeyWrapper wrapper;
  public final int kind;

  public SigningKeyStep(DeviceKeyWrapper wrapper, int kind) {
    // Kinds below 2 choose the v2 alias and every other kind the v1 alias, so a kind of 5 also
    // means v1.
    super(kind < 2 ? "evromex-wallet5-signing-key-v2" : "evromex-wallet5-signing-key-v1");
    this.wrapper = wrapper;
    this.kind = kind;
  }

  @Override
  public void run() {
    try {
      DeviceKeyWrapper.openKeyStore().deleteEntry(alias);
    } catch (Throwable e) {
      throw KeyResults.rethrow(e);
    }
  }
}
