/*
 * Returns the calling thread's own ThreadLocalRandom instead of creating a new generator.
 */
package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import rng.RandomBase;

public final class ThreadLocalRandomSource extends RandomBase {
    @Override
    public Random createRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return random;
    }
}
