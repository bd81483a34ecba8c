// Stand-in for the futures' base class.
package unnamed;

public abstract class FutureSupport {
    /** A view of future whose cancel leaves future alone. */
    public static ListenableValue nonCancelling(ResultFuture future) {
        ResultFuture view = new ResultFuture();
        future.whenComplete((value, failure) -> {
            if (failure == null) {
                view.set(value);
            } else {
                view.setException((Throwable) failure);
            }
        });
        return view;
    }
}
