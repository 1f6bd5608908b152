/*
 * Tracks the music stream volume as a converted value and pushes it to a VolumeSink. register
 * reads and reports the volume once, then listens to changes under the system settings URI. Each
 * change re-reads the volume and reports it only when it differs from the last reported value.
 * Call register before unregister, which stops listening.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * Reports the music stream volume whenever a system settings change alters it.
 */
public final class VolumeObserver extends ContentObserver {
    private final Context context;
    private final AudioManager audioManager;
    private final VolumeConverter callback;
    private final VolumeSink sink;
    private float lastVolume;

    public VolumeObserver(Handler handler, Context context, VolumeConverter callback, VolumeSink sink) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
        this.sink = sink;
    }

    private boolean isVolumeChanged(float current) {
        // Uses exact float comparison: a settings change that leaves the volume unchanged yields
        // the same value and is dropped, so unrelated settings writes send nothing.
        return current != this.lastVolume;
    }

    private float readVolume() {
        // the upper bound limit for the music stream
        int max = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // value for a sequential scale from 0 to maxVolume
        int volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The raw level and its maximum are handed to the converter, which decides the scale of
        // the reported value.
        return this.callback.toFraction(volume, max);
    }

    private void notifyVolume() {
        this.sink.accept(this.lastVolume);
    }

    public void register() {
        // The first value is sent at once, so the sink learns the current level without waiting
        // for a change.
        this.lastVolume = this.readVolume();
        this.notifyVolume();

        // Passing true also delivers changes to URIs below the settings URI.
        this.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void unregister() {
        this.context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float current = this.readVolume();
        if (this.isVolumeChanged(current)) {
            this.lastVolume = current;
            this.notifyVolume();
        }
    }
}
