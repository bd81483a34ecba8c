// Stand-in for a future's callback: its value or its failure.
package unnamed;

public interface ResultCallback {
    void onSuccess(Object value);

    void onFailure(Throwable failure);
}
