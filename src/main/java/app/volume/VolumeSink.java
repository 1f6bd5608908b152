package app.volume;

/** Receives the volume fraction VolumeObserver reports. */
public interface VolumeSink {
    void accept(float volume);
}
