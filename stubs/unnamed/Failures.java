// Stand-in for the Kotlin standard library's precondition helpers (error, require, check).
package unnamed;

public final class Failures {
    private Failures() {
    }

    /** Throws IllegalStateException with the message, as Kotlin's error(). */
    public static void error(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }

    /** Throws IllegalStateException with the message. */
    public static void raise(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }

    /** Throws IllegalArgumentException with the message, as a failed require(). */
    public static void fail(Object message) {
        throw new IllegalArgumentException(String.valueOf(message));
    }

    /** Throws IllegalStateException with the message unless the condition holds. */
    public static void checkState(Object message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
