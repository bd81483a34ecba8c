/*
 * Calls one of two enrollment-tracker methods on the wrapper held as receiver, chosen by kind.
 * Both calls pass the wrapper's enrollmentKeyName and trackedKeyName as read at invoke time.
 */
package unnamed;

/**
 * A method reference on the wrapper: kind 0 is appEnrollment (whether app unlock is enrolled and
 * still valid), kind 1 is commitAppEnrollmentAfterProof.
 */
public final class BoundReference {
  public final Object receiver;
  public final Class owner;
  public final String name;
  public final String signature;
  public final int kind;

  /**
   * Only receiver, owner, name, signature and kind are kept; arity, flags and mask are accepted
   * and dropped.
   */
  public BoundReference(int arity, Object receiver, Class owner, String name, String signature, int flags,
                        int mask, int kind) {
    this.receiver = receiver;
    this.owner = owner;
    this.name = name;
    this.signature = signature;
    this.kind = kind;
  }

  public Object invoke() {
    // The receiver must be a DeviceKeyWrapper, otherwise this cast throws ClassCastException.
    DeviceKeyWrapper wrapper = (DeviceKeyWrapper) receiver;
    if (kind == 0) {
      return wrapper.enrollmentTracker.enrolled(wrapper.enrollmentKeyName, wrapper.trackedKeyName);
    }
    // Every kind other than 0 commits and returns null.
    wrapper.enrollmentTracker.commit(wrapper.enrollmentKeyName, wrapper.trackedKeyName);
    return null;
  }
}
