package unnamed;

import java.util.Random;

public final class ThreadLocalRandomProvider extends PlatformRandom {

    public final LocalHolder randomHolder = new LocalHolder(3);

    @Override
    public final Random currentRandom() {
        Object obj = this.randomHolder.get();
        // Throws NullPointerException before the cast if the holder yields null.
        obj.getClass();
        return (Random) obj;
    }
}
