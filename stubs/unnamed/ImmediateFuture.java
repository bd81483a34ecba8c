// Stand-in for an already completed future: kind 0 holds a value, kind 1 a failure.
package unnamed;

public final class ImmediateFuture extends ResultFuture {
    public static final ImmediateFuture NULL_RESULT = new ImmediateFuture(0, null);

    public ImmediateFuture(int kind, Object value) {
        if (kind == 1) {
            setException((Throwable) value);
        } else {
            set(value);
        }
    }
}
