/*
 * Defers DeviceKeyWrapper.encryptV2 on plain until invoke and returns its result.
 */
package unnamed;

/** Wraps the plain bytes under the new v2 key. */
public final class EncryptKeyAction implements Action {
  public final DeviceKeyWrapper wrapper;
  public final byte[] plain;
  public final Flag strongBox;
  public final KeyOperation operation;
  public final int kind;

  public EncryptKeyAction(DeviceKeyWrapper wrapper, byte[] plain, Flag strongBox, KeyOperation operation, int kind) {
    this.wrapper = wrapper;
    this.plain = plain;
    this.strongBox = strongBox;
    this.operation = operation;
    this.kind = kind;
  }

  /**
   * Only plain is used; wrapper, strongBox, operation and kind are stored but not read here.
   */
  @Override
  public Object invoke() {
    return DeviceKeyWrapper.encryptV2(plain);
  }
}
