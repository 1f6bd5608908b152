package random;

/** A source of random numbers, as ThrowableSuppressor.createRandom() hands one out. */
public abstract class RandomSource {
}
