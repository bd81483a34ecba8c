// Stand-in for the coroutine cancellation exception.
package unnamed;

import java.util.concurrent.CancellationException;

public class OperationCancelledException extends CancellationException {
    public OperationCancelledException(String message) {
        super(message);
    }
}
