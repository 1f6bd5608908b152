package app.volume;

/** Turns a stream volume and its maximum into the fraction VolumeObserver reports. */
public interface VolumeConverter {
    float toFraction(int volume, int max);
}
