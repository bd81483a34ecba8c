// Stand-in for the stdlib's thread-local holders; kind 3 holds the thread's Random.
package unnamed;

import java.util.Random;

public final class LocalHolder extends ThreadLocal {
    public final int kind;

    public LocalHolder(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        return kind == 3 ? new Random() : null;
    }
}
