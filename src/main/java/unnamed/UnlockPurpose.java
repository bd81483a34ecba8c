/*
 * Every reply starts with a 0 byte. Any kind but 5 appends the plain bytes, so 32 bytes give a
 * 33-byte reply, while kind 5 wipes them first.
 */
package unnamed;

/** Makes the reply from a v3 key's plain bytes: 5 (ensure) only confirms, 6 (unwrap) gives them. */
public final class UnlockPurpose implements Callback {
  public final int kind;

  public UnlockPurpose(int kind) {
    this.kind = kind;
  }

  @Override
  public Object invoke(Object value) {
    byte[] plain = (byte[]) value;
    if (kind == 5) {
      ArrayUtils.wipe(plain, 6);
      return new byte[]{0};
    }
    return ArrayUtils.concat(new byte[]{0}, plain);
  }
}
