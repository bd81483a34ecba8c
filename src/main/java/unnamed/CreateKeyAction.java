/*
 * Defers wrapping plain under alias until invoke is called, and returns whatever
 * DeviceKeyWrapper.wrapWithKey produces.
 */
package unnamed;

/** Wraps the new words under the new v3 key. */
public final class CreateKeyAction implements Action {
  public final Flag strongBox;
  public final DeviceKeyWrapper wrapper;
  public final String alias;
  public final byte[] plain;
  public final KeyOperation operation;

  public CreateKeyAction(Flag strongBox, DeviceKeyWrapper wrapper, String alias, byte[] plain, KeyOperation operation) {
    this.strongBox = strongBox;
    this.wrapper = wrapper;
    this.alias = alias;
    this.plain = plain;
    this.operation = operation;
  }

  /**
   * Only wrapper, alias and plain are used here; strongBox and operation are held but not read.
   */
  @Override
  public Object invoke() {
    return DeviceKeyWrapper.wrapWithKey(wrapper, alias, plain);
  }
}
