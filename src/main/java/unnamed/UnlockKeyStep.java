/*
 * run passes the alias given to the constructor, which KeyStep holds, to
 * DeviceKeyWrapper.deleteKeystoreKey.
 */
package unnamed;

/** Kind 0 makes sure the new v3 alias is free; kind 1 deletes the key and its canary. */
public final class UnlockKeyStep extends KeyStep {
  public final DeviceKeyWrapper wrapper;
  public final int kind;

  public UnlockKeyStep(DeviceKeyWrapper wrapper, String alias, int kind) {
    super(alias);
    this.wrapper = wrapper;
    this.kind = kind;
  }

  @Override
  public void run() {
    DeviceKeyWrapper.deleteKeystoreKey(alias);
  }
}
