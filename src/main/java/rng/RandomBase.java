package rng;

import java.util.Random;

/** A random source over a java.util.Random that subclasses create. */
public abstract class RandomBase extends random.RandomSource {
    public abstract Random createRandom();
}
