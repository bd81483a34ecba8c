// Stand-in for the Kotlin standard library's pair, as the app's map builders take it.
package unnamed;

public final class KeyValue {
    public final Object first;
    public final Object second;

    public KeyValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
