// Stand-in for the stdlib's platform Random base: draws from currentRandom.
package unnamed;

import java.util.Random;

public abstract class PlatformRandom {
    public abstract Random currentRandom();
}
