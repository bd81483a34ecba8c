// Stand-in for a function object: kind 1 completes a completer from a job's end cause, others adapt a java.util.function.Function.
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.function.Function;

public final class FunctionAdapter implements VoidFunction {
    public final int kind;
    public final Object target;

    public FunctionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object argument) {
        if (kind == 1) {
            FutureCompleter completer = (FutureCompleter) target;
            Throwable cause = (Throwable) argument;
            if (cause == null) {
                completer.set(null);
            } else if (cause instanceof CancellationException) {
                completer.setCancelled();
            } else {
                completer.setException(cause);
            }
            return null;
        }
        return ((Function) target).apply(argument);
    }
}
