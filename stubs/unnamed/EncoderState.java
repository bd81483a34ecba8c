// Stand-in for a codec encoder: its timebase and executor, and the error it reports.
package unnamed;

import java.util.concurrent.Executor;

public final class EncoderState {
    public interface Timebase {
        long currentTimeUs();
    }

    public final Timebase timebase;
    public final Executor executor;
    public int errorCode = -1;
    public String errorMessage;
    public Throwable error;

    public EncoderState(Timebase timebase, Executor executor) {
        this.timebase = timebase;
        this.executor = executor;
    }

    public void handleEncodeError(int code, String message, Throwable throwable) {
        errorCode = code;
        errorMessage = message;
        error = throwable;
    }
}
