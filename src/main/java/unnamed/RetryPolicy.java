package unnamed;

/**
 * Retry policy describing what to do in the case of an error.
 */
public final class RetryPolicy {

    /** Policy with retrying disabled. */
    public static final RetryPolicy NO_RETRY = new RetryPolicy(/*shouldRetry=*/ false, 0L, false);
    /** Policy that retries after a delay of 500 milliseconds. */
    public static final RetryPolicy RETRY_AFTER_DELAY = new RetryPolicy(/*shouldRetry=*/ true, 500L, false);
    /** Policy that completes without reporting the failure. */
    public static final RetryPolicy COMPLETE_WITHOUT_FAILURE;
    /** Whether or not to retry after an error occurs. */
    public final boolean shouldRetry;
    /** The delay before retrying, in milliseconds. */
    public final long retryDelayMillis;
    /** Whether to complete the operation without reporting the failure. */
    public final boolean completeWithoutFailure;

    static {
        new RetryPolicy(/*shouldRetry=*/ true, 100L, false);
        // shouldRetry stays false here, as the constructor requires when completeWithoutFailure is
        // true.
        COMPLETE_WITHOUT_FAILURE =
                new RetryPolicy(/*shouldRetry=*/ false, /*retryDelayMillis=*/ 0L,
                        /*completeWithoutFailure=*/ true);
    }

    /**
     * shouldRetry and completeWithoutFailure are mutually exclusive, and the state check rejects a
     * policy that sets both. retryDelayMillis is stored unchecked, so zero or negative values
     * pass.
     */
    public RetryPolicy(
            boolean shouldRetry,
            long retryDelayMillis,
            boolean completeWithoutFailure) {
        this.shouldRetry = shouldRetry;
        this.retryDelayMillis = retryDelayMillis;
        if (completeWithoutFailure) {
            Failures.checkState(
                    "shouldRetry must be false when completeWithoutFailure is set to true",
                    !shouldRetry);
        }
        this.completeWithoutFailure = completeWithoutFailure;
    }
}
