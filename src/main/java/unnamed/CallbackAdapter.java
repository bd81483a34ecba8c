/*
 * Forwards each value unchanged to the wrapped callback and returns its answer; kind is stored but
 * never read here.
 */
package unnamed;

/** Passes a result on to the wrapped callback. */
public final class CallbackAdapter implements Callback {
  public final int kind;
  public final Callback callback;

  public CallbackAdapter(int kind, Callback callback) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override
  public Object invoke(Object value) {
    return callback.invoke(value);
  }
}
