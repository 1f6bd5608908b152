package random;

/** The random source ThrowableSuppressor.createRandom() gives where no platform one is chosen. */
public class DefaultRandomSource extends RandomSource {
}
