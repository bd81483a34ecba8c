/*
 * Returns the Random held by a LocalHolder, casting whatever the holder supplies.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalRandomProvider extends PlatformRandom {

    public final LocalHolder randomHolder = new LocalHolder(3);

    @Override
    public final Random currentRandom() {
        Object random = this.randomHolder.get();
        // getClass throws NullPointerException if the holder returned null.
        random.getClass();
        return (Random) random;
    }
}
