// Stand-in for an observable's error wrapper, held in place of a value.
package unnamed;

public final class ErrorValue {
    public final Throwable error;

    public ErrorValue(Throwable error) {
        this.error = error;
    }
}
