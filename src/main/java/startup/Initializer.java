package startup;

import android.content.Context;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

/**
 * Starts the library components that the app's manifest does not start through androidx.startup's
 * provider: WorkManager, which the workers and schedulers use.
 */
public final class Initializer {
    private Initializer() {
    }

    public static void initialize(Context context) {
        AppInitializer.getInstance(context).initializeComponent(WorkManagerInitializer.class);
    }
}
