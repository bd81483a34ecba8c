/*
 * Defers DeviceKeyWrapper.decryptV2 on data until invoke; wrapper and kind are not read.
 */
package unnamed;

/** Kind 10 opens a v2 wrapping. */
public final class DeferredAction implements Action {
  public final DeviceKeyWrapper wrapper;
  public final byte[] data;
  public final int kind;

  public DeferredAction(DeviceKeyWrapper wrapper, byte[] data, int kind) {
    this.wrapper = wrapper;
    this.data = data;
    this.kind = kind;
  }

  @Override
  public Object invoke() {
    try {
      return DeviceKeyWrapper.decryptV2(data);
    } catch (Throwable e) {
      throw KeyResults.rethrow(e);
    }
  }
}
